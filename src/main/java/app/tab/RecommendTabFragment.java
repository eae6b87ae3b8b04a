/*
 * Shows the home recommendation list and manages its swipe banner, its floating overlay banner and
 * the banner view logs. loadData requests RecommendData. If the contents hold a RecommendAsync
 * placeholder, onChangedData requests that placeholder's URL first and waits; when the
 * RecommendAsyncData response arrives, its items are spliced in where the placeholders were.
 * setCellModels then posts the adapter update, shows the floating banner, prefetches view holders
 * once and picks the first SwipeBannerProduct to drive auto-scroll. Scroll state, lifecycle
 * callbacks and clicks turn that auto-scroll on and off. TimeDealEventData posted through the
 * default EventBus reloads the list while it sits at the top.
 */
package app.tab;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.category.CellAdapter;
import app.tablist.BaseListViewTabFragment2;

import com.renvadex.deals.R;
import com.renvadex.deals.detail.ViewLogManager;
import com.renvadex.deals.event.TimeDealEventData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.custom.view.CustomRecycledViewPool;
import com.renvadex.deals.v3.custom.view.TargetedSwipeRefreshLayout;
import com.renvadex.deals.v3.fragment.FloatingBannerFragment;
import com.renvadex.deals.v3.model.FloatingBannerData;
import com.renvadex.deals.v3.model.RecommendAsyncData;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SwipeBannerProduct;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.model.cell.product.RecommendAsync;

import java.util.LinkedList;
import java.util.List;

public class RecommendTabFragment extends BaseListViewTabFragment2 {

    /**
     * Set to this in onCreateView; both the refresh listener and onEvent call loadData through it.
     */
    private RecommendTabFragment recommendTab = null;
    private FloatingBannerFragment floatingBannerFragment = null;
    private TargetedSwipeRefreshLayout swipeRefresh = null;
    /**
     * The main recommendation URL from the last RecommendData response, kept so requestUrl can be
     * put back after a placeholder request.
     */
    private String baseApiUrl = null;
    /**
     * home data
     */
    private RecommendData recommendData = null;
    private LinearLayoutManager layoutManager = null;

    /**
     * 배너
     */
    private SwipeBannerProduct bannerProduct = null;
    /**
     * Position of the SwipeBannerProduct in cellModels, or -1 until one is found; at -1 the
     * scroll-state handler stops before touching auto-scroll.
     */
    private int bannerIndex = -1;
    /**
     * Cleared as soon as prefetchRecycledViews starts, so the prefetch runs at most once for the
     * life of this fragment object.
     */
    private boolean firstLoad = true;
    /** 홈 스크롤 초기화 지연 플래그 */
    private boolean pendingRefresh = false;

    /**
     * Registered in onCreateView and unregistered only in onDestroy, so events still arrive
     * between onDestroyView and the next view creation.
     */
    private de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();

    /**
     * 추천 그리드 오버레이 배너 show
     */
    private void showFloatingBanner(FloatingBannerData floatingBannerData) {
        // A null argument does nothing, and any overlay already shown stays as it is.
        if (floatingBannerData != null) {
            try {
                // The overlay fragment is created and added to fl_floating only once; later calls
                // just give it new data.
                if (null == floatingBannerFragment) {
                    floatingBannerFragment = new FloatingBannerFragment();
                    floatingBannerFragment.setBannerClickListener(this);
                    addFragment(floatingBannerFragment, R.id.fl_floating, true, false);
                }
                // The exit view is shown again on every call, because the iv_banner click and
                // hideFloatingBanner set it to GONE.
                if (mRootView != null && mRootView.findViewById(R.id.v_exit) != null)
                    mRootView.findViewById(R.id.v_exit).setVisibility(View.VISIBLE);

                floatingBannerFragment.setBannerData(floatingBannerData);
            } catch (Exception e) {

                LogUtil.logException("RecommendTabFragment", e);
            }
        }
    }

    /**
     * 추천 그리드 오버레이 배너 hide
     */
    private void hideFloatingBanner() {
        // Does nothing until showFloatingBanner has created the overlay fragment.
        if (floatingBannerFragment != null) {
            mRootView.findViewById(R.id.v_exit).setVisibility(View.GONE);
            floatingBannerFragment.hideBanner();
        }
    }



