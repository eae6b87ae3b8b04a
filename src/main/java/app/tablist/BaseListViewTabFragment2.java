/*
 * Runs a home-screen tab that shows a RecyclerView of cell models, switches its sub tabs, overlays
 * an error or empty message, shows a scroll-to-top button and picks which list video to play while
 * scrolling. Callers set tab info and URLs first. onCreateView builds the error view, and
 * onViewCreated attaches it beside the top button and installs the scroll listener. Subclasses
 * load data through loadData and report the result through updateListState, which posts the view
 * switch. requestUrl, overrideApiUrl and selectedSubTabId are shared between the setters and
 * refreshSubTab, which consumes and then clears the last two. showFragment2 and hideFragment2 flip
 * shownToUser and return early when it already has the wanted value.
 */
package app.tablist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.adapter.cell.row.SubTabAreaRow;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.fragment.BaseMyPriceFragment;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SubTabArea;
import com.renvadex.deals.v3.model.cell.product.ProductVideo;
import com.renvadex.deals.v3.model.preload.TabArea;
import com.renvadex.deals.v3.util.StringUtil;

import app.category.ListingPlayVideoAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the log name, the loading and the cell list. This class keeps the view
 * switching, the top button, sub-tab selection and the scroll tracking that drives video playback
 * in a ListingPlayVideoAdapter.
 */
public abstract class BaseListViewTabFragment2 extends BaseMyPriceFragment implements View.OnClickListener{
    protected View errorView;
    protected View noDataView;

    protected String tabId = "";
    protected String tabUrl = "";
    protected TabArea.TabInfo tabInfo = null;

    protected int subTabIndex = -1;
    protected String selectedSubTabId;


    protected int currentTabOrder = -1;
    /**
     * Backing list for the adapter. It is null after onDestroy, and showFragment2 treats null as
     * "needs loading".
     */
    protected LinkedList<BaseCellModel> cellModels = new LinkedList<BaseCellModel>();


    protected int pageOffset = 0;
    protected int pageSize = 10;

    protected String pageTitle = "";
    protected String tabTitle = "";

    /**
     * Created at most once in onStart. The null check stops a second banner from being added on
     * later starts.
     */
    private View pushDisableView = null;
    /**
     * Filled in onActivityCreated, together with deviceKey. Both are sent in the push-disable
     * request built in onStart.
     */
    private String customerNo = "";
    private String deviceKey = "";

    /**
     * Adapter position of the first visible item, updated on every scroll. It is -1 when the
     * layout manager is not one of the two known kinds, and that value makes the top button show.
     */
    protected int firstVisibleItem = 0;
    protected int visibleItemCount;
    protected int totalItemCount;

    /**
     * Taken from the RecyclerView in onViewCreated. The scroll listener reads counts and item
     * views from it.
     */
    private RecyclerView.LayoutManager layoutManager = null;
    /**
     * First visible position from the previous scroll event. It is compared with the new closest
     * video index to decide playbackFlag.
     */
    protected int previousFirstVisibleItem;
    /**
     * Adapter position of the video item chosen on the last scroll, or -1 when none was found.
     */
    protected int closestIndex = 0;

    protected String tabHeader = "";
    /**
     * Set by enablePushDisable and read only in onStart. It must be set before the fragment starts
     * for the banner to appear.
     */
    private boolean pushDisableNeeded = false;


    protected abstract String getViewLogName();
    protected abstract void loadData();

    public String getTabUrl(){
        return tabUrl;
    }

    public String getTabId2(){
        return tabId;
    }

    protected void buildTabHeader(){
        // Writes pageTitle from the tab's text, not tabHeader. It needs tabInfo to be set first.
        pageTitle = "홈-"+ tabInfo.getText();
    }

    public TabArea.TabInfo getTabInfo() {
        return tabInfo;
    }

    public String getTabType(){
        // Reads the id from tabInfo, so setTabInfo must have been called before this.
        return tabInfo.getTabId();
    }


    /**
     * Drops the cell list after the parent teardown. Once this has run, cellModels is null, so a
     * later showFragment2 would call loadData again.
     */
    public void onDestroy() {
        super.onDestroy();
        if(cellModels == null)
            return;

        for(BaseCellModel m : cellModels)
            m = null;
        cellModels = null;
    }

