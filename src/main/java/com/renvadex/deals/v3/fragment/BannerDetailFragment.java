/*
 * Shows a banner detail screen: it requests a BannerDetailData for the stored url, puts the header
 * title in a TopTitleFragment and the cells in a RecyclerView, and pins a copy of the list's
 * PickCtgrScrollList cell in a floating area above the list. apiCallback carries both the first
 * load from onActivityCreated and reloads from cell clicks into onChangedData. onChangedData swaps
 * the cell list and then, on a later UI pass, rebuilds the floating navigator. Scroll callbacks
 * show or hide that navigator by the distance moved since the list last stopped, and stay off
 * until the first data has been laid out. One static progress HUD is shared across instances and
 * is dropped on dismissal and on view destruction.
 */
package com.renvadex.deals.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.CellAdapter;
import app.category.ListingPlayVideoAdapter;
import viewholder.CellViewHolder;
import listener.BackButtonListener;
import app.tablist.BaseListViewTabFragment2;
import com.renvadex.deals.R;
import com.renvadex.deals.util.LoadingView;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.adapter.cell.row.PickNavigatorRow;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.model.BannerDetailData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.PickCtgrScrollList;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.LinkedList;

public class BannerDetailFragment extends BaseListViewTabFragment2 {
    private static final String TAG = "BannerDetailFragment";
    private TopTitleFragment topTypeTitleFragment;
    private BackButtonListener backButtonListener;
    private RelativeLayout floatingArea;
    /**
     * Adapter index of the PickCtgrScrollList copied into the floating area, or -1 when the list
     * has none; set by buildFloatingList.
     */
    private int floatingPosition = -1;
    /**
     * Distance, in the same units as dy, the list must move after it last stopped before scrolling
     * can hide the navigator.
     */
    private int scrollThreshold = 500;
    /**
     * Distance moved since the list was last idle; both directions add to it, because upward dy is
     * negative and is subtracted.
     */
    private int scrollOffset = 0;
    /**
     * Starts true so scroll events before the first data arrives leave the floating area alone;
     * the task posted by onChangedData clears it.
     */
    private boolean skipScrollTracking = true;
    private boolean isLoading = false;
    private int pageNumber = 1;
    private int pageStep = 2;
    /**
     * Shared by the first load and by cell-click reloads. Each result first dismisses the HUD. A
     * parsed body goes to onChangedData, while a network error or a parse failure shows the error
     * state and clears isLoading.
     */
    private ApiController.ApiListener apiCallback = new ApiController.ApiListener() {
        @Override
        public void onError(String url, final Exception exception, final Class<? extends BaseModel> dataType) {
            BannerDetailFragment.this.dismissProgress();
            BannerDetailFragment.this.isLoading = false;
            try {
                BannerDetailFragment.this.showErrorState();
                ErrorMessageData errorMessageData = new ErrorMessageData();
                errorMessageData.setException(exception);
                errorMessageData.setRequestApiUrl(url);
                errorMessageData.setDataTypeClass(dataType);
                // Only the exception message is sent, wrapped in a new Throwable.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(exception.getMessage()));
            } catch (Exception e2) {
                LogUtil.logException(BannerDetailFragment.TAG, e2);
            }
        }

        @Override
        public void onSuccess(String url, String body, Class<? extends BaseModel> dataType) {
            BannerDetailFragment.this.dismissProgress();
            try {
                // Parses the body into the class the request named, here BannerDetailData; a parse
                // failure or a null result ends in the catch below.
                BaseModel parseData = BannerDetailFragment.this.getApiClient().fromJson(body, dataType);
                parseData.setRequestApiUrl(url);
                BannerDetailFragment.this.onChangedData(parseData);
            } catch (Exception e) {
                BannerDetailFragment.this.isLoading = false;
                BannerDetailFragment.this.showErrorState();
                ErrorMessageData errorMessageData = new ErrorMessageData();
                errorMessageData.setException(e);
                errorMessageData.setDataTypeClass(dataType);
                errorMessageData.setRequestApiUrl(url);
                LogUtil.logErrorWithException(BannerDetailFragment.TAG, body, e);
            }
        }
    };
    private CellAdapter.OnCellClickListener cellEventListener = new CellAdapter.OnCellClickListener() {
        @Override
        public void onCellClick(CellAdapter.CellClickEvent event, int id, int index) {
            if (event != null) {
                try {
                    int eventType = event.type;
                    // Only these event types reload this screen with another banner detail url.
                    if (eventType != 32 && eventType != 66) {
                        return;
                    }
                    // The url is stored first so requestUrl follows the screen now shown, then the
                    // HUD is shown before the request goes out with apiCallback.
                    String url = event.url;
                    BannerDetailFragment.this.setApiUrl(url);
                    BannerDetailFragment.this.showProgress2();
                    BannerDetailFragment.this.requestDataWithCallbackNoProgress(url, BannerDetailData.class, BannerDetailFragment.this.apiCallback);
                } catch (Exception e) {
                    LogUtil.logException(BannerDetailFragment.TAG, e);
                }
            }
        }

        @Override
        public void onCellCancel() {
        }
    };
    private LinearLayoutManager layoutManager2;
    /**
     * Static, so every instance shares one HUD. dismissProgress and onDestroyView set it to null, and the next
     * onCreateView builds a new one with that fragment's context.
     */
    private static KProgressHUD progressHud;