    private void prefetchRecycledViews() {

        try{

            // Cleared first so that a throw partway through the loop still leaves no second
            // prefetch to run from setCellModels or onCreateView.
            firstLoad = false;
            int prevProductViewType = -1;
            int productPrefetchCount = 0;
            int bannerPrefetchCount = 0;

            showProgress();

            // Allows up to ten pooled holders for view types 4 and 1, to match the prefetch limits
            // of ten below.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(4, 10);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 10);

            for (int i = 0; i < cellModels.size(); i++) {
                BaseCellModel cellModel = cellModels.get(i);

                if (cellModel instanceof CommonProduct) {
                    // At most ten CommonProduct holders are created; the count stops growing once
                    // it reaches 10.
                    if (productPrefetchCount != 10) {
                        prevProductViewType = ((CommonProduct) cellModel).getViewType();
                        RecyclerView.ViewHolder viewHolder = cellAdapter.createViewHolder(recyclerView, cellAdapter.getItemViewType(i));
                        recyclerView.getRecycledViewPool().putRecycledView(viewHolder);
                        productPrefetchCount++;
                    }
                } else if (cellModel instanceof BannerProduct) {
                    if (10 != bannerPrefetchCount) {
                        RecyclerView.ViewHolder viewHolder = cellAdapter.createViewHolder(recyclerView, cellAdapter.getItemViewType(i));
                        recyclerView.getRecycledViewPool().putRecycledView(viewHolder);
                        bannerPrefetchCount++;
                    }
                } else {
                    // Other cells get a holder only when their view type differs from the last
                    // recorded one. For example, cells of types 7, 7, 9 create holders for the
                    // first 7 and for the 9, but not for the second 7.
                    if (prevProductViewType != cellModel.getViewType()) {
                        RecyclerView.ViewHolder viewHolder = cellAdapter.createViewHolder(recyclerView, cellAdapter.getItemViewType(i));
                        prevProductViewType = viewHolder.getItemViewType();
                        recyclerView.getRecycledViewPool().putRecycledView(viewHolder);
                    }
                }
            }
        }catch (Exception e){
            LogUtil.logException("RecommendTabFragment", e);
        }

        // Outside the try block, so the progress shown above is hidden even when the prefetch
        // throws.
        hideProgress();


    }