    /**
     * Stores the inherited requestUrl. onFailedData matches failures against it, so changing it
     * also changes which errors are shown.
     */
    public void setApiUrl(String requestUrl){
        this.requestUrl = requestUrl;
    }

    public void setExtraParam(String param){
        extraParam = param;
    }

    public String getTabHeader(){
        return tabHeader;
    }

    private String extraParam = "";

    /**
     * Subclasses take the new cells here and hand them to their adapter.
     */
    public abstract void setCellModels(LinkedList<BaseCellModel> cellModels);


    public void enablePushDisable(){
        pushDisableNeeded = true;
    }

    /**
     * One-shot URL. refreshSubTab prefers it over the sub tab's own URL and clears it afterwards.
     */
    public void setOverrideUrl(String url){
        overrideApiUrl = url;
    }

    protected void onTabInfoChanged(){

    }

    /**
     * subTabList is only replaced when the tab has child tabs. Otherwise it keeps its earlier
     * value. The hook runs after tabInfo is stored, so overrides can read it.
     */
    public void setTabInfo(TabArea.TabInfo tabInfo1){
        tabInfo = tabInfo1;

        if(tabInfo.isChildYn())
            subTabList = tabInfo.getSubTabArea();
        onTabInfoChanged();
    }

    /**
     * Sub tabs taken from tabInfo when it has children. It is null until then.
     */
    protected LinkedList<TabArea.SubTabInfo> subTabList = null;

    /**
     * Found in onViewCreated. Its parent also hosts the error view and the push-disable banner.
     */
    private View topButton;

    protected abstract void onListScrolled(RecyclerView rv, int dx, int dy);
    protected abstract void onListScrollStateChanged(RecyclerView rv, int newState);

    protected void hideContent() {
    }

    /** Hook run from onStart, for tabs that restart their own work. */
    protected void onStarted() {
    }

    /** Hook run from onStop. */
    protected void onStopped() {
    }

    /** Hook for tab views set up after the base view; the base wires the top button and error view itself. */
    protected void initCommonViews() {
    }

    /** Shows the list for cells that are already there, e.g. preloaded ones. */
    protected void initViewState() {
        // A null or empty list leaves the views as they are, unlike updateListState, which would
        // show the empty or error message.
        if (cellModels != null && !cellModels.isEmpty())
            updateListState(cellModels);
    }

    /** Hook run once, when the tab's view is first created. */
    protected void onFirstLoad() {
    }

    /** Hook run whenever a list is (re)loaded. */
    protected void refreshCustomizedState() {
    }

    /** Least list size for the auto scroll of the recommend tab. */
    protected int minListSize = 0;

    /** Numbers the given cells by their place in the list. */
    protected void prepareCellModels(LinkedList<BaseCellModel> models) {
        if (models == null)
            return;
        int i = 0;
        // The counter advances for null entries too, so positions stay equal to list indices. For
        // example, [a, null, b] gives a position 0 and b position 2.
        for (BaseCellModel model : models) {
            if (model != null)
                model.setPosition(i);
            i++;
        }
    }

    /** Empties the list and its adapter. */
    protected void resetList() {
        // Clears the same list object the adapter already holds, then hands it back so the adapter
        // redraws from the emptied list.
        if (cellModels != null)
            cellModels.clear();
        if (cellAdapter != null)
            cellAdapter.setItems(cellModels);
    }

    public void scrollToTopInstant() {
        scrollToTop(false);
    }

    /**
     * Smooth scrolling is used only within the first 10 items, so a deep list jumps instead of
     * animating through many rows. Either way the list ends at the top, so the top button is
     * hidden.
     */
    public void scrollToTop(boolean animate) {
         if (recyclerView != null) {
            if(firstVisibleItem < 10 && animate)
                recyclerView.smoothScrollToPosition(0);
            else
                recyclerView.scrollToPosition(0);

            if(topButton != null)
                topButton.setVisibility(View.INVISIBLE);
        }
    }

    protected SubTabArea subTabArea;

    public boolean isVisibleToUser() {
        return shownToUser;
    }

    public String getSelectedSubTabId() {
        return selectedSubTabId;
    }