    /**
     * Builds the shared HUD only when none exists, using this fragment's context and a LoadingView
     * as its content; the HUD can be cancelled.
     */
    private void createProgress() {
        try {
            if (progressHud == null) {
                View loadingView = new LoadingView(getContext());
                progressHud = KProgressHUD.create(getContext()).setCustomView(loadingView).setWindowColor(16711680).setCancellable(true);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Decides errorView visibility from the cell list. When the only cell is a PickCtgrScrollList,
     * the empty message and errorView are shown. Any other list, including an empty or null one,
     * hides errorView. A single null cell returns with errorView left as it was.
     */
    private void updateFloatingVisibility() {
        try {
            if (this.cellModels != null && !this.cellModels.isEmpty()) {
                if (this.cellModels.size() == 1) {
                    BaseCellModel baseCellModel = this.cellModels.get(0);
                    if (baseCellModel == null) {
                        return;
                    }
                    if (baseCellModel instanceof PickCtgrScrollList) {
                        showEmptyMessage();
                        this.errorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    this.errorView.setVisibility(View.GONE);
                } else if (this.cellModels.size() > 1) {
                    this.errorView.setVisibility(View.GONE);
                }
            } else {
                this.errorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Rebuilds the floating navigator from scratch: it clears the area, resets floatingPosition
     * and hides it, then, if any cell is a PickCtgrScrollList, builds a view for it and shows the
     * area. The loop does not stop at the first match, so with several such cells the last one and
     * its index win; for cells [banner, pick, product, pick] floatingPosition ends at 3.
     */
    private void buildFloatingList() {
        try {
            if (this.floatingArea == null) {
                return;
            }
            if (this.floatingArea.getChildCount() > 0) {
                this.floatingArea.removeAllViews();
            }
            this.floatingPosition = -1;
            this.floatingArea.setVisibility(View.GONE);
            if (this.cellModels != null && !this.cellModels.isEmpty()) {
                PickCtgrScrollList pickCtgrScrollList = null;
                boolean z = false;
                for (int i = 0; i < this.cellModels.size(); i++) {
                    BaseCellModel baseCellModel = this.cellModels.get(i);
                    if (baseCellModel instanceof PickCtgrScrollList) {
                        pickCtgrScrollList = (PickCtgrScrollList) baseCellModel;
                        this.floatingPosition = i;
                        z = true;
                    }
                }
                if (z) {
                    this.floatingArea.setVisibility(View.VISIBLE);
                    // The row and its view holder are made by hand and attached as a plain child
                    // of floatingArea, not through the RecyclerView adapter.
                    PickNavigatorRow pickNavigatorRow = new PickNavigatorRow(-1);
                    CellViewHolder onCreateViewHolder = pickNavigatorRow.newView(getActivity(), pickCtgrScrollList, -1, this.floatingArea);
                    pickNavigatorRow.updateView(onCreateViewHolder, pickCtgrScrollList, -1);
                    if (onCreateViewHolder != null) {
                        this.floatingArea.addView(onCreateViewHolder.getItemView());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Shows the HUD only if one exists and is not already up; once dismissProgress has cleared the
     * field, this does nothing until a later onCreateView builds a new HUD.
     */
    private void showProgress2() {
        try {
            if (progressHud != null && !progressHud.isShowing()) {
                progressHud.show();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected String getViewLogName() {
        return null;
    }

    @Override
    protected void hideContent() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A request is sent only if setApiUrl was called before this point; otherwise the list
        // stays empty.
        if (this.requestUrl != null) {
            showProgress2();
            requestDataWithCallbackNoProgress(this.requestUrl, BannerDetailData.class, this.apiCallback);
        }
    }

    @Override
    protected void onChangedData(BaseModel baseModel) {
        try {
            // Only BannerDetailData is handled; null and other models are ignored.
            if (baseModel != null) {
                if (baseModel instanceof BannerDetailData) {
                    BannerDetailData bannerDetailData = (BannerDetailData) baseModel;
                    this.cellModels = bannerDetailData.getContents();
                    if (bannerDetailData.getHeader() != null) {
                        this.topTypeTitleFragment.setTitle(bannerDetailData.getHeader().getTitle());
                        sendGoogleAnalyticsViewLog(bannerDetailData.getHeader().getTitle());
                    }
                    prepareCellModels(this.cellModels);
                    // A missing contents list becomes an empty one after prepareCellModels, so the
                    // adapter below always gets a list.
                    if (this.cellModels == null) {
                        this.cellModels = new LinkedList<>();
                    }
                    if (this.cellAdapter != null) {
                        this.cellAdapter.setItems(this.cellModels);
                        this.cellAdapter.notifyDataSetChanged();
                        // Posted to the root view so it runs on a later turn of the UI thread
                        // rather than inside this call. The list jumps to the top, the navigator
                        // is rebuilt from the new cells, and scroll tracking is turned on.
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (BannerDetailFragment.this.recyclerView != null) {
                                        BannerDetailFragment.this.recyclerView.scrollToPosition(0);
                                    }
                                    BannerDetailFragment.this.buildFloatingList();
                                    BannerDetailFragment.this.updateFloatingVisibility();
                                    // From here on list scrolls move the floating navigator.
                                    BannerDetailFragment.this.skipScrollTracking = false;
                                } catch (Exception e) {
                                    LogUtil.logException(BannerDetailFragment.TAG, e);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters: the HUD needs the context, the title fragment is added before its
        // back listener and blank title are set, and the adapter starts with whatever cellModels
        // holds now.
        mRootView = layoutInflater.inflate(R.layout.fragment_shortcut_detail, container, false);
        createProgress();
        this.topTypeTitleFragment = new TopTitleFragment();
        addFragment(this.topTypeTitleFragment, R.id.fl_category_top_contain, true, getChildFragmentManager());
        // Back on the title bar is passed to the activity's back handling.
        this.backButtonListener = new BackButtonListener() {
            @Override
            public void onClickBackButton() {
                try {
                    Activity activity = BannerDetailFragment.this.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } catch (Exception e) {
                    LogUtil.logException(BannerDetailFragment.TAG, e);
                }
            }
        };
        this.topTypeTitleFragment.setBackListener(this.backButtonListener);
        this.topTypeTitleFragment.setTitle("");
        this.recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_mdspick);
        this.recyclerView.setHasFixedSize(true);
        this.cellAdapter = new ListingPlayVideoAdapter();
        this.cellAdapter.setItems(this.cellModels);
        this.cellAdapter.setOnCellClickListener(this.cellEventListener);
        this.recyclerView.setAdapter(this.cellAdapter);
        this.layoutManager2 = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager2);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.floatingArea = (RelativeLayout) mRootView.findViewById(R.id.rl_shortcut_detaul_floating_area);
        this.floatingArea.setVisibility(View.GONE);
        // super.onCreateView runs only after recyclerView, cellAdapter and floatingArea are set;
        // its return value is discarded and this layout is returned.
        super.onCreateView(layoutInflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    protected void onFragmentShown() {
    }

    @Override
    public void onDestroyView() {
        try {
            // The static field is cleared before dismissing, so even if dismiss throws, the next
            // onCreateView builds a fresh HUD with its own context.
            KProgressHUD hud = progressHud;
            progressHud = null;
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        super.onDestroyView();
    }

    /**
     * The field is cleared only when the HUD was showing; a HUD that exists but is hidden is kept
     * for the next showProgress2.
     */
    public void dismissProgress() {
        try {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
                progressHud = null;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        try {
            if (this.skipScrollTracking) {
                return;
            }
            if (layoutManager2 != null) {
                // Positions are refreshed on each event so the upward branch compares against the
                // rows visible now.
                this.visibleItemCount = this.layoutManager2.getChildCount();
                this.totalItemCount = this.layoutManager2.getItemCount();
                this.firstVisibleItem = this.layoutManager2.findFirstVisibleItemPosition();
            }
            if (dy > 0) {
                if (this.scrollOffset > this.scrollThreshold) {
                    this.floatingArea.setVisibility(View.GONE);
                }
                this.scrollOffset += dy;
            } else if (dy < 0) {
                // While scrolling up, the floating navigator is hidden only when its own row is visible.
                if (this.floatingPosition >= 0 && this.scrollOffset > this.scrollThreshold) {
                    // With floatingPosition 3, firstVisibleItem 1 and 4 visible rows, 1 <= 3 and 5
                    // >= 3, so the row itself is on screen and its copy is hidden; with
                    // firstVisibleItem 5 the row has scrolled past and the copy is shown.
                    if (this.firstVisibleItem <= this.floatingPosition && this.firstVisibleItem + this.visibleItemCount >= this.floatingPosition) {
                        this.floatingArea.setVisibility(View.GONE);
                    } else {
                        this.floatingArea.setVisibility(View.VISIBLE);
                    }
                }
                // dy is negative here, so subtracting it raises scrollOffset; for dy -120 the
                // offset grows by 120.
                this.scrollOffset -= dy;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The distance count restarts every time the list stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.scrollOffset = 0;
        }
    }

    @Override
    public int onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setApiUrl(String requestUrl) {
        // Only stores the url; the request is sent by onActivityCreated or by a cell click.
        this.requestUrl = requestUrl;
    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> cellModels2) {
    }
}