    /**
     * init swipe-re-fresh
     */
    private void initSwipeRefresh() {
        try{
            swipeRefresh = mRootView.findViewById(R.id.swipeRefreshLayout);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Reloads from requestUrl; setCellModels stops the spinner once the new
                        // data has been applied.
                        recommendTab.loadData();
                        hideProgress();
                    } catch (Exception e) {
                        LogUtil.logException("RecommendTabFragment", e);
                    }
                }
            });

            swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            // Requires recyclerView to be set already; onCreateView assigns it before calling
            // this.
            swipeRefresh.setTargetScrollableView(recyclerView);
        }catch(Exception e){
            LogUtil.logException("RecommendTabFragment", e);
        }
    }


    @Override
    protected String getViewLogName() {
        return "홈" + "-" + tabInfo.getText();
    }

    public void updateAutoScroll(){
        // Auto-scroll runs only when the tab is visible and the last idle scroll position had item
        // 0 first; otherwise it is switched off.
        if(bannerProduct != null && isVisibleToUser()){
            if (firstVisibleItem == 0)
                bannerProduct.setAutoScroll(true);
            else
                bannerProduct.setAutoScroll(false);
        }
    }



    public void startAutoScroll(){
        if (bannerProduct != null)
            bannerProduct.setAutoScroll(true);
    }

    @Override
    protected void onStopped(){
        super.onStopped();
        if (bannerProduct != null)
            bannerProduct.destroy();
    }

    @Override
    protected void onStarted(){
        super.onStarted();

        // Toggles auto-scroll only when the list is longer than minListSize; a shorter list leaves
        // the banner untouched.
        if (cellModels != null && bannerProduct != null && cellModels.size() > minListSize) {
            if (firstVisibleItem == 0)
                bannerProduct.setAutoScroll(true);
            else
                bannerProduct.setAutoScroll(false);
        }

        // 선택 상태에서의 pending refresh 처리
        if (pendingRefresh && recyclerView != null) {
            // The scroll to the top is posted to the list's queue, and the flag is cleared only
            // when the task runs. A pending refresh waits until a start finds recyclerView set.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToTopInstant();
                    pendingRefresh = false;
                }
            });
        }

    }

    /**
     * 홈 스크롤 초기화를 위한 pending 플래그 설정
     */
    public void markPendingRefresh() {
        pendingRefresh = true;
    }

    public void setRecommendData(RecommendData recommendData) {
        this.recommendData = recommendData;
    }

    @Override
    protected void loadData() {
        if (tabInfo != null) {
            // Reuses requestUrl, which onChangedData resets to the response's request API URL, and
            // stores the returned value back in it.
            requestUrl = requestDataWithProgress(requestUrl, RecommendData.class, true);
        }
    }



    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Positions are recorded only once scrolling settles to idle, so firstVisibleItem, which
        // updateAutoScroll, onStarted and onEvent read, comes from the last idle position.
        if(newState != RecyclerView.SCROLL_STATE_IDLE) return;

        try{
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            if (bannerIndex < 0)
                return;

            // 배너가 리스트 상에서 보이는 상태일 때는 자동스크롤을 사용하지만
            // 아닐 때는 멈춤
            if(bannerIndex >= firstVisibleItem && bannerIndex <= visibleItemCount + firstVisibleItem ){

                if (bannerProduct != null)
                    bannerProduct.setAutoScroll(true);
            }else{
                if (bannerProduct != null)
                    bannerProduct.setAutoScroll(false);
            }
        }catch (Exception e){

            LogUtil.logException("RecommendTabFragment", e);
        }
    }

    /**
     * 추천 영역 보여줌
     */
    @Override
    public void setCellModels(LinkedList<BaseCellModel> cellArrayList) {
        this.cellModels = cellArrayList;
        if (cellAdapter != null) {
            // Called at once with the argument as passed, before the posted adapter update, even
            // when that argument is null.
            updateListState(cellArrayList);
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With a null list the task stops here, so the adapter, the banner and the
                        // refresh spinner are left unchanged.
                        if (cellModels == null) {
                            return;
                        }

                        if(recommendData != null) {
                            showFloatingBanner(recommendData.getFloatingBannerArea());
                        }

                        cellAdapter.setItems(cellModels);

                        // Prefetch runs here only if firstLoad is still set, that is, if
                        // onCreateView has not already run it.
                        if (recyclerView != null && firstLoad == true){
                            prefetchRecycledViews();
                        }

                        // Only the first SwipeBannerProduct is used. If the list has none,
                        // bannerIndex and bannerProduct keep their earlier values.
                        for(int i=0; i<cellModels.size(); i++){
                            BaseCellModel cell = cellModels.get(i);

                            if(cell != null && cell instanceof SwipeBannerProduct){
                                bannerIndex = i;
                                bannerProduct = (SwipeBannerProduct) cell;
                                bannerProduct.setAutoScroll(true);
                                bannerProduct.initRandomAdapter();
                                break;
                            }
                        }

                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }

                    }catch (Exception e){
                        LogUtil.logException("RecommendTabFragment", e);
                    }
                }
            });
        }
    }

    @Override
    protected void onChangedData(BaseModel data) {
        super.onChangedData(data);
        // Any exception, including reading recommendData when no RecommendData has arrived yet, is
        // logged and the list is left as it was.
        try {
            if (data instanceof RecommendData) {
                recommendData = (RecommendData) data;
                baseApiUrl = recommendData.getRequestApiUrl();
                // Later reloads go to the URL this response names.
                requestUrl = baseApiUrl;

                /** 비동기 상품 resetting */
                for (int i = 0; i < recommendData.getContents().size(); i++) {
                    if (recommendData.getContents().get(i) instanceof RecommendAsync) {
                        try{
                            /** 비동기 상품 받기 위한 요청 url{{appVCA}} replacing */
                            String replacedUrl = ((RecommendAsync) recommendData.getContents().get(i)).getUrl().replace("{{appVCA}}", Integer.toString(DeviceUtil.getAppVersionCode(getContext())));
                            requestDataWithProgress(replacedUrl, RecommendAsyncData.class, true);
                            // The async request's return value is not kept, so requestUrl still
                            // points at the main recommendation URL for the next reload.
                            baseApiUrl = recommendData.getRequestApiUrl();
                            requestUrl = baseApiUrl;
                            return;
                        }catch (Exception e){
                            // When building the placeholder URL throws, the loop moves on to the
                            // next item. If none succeeds, the list is shown with its
                            // placeholders.
                            LogUtil.logException("RecommendTabFragment", e);
                        }
                    }

                }
                setCellModels(recommendData.getContents());

            } else if (data instanceof RecommendAsyncData) {

                /** 추천상품 grouping*/
                int recommendDataSize = recommendData.getContents().size();
                for (int i = 0; i < recommendDataSize; i++) {
                    if (recommendData.getContents().get(i) instanceof RecommendAsync) {
                        recommendData.getContents().remove(i);

                        List<BaseCellModel> itemList = ((RecommendAsyncData) data).getContents();

                        for (int j = 0; j < itemList.size(); j++) {
                            recommendData.getContents().add(i + j, itemList.get(j));
                        }
                        // Keeps the loop bound equal to the new list size. An empty item list
                        // shrinks it by one, and i-- rechecks the element that moved into position
                        // i.
                        recommendDataSize += itemList.size() - 1;
                        i--;
                    }
                }

                setCellModels(recommendData.getContents());
                // Puts requestUrl back to the main URL after the placeholder round trip.
                requestUrl = baseApiUrl;
            }
        } catch (Exception e) {
            LogUtil.logException("RecommendTabFragment", e);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.btn_top) {
            // The top button turns the banner's auto-scroll back on, because the list is being
            // sent back to item 0.
            if (bannerProduct != null)
                bannerProduct.setAutoScroll(true);
        } else if (id == R.id.iv_banner) {
            // Tapping the overlay banner hides only the exit view; the overlay fragment itself
            // stays.
            mRootView.findViewById(R.id.v_exit).setVisibility(View.GONE);
        } else if (id == R.id.v_exit) {
            /** 추천 그리드 오버레이 배너 off */
            hideFloatingBanner();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recommendTab = this;
        mRootView = inflater.inflate(R.layout.layout_recommend_fragment, container, false);

        try {
            recyclerView = mRootView.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);

            cellAdapter = new CellAdapter();
            // The adapter starts with whatever cellModels holds, which may already be filled if
            // data arrived before the view existed.
            cellAdapter.setItems(cellModels);

            // Shows the overlay for data supplied through setRecommendData before the view was
            // created.
            if (recommendData != null)
                showFloatingBanner(recommendData.getFloatingBannerArea());


            layoutManager  = new LinearLayoutManager(getActivity());

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.scrollToPosition(0);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(cellAdapter);
            // The pool is replaced after the adapter is attached, so the prefetch below fills the
            // custom pool.
            recyclerView.setRecycledViewPool(new CustomRecycledViewPool());

            mRootView.findViewById(R.id.v_exit).setOnClickListener(this);

            // Called after the list, adapter and layout manager are set; its return value is
            // ignored and mRootView is returned.
            super.onCreateView(inflater, container, savedInstanceState);

            initSwipeRefresh();

            initCommonViews();

            // The first view creation prefetches holders for whatever cellModels holds at that
            // point and then calls onFirstLoad.
            if (firstLoad == true){
                prefetchRecycledViews();
                onFirstLoad();
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    switch(newState){
                        // Both the start of a drag and the return to idle check the visible
                        // positions for banners that still need a view log.
                        case  RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_IDLE:

                            try{
                                // Positions from findFirstVisibleItemPosition() through findLastVisibleItemPosition(). The sent flag is set even when
                                // the link is empty, so each banner is handled at most once.
                                for(int i=layoutManager.findFirstVisibleItemPosition(); i<= layoutManager.findLastVisibleItemPosition(); i++){
                                    // Positions come from the layout manager but are read from
                                    // cellModels, so the two must have the same order and length.
                                    BaseCellModel cell = cellModels.get(i);

                                    if(cell != null && cell instanceof BannerProduct){
                                        if(!((BannerProduct)cell).getBannerProduct().isViewLogSent()){
                                            String viewUrl = ((BannerProduct)cell).getBannerProduct().getViewLogLink();

                                            if (TextUtils.isEmpty(viewUrl) == false) {
                                                ViewLogManager.sendViewLog(viewUrl);
                                                ((BannerProduct)cell).getBannerProduct().setViewLogSent();
                                            }
                                            ((BannerProduct)cell).getBannerProduct().setViewLogSent();
                                        }
                                    }
                                }
                            }catch (Exception e){
                                LogUtil.logException("RecommendTabFragment", e);
                            }

                            break;

                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //do nothing
                            break;

                        default:
                            break;
                    }
                }
            });

            // The guard stops a second register call when onCreateView runs again for the same
            // fragment.
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        } catch (Exception e) {
            LogUtil.logException("RecommendTabFragment", e);
        }


        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base onDestroy, so no more events reach this fragment once it is
        // destroyed.
        if (eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        if (bannerProduct != null)
            bannerProduct.destroy();
        // Cleared so that onStarted, onResume and scroll handling skip the banner after
        // destruction.
        bannerProduct = null;

        super.onDestroy();
    }

    /**
     * Reloads only when the list is at the top. Only the event's task is taken off its handler,
     * so the cards' countdowns keep running.
     */
    public void onEvent(TimeDealEventData event) {
        try{
            // firstVisibleItem is updated only when scrolling goes idle, so this compares against
            // the last settled position. A missing handler or task means no reload.
            if(firstVisibleItem == 0){
                Handler handler = event.getHandler();
                Runnable task = event.getTask();
                if (handler != null && task != null) {
                    handler.removeCallbacks(task);
                    recommendTab.loadData();
                }
            }
        }catch (Exception e){
            LogUtil.logException("RecommendTabFragment", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls destroy on the banner cell when pausing; onResume then rechecks visibility and
        // position through updateAutoScroll.
        if (bannerProduct != null)
            bannerProduct.destroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        updateAutoScroll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewState();
    }
}