    /**
     * Puts the sub-tab header cell first in cellModels, so cellModels must be non-null. The row's
     * listener receives sub-tab selections.
     */
    protected void initSubTab(SubTabAreaRow.SubTabSelectListener listener) {
        if(tabInfo != null && tabInfo.isChildYn()) {
            subTabArea = new SubTabArea(tabInfo.getSubTabArea());
            cellModels.addFirst(subTabArea);
            ((SubTabAreaRow) subTabArea.getRow()).setListener(listener);
        }
    }

    protected void refreshSubTab() {
        // This local copy of the selected id is read once. The field itself is cleared in the
        // finally block.
        String selectedSubTabId = getSelectedSubTabId();
        TabArea.SubTabInfo subTabInfo = null;
        try {
            // Marks the matching sub tab "Y" and every other one "N", so at most one is selected.
            // Ids are compared after trimming the sub tab's id.
            if(StringUtil.isNotBlank(selectedSubTabId) && tabInfo != null) {
                Collection<TabArea.SubTabInfo> subTabList = tabInfo.getSubTabArea();
                if(subTabList != null && !subTabList.isEmpty()) {
                    Iterator<TabArea.SubTabInfo> subTabInfoIterator = subTabList.iterator();
                    while (subTabInfoIterator.hasNext()) {
                        TabArea.SubTabInfo subTabInfo0 = subTabInfoIterator.next();
                        if (selectedSubTabId.equals(StringUtil.trimOrEmpty(subTabInfo0.getSubTabId()))) {
                            subTabInfo = subTabInfo0;
                            subTabInfo0.setSubSegmentYn("Y");
                        } else {
                            subTabInfo0.setSubSegmentYn("N");
                        }
                    }
                }
            }

            // An override URL wins over the selected sub tab's URL. With neither set, nothing is
            // reloaded.
            if(StringUtil.isNotBlank(overrideApiUrl)) {
                requestUrl = overrideApiUrl;
                setApiUrl(requestUrl);
                loadData();
            } else if(subTabInfo != null){
                // A sub tab without an API URL is marked selected but triggers no load.
                if (StringUtil.isNotBlank(subTabInfo.getSubApiUrl())) {
                    setApiUrl(subTabInfo.getSubApiUrl());
                    loadData();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("BaseListViewTabFragment", e);
        } finally {
            // Runs even after an exception, so a stale sub-tab id or override URL never carries
            // over into the next refresh.
            setSelectedSubTabId(null);
            setOverrideUrl(null);
        }
    }

    public void setSelectedSubTabId(String subTabId) {
        this.selectedSubTabId = subTabId;
    }

    /**
     * Returns true only for a sub tab whose pagination URL starts with "http". Null, blank or
     * relative values give false, and a value beginning with "https" also passes.
     */
    protected boolean isPaginationAvailable(TabArea.SubTabInfo subTabInfo) {
        if (subTabInfo == null) {
            return false;
        }

        String subPageNationUrl = subTabInfo.getSubPageNationUrl();
        if (subPageNationUrl == null || subPageNationUrl.length() < 1 || !subPageNationUrl.startsWith("http")) {
            return false;
        }
        return true;
    }


    /**
     * Guarded by shownToUser, so repeated hides do nothing. Scrolling and video are stopped so a
     * hidden tab does not keep playing.
     */
    public final void hideFragment2() {
        if(!shownToUser)
            return;

        // Set before hideContent runs, so the hook already sees the tab as hidden.
        shownToUser = false;

        if(recyclerView != null)
            recyclerView.stopScroll();

        hideContent();

        if(cellAdapter instanceof ListingPlayVideoAdapter)
            ((ListingPlayVideoAdapter)cellAdapter).stopVideo();
    }


    /**
     * Last scroll direction relative to the chosen video: true when moving down the list. It is
     * passed to preloadAdjacentVideo when scrolling stops.
     */
    boolean playbackFlag = false;
    /**
     * Half the list height, computed on the first scroll event and kept from then on. A later
     * height change is not picked up.
     */
    int videoCenterY = -1;
    /**
     * Position of the video the adapter reported playing after an idle preload.
     */
    int savedScrollPosition = -1;


    /**
     * Each hidden-to-shown transition sends a view log. Data is loaded only when the list is null,
     * and subclasses react in onFragmentShown.
     */
    public final void showFragment2() {
        if(shownToUser)
            return;

        shownToUser = true;
        logViewEvent();

        if(cellModels == null){
            loadData();
        }

        onFragmentShown();
    }

    protected void onFragmentShown() {
    }


    protected boolean autoPlayEnabled = true;

    /**
     * A null log name means the tab sends no view event.
     */
    public void logViewEvent() {
        if(getViewLogName() != null) {
            sendGoogleAnalyticsViewLog(getViewLogName());
        }
    }

    protected String overrideApiUrl;



    @Override
    public void onClick(View v) {
        // The top button scrolls with animation when near the top and sends an analytics event
        // with the value -1.
        if (v.getId() == R.id.btn_top) {
            scrollToTop(true);
            GoogleAnalyticsTracker.getInstance().sendEventWithValue("하단 우측 TOP 버튼", "하단 우측 TOP 버튼", -1);
        }
    }


    public void onStart() {
        // The hook runs before the list check, so it runs even when there is no RecyclerView. The
        // banner needs a list, the flag and no banner from earlier.
        super.onStart();
        onStarted();
        if (recyclerView == null) {
            return;
        }
        if(pushDisableNeeded && pushDisableView == null){

            // Inflated without a parent and placed at the bottom centre of the top button's
            // parent. If there is no top button, the view is built but not attached, and it is not
            // retried because the field is now non-null.
            pushDisableView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_push_disable, null, false);
            pushDisableView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ViewGroup pushDisableParent = topButton != null ? (ViewGroup) topButton.getParent() : null;
            if (pushDisableParent != null)
                pushDisableParent.addView(pushDisableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            ((ImageView) pushDisableView.findViewById(R.id.btn_push_disable)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends an update that turns push acceptance off. The response hides the
                    // progress and opens a guide popup whose cancel action and positive button
                    // only dismiss it.
                    showProgress();
                    PushParam param = new PushParam(deviceKey, customerNo, ShockingDealsApplication.sRegistrationId, false, "update");

                    PushAcceptUtil.setPushAccept(param, new PushAcceptUtil.OnPushAcceptListener() {
                        @Override
                        public void onPushAccept(PushAcceptResponse response) {
                            hideProgress();
                            DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            };
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            };

                            PushAcceptUtil.showPushGuidePopup(response, getActivity(), false)
                                    .setOnCancelListener(ocl)
                                    .setPositiveButton(R.string.push_reg_dialog_positive_button, onClick)
                                    .show();



                        }
                    });

                }
            });
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the activity, which is why this lookup happens here and not in onCreate.
        customerNo = DeviceUtil.getMemberNo(getActivity());
        // deviceKey is the app version code, sent as the push request's app version, as the other push footers do.
        deviceKey = ""+DeviceUtil.getAppVersionCode(getActivity().getApplicationContext());
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The no-data view is inflated once, and only while no list view exists yet.
        if(recyclerView == null && noDataView == null && getActivity() != null){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            noDataView = inflater.inflate(R.layout.layout_list_no_data, null,false);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container but not attached to it. onViewCreated adds it next to the
        // top button.
        errorView = inflater.inflate(R.layout.layout_error_message, container, false);
        errorView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Retry reloads through the subclass's loadData. The outcome comes back through
               // updateListState or onFailedData.
               loadData();
            }
        });

        errorView.findViewById(R.id.tv_main).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the first preloaded tab through a view intent whose data URI ends in
                    // the tab id. A blank id, or any exception such as missing preload data or an
                    // empty tab list, falls back to the recommend tab.
                    List<TabArea> tabList = ShockingDealsApplication.getInstance().getPreloadData().getTabList();
                    TabArea tabArea = (TabArea)tabList.get(0);
                    // 첫번째 탭으로 이동시 지정된 탭 ID가 없는 경우 예외처리.
                    String tabID = tabArea.getTabArea().getTabId();
                    if(tabID == null || tabID.length() < 1) tabID = "recommend";
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("elevenstdeal://maintab/"+tabID));
                    getActivity().startActivity(intent);

                }catch(Exception e) {
                    LogUtil.logException("BaseListViewTabFragment", e);

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("elevenstdeal://maintab/recommend"));
                    getActivity().startActivity(intent);
                }

            }
        });


        // The parent builds the root view. The error view and its click handlers exist before that
        // happens.
        return super.onCreateView(inflater, container,savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.logDebug("BaseListViewTabFragment", "{ BaseTabFragment onViewCreated }"+getTabId2());

        // mRootView comes from the parent's onCreateView. The error view is attached and hidden
        // only when a top button with a parent exists.
        topButton = mRootView.findViewById(R.id.btn_top);
        if (topButton != null) {
            topButton.setOnClickListener(this);
            topButton.setVisibility(View.INVISIBLE);
            topButton.setContentDescription(getString(R.string.desc_list_top_button));

            ViewGroup v = (ViewGroup) topButton.getParent();
            if(v != null){
                v.addView(errorView);
                errorView.setVisibility(View.GONE);
            }
        }
        if (recyclerView != null) {
            layoutManager = recyclerView.getLayoutManager();
            // Turning off change animations makes a rebound item update in place instead of
            // cross-fading.
            recyclerView.setHasFixedSize(true);
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator instanceof androidx.recyclerview.widget.SimpleItemAnimator)
                ((androidx.recyclerview.widget.SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    super.onScrollStateChanged(rv, newState);

                    // The subclass hook runs first, then the adapter is told. When scrolling
                    // stops, auto-play may preload the next or previous video in the direction
                    // given by playbackFlag.
                    BaseListViewTabFragment2.this.onListScrollStateChanged(rv, newState);

                    if (cellAdapter != null)
                        cellAdapter.onScrollStateChanged(newState);

                    if(newState == RecyclerView.SCROLL_STATE_IDLE && cellAdapter instanceof ListingPlayVideoAdapter) {
                        ListingPlayVideoAdapter adapter = (ListingPlayVideoAdapter) cellAdapter;
                        if(autoPlayEnabled && adapter.preloadAdjacentVideo(playbackFlag)) {
                            savedScrollPosition = adapter.getPlayingPosition();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);

                    // Child and item counts are taken from the layout manager on each scroll. They
                    // are passed to the adapter with the chosen index.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();

                    if(layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                        firstVisibleItem = llm.findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager glm = (GridLayoutManager) layoutManager;
                        firstVisibleItem = glm.findFirstVisibleItemPosition();
                    } else {
                        firstVisibleItem = -1;
                    }

                    updateTopButtonVisibility();

                    if (cellAdapter instanceof ListingPlayVideoAdapter) {
                        ListingPlayVideoAdapter adapter = (ListingPlayVideoAdapter) cellAdapter;

                        LogUtil.logDebug("ListIngPlayVideoAdapter", "firstVisibleItem "+firstVisibleItem);

                        if(videoCenterY == -1)
                            videoCenterY = (int) (recyclerView.getHeight()*0.5);

                        // Guards the array size. For example, firstVisibleItem -1 with no children
                        // gives -1, and allocating a negative-length array would throw.
                        if(visibleItemCount + firstVisibleItem < 0) return;

                        // a quarter of each visible video item's height; other items stay 0
                        float[] distanceArray = new float[visibleItemCount + firstVisibleItem];
                        int pos = 0;

                        // Slot k of distanceArray holds adapter position firstVisibleItem + k. pos
                        // advances even for non-video or out-of-range items, so those slots stay
                        // 0. Example: firstVisibleItem 4 and visibleItemCount 3 give an array of 7,
                        // and positions 4, 5 and 6 fill slots 0, 1 and 2.
                        for(int i = firstVisibleItem; i < visibleItemCount + firstVisibleItem; i++) {
                            if(i < cellAdapter.getItems().size()) {
                                if(cellAdapter.getItems().get(i) instanceof ProductVideo) {
                                    Rect rect = new Rect();
                                    View itemView = layoutManager.findViewByPosition(i);
                                    if(itemView != null)
                                        itemView.getGlobalVisibleRect(rect);
                                    // An off-screen view leaves rect empty, giving 0. The quarter
                                    // is computed in integer arithmetic, for example a height of
                                    // 600 stores 150.
                                    distanceArray[pos] = (rect.bottom - rect.top) / 4;
                                }
                            }
                            pos++;
                        }

                        // Picks the slot whose value is nearest the centre Y. With a centre of 800
                        // and values [0, 150, 0], the differences are 800, 650 and 800, so slot 1
                        // wins and becomes position firstVisibleItem + 1. A result of -1 is not
                        // offset.
                        int closestIndex = findClosestIndex(distanceArray, videoCenterY);
                        if (closestIndex >= 0) {
                            closestIndex += firstVisibleItem;
                        }

                        // Equal values leave playbackFlag unchanged.
                        if (previousFirstVisibleItem < closestIndex) {
                            playbackFlag = true;
                        } else if(previousFirstVisibleItem > closestIndex) {
                            playbackFlag = false;
                        }

                        BaseListViewTabFragment2.this.closestIndex = closestIndex;
                        adapter.onPageChanged(closestIndex, visibleItemCount, totalItemCount);

                        // Saved after the comparison, so the next scroll event compares against
                        // this event's first visible item.
                        previousFirstVisibleItem = firstVisibleItem;
                    }

                    // The subclass hook runs last, after the top button and video state are
                    // updated.
                    BaseListViewTabFragment2.this.onListScrolled(rv, dx, dy);
                }
            });
        }
    }


    /**
     * The hook runs before the view switch. A null list means the load failed and shows the error,
     * an empty list shows the no-item message, and anything else shows the list.
     */
    protected void updateListState(LinkedList<BaseCellModel> cellModels){
        refreshCustomizedState();
        if(cellModels != null ) {
            if(cellModels.isEmpty())
                showEmptyState();
            else
                showListState();
        } else
            showErrorState();

    }

    protected void showListState(){
        if(errorView != null && recyclerView != null) {
            // Posted to the list's message queue, so the switch happens on the UI thread after
            // pending layout. The error view and the list are never both visible.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void showEmptyState(){
        if(errorView != null && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    showEmptyMessage();
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(cellAdapter instanceof ListingPlayVideoAdapter)
            ((ListingPlayVideoAdapter)cellAdapter).stopVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopped();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void showErrorState(){
        if(errorView != null && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The pull-to-refresh spinner is stopped, so it does not keep spinning over
                    // the error. It is skipped when the id is absent or belongs to another view
                    // type.
                    View swipe = mRootView != null ? mRootView.findViewById(R.id.swipeRefreshLayout) : null;
                    if (swipe instanceof SwipeRefreshLayout) ((SwipeRefreshLayout) swipe).setRefreshing(false);
                    showNetworkError();
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the network message with the retry link visible. Lookup failures are logged instead of
     * thrown.
     */
    private void showNetworkError(){
        try {
            if(errorView == null) return;
            TextView title = (TextView)errorView.findViewById(R.id.tv_error_title);
            title.setText(getResources().getText(R.string.error_msg_network));
            TextView refresh = (TextView) errorView.findViewById(R.id.tv_refresh);
            refresh.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.logException("BaseListViewTabFragment", e);
        }
    }

    /**
     * The empty case hides the retry link, unlike the network error.
     */
    protected void showEmptyMessage(){
        if(errorView == null) return;
        TextView title = (TextView)errorView.findViewById(R.id.tv_error_title);
        title.setText(getResources().getText(R.string.error_msg_no_item));
        TextView refresh = (TextView) errorView.findViewById(R.id.tv_refresh);
        refresh.setVisibility(View.GONE);
    }

    @Override
    protected void onFailedData(BaseModel result) {
        // Only failures whose request URL contains the current requestUrl switch to the error
        // view, so a failure from another URL leaves the list alone. An error URL with extra
        // parameters appended still matches.
        if(requestUrl != null && result instanceof ErrorMessageData){
            String errorUrl =((ErrorMessageData)result).getRequestApiUrl();
            if(errorUrl != null && errorUrl.contains(requestUrl))
                showErrorState();
        }
    }

    /**
     * Linear scan that keeps the first index with the smallest absolute difference, because ties
     * do not replace it. An empty array returns -1.
     */
    private int findClosestIndex(float[] array, float value) {
        float minDifference = Float.MAX_VALUE;
        int closestIndex = -1;

        int i = 0;
        for (float number : array) {
            float difference = Math.abs(value - number);
            if (difference < minDifference) {
                closestIndex = i;
                minDifference = difference;
            }
            i++;
        }

        return closestIndex;
    }

    private void updateTopButtonVisibility() {
        // Visible when the position is unknown (-1) or past 7. For example, 8 shows the button and
        // 7 hides it.
        if (firstVisibleItem == -1) {
            if (topButton != null)
                topButton.setVisibility(View.VISIBLE);
        } else if (firstVisibleItem > 7) {
            if (topButton != null)
                topButton.setVisibility(View.VISIBLE);
        } else {
            if (topButton != null)
                topButton.setVisibility(View.INVISIBLE);
        }
    }

}
