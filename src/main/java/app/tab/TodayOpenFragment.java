/*
 * Shows a paged list of cells that can be pulled to refresh, with a sub-tab row whose choice sets
 * both the request URL and tabType. onCreate picks the starting sub-tab and calls loadData.
 * loadData requests TodayOpenData for the selected sub-tab's URL, or for requestUrl when none is
 * selected. onChangedData treats a TodayOpenData as a fresh first page and a TodayOpenMoreData as
 * a further page appended to the adapter. A first page replaces the list, records the total page
 * count and resets pageOffset to 1. loadNextPage fetches further pages when the adapter calls
 * onLoadMore, and loadingMore makes later onLoadMore calls wait until a page arrives.
 */
package app.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.category.CellAdapter;
import app.category.ListingPlayVideoAdapter;
import app.tablist.BaseListViewTabFragment2;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.adapter.cell.row.SubTabAreaRow;
import com.renvadex.deals.v3.custom.view.TargetedSwipeRefreshLayout;
import com.renvadex.deals.v3.model.TodayOpenData;
import com.renvadex.deals.v3.model.TodayOpenMoreData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.preload.TabArea;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.LinkedList;

public class TodayOpenFragment extends BaseListViewTabFragment2 {

    /**
     * 23 until a sub-tab is picked; then 23 for the sub-tab with id "todayOpen" and 24 for any
     * other.
     */
    private int tabType = 23;

    private FrameLayout noDataLayout;

    /**
     * Set to this in onCreateView and used by the pull-to-refresh listener to call loadData.
     */
    private TodayOpenFragment selfRef;

    /**
     * Set when onLoadMore starts a page fetch and cleared only in onChangedData when a page of
     * either model type arrives; while set, further onLoadMore calls do nothing.
     */
    private boolean loadingMore = false;

    /**
     * Chosen in onCreate for tabs with children and replaced on sub-tab selection; loadData and
     * loadNextPage build their URLs from it.
     */
    private TabArea.SubTabInfo selectedSubTab = null;

    private TargetedSwipeRefreshLayout swipeRefresh;

    private CellAdapter.OnCellClickListener cellListener = new CellAdapter.OnCellClickListener() {
        @Override
        public void onCellClick(CellAdapter.CellClickEvent event, int row, int cell) {
            try {
                if (event != null) {
                    // these event types switch the list to the event's URL
                    switch (event.type) {
                        case 32:
                        case 66:
                            setApiUrl(event.url);
                            // A click whose event carries no URL still passes it to setApiUrl but
                            // makes no request.
                            if (event.url != null) {
                                // The event URL is requested directly with progress shown, and its
                                // TodayOpenData reply replaces the list as a fresh first page.
                                requestDataWithProgress(event.url, TodayOpenData.class, true);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtil.logException("TodayOpenFragment", e);
            }
        }

        @Override
        public void onLoadMore() {
            if (loadingMore == false) {
                loadingMore = true;
                loadNextPage();
            }
        }
    };

    /**
     * Requests page pageOffset + 1 without a progress indicator. pageOffset counts pages already
     * shown, so with pageSize 3 and pageOffset 1 the "{{pageNo}}" placeholder becomes "2". Once
     * pageOffset reaches 3, nothing more is requested. A URL without the placeholder is requested
     * unchanged.
     */
    private void loadNextPage() {
        try {
            if (isPaginationAvailable(this.selectedSubTab) == false) {
                return;
            }
            if (pageOffset >= pageSize) {
                return;
            }
            // With no selected sub-tab there is no paging URL and no request is made.
            if (this.selectedSubTab != null) {
                String pageNationUrl = this.selectedSubTab.getSubPageNationUrl();
                if (pageNationUrl.contains("{{pageNo}}")) {
                    pageNationUrl = pageNationUrl.replace("{{pageNo}}", (pageOffset + 1) +"");
                }
                // The reply is parsed as TodayOpenMoreData so onChangedData appends it rather than
                // replacing the list.
                requestDataNoProgress(pageNationUrl, TodayOpenMoreData.class, true);
            }
        } catch (Exception e) {
            LogUtil.logException("TodayOpenFragment", e);
        }
    }

    private void initSwipeRefresh() {
        swipeRefresh = mRootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Calls loadData through selfRef, which onCreateView sets before this
                        // listener is built.
                        selfRef.loadData();
                        hideProgress();
                    }
                }
        );

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefresh.setTargetScrollableView(recyclerView);
    }

    /**
     * Shows the no-data layout when cellModels is null or empty and hides it once there are items.
     */
    private void updateNoDataView() {
        if (this.cellModels == null) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else if (this.cellModels.isEmpty()) {
            if (this.noDataLayout != null) {
                this.noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.noDataLayout != null) {
                this.noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getViewLogName() {
        String viewName = "";
        try {
            viewName = this.pageTitle;
            if (this.selectedSubTab != null) {
                viewName = this.pageTitle +"-" + selectedSubTab.getSubText();
            } else if (this.subTabList != null) {
                viewName = this.pageTitle +"-" + subTabList.get(0).getSubText();
            }

        } catch(Exception e) {
            LogUtil.logException("TodayOpenFragment", e);
        }
        return viewName;
    }

    /**
     * Nothing is hidden when the tab loses focus.
     */
    @Override
    protected void hideContent() {

    }

    @Override
    protected void onFragmentShown() {
        // Requests only while the list is null or empty, so returning to a filled tab keeps it.
        if (cellModels == null || cellModels.size() == 0) {
            loadData();
        }
    }

    /**
     * Scroll events are ignored; paging is driven by the adapter's onLoadMore.
     */
    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    protected void loadData() {
        // requestUrl gates the load; with a selected sub-tab the request goes to its URL.
        if (this.requestUrl != null) {
            // The reply is a TodayOpenData, so every call here restarts paging from page 1 in
            // onChangedData.
            requestDataWithProgress(selectedSubTab != null ? selectedSubTab.getSubApiUrl() : this.requestUrl, TodayOpenData.class, true);
        }
    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> models) {
        this.cellModels = models;
        updateNoDataView();

        // A null list shows the no-data view but leaves the sub-tab wiring and the adapter
        // untouched.
        if (this.cellModels == null) {
            return;
        }

        // The selection listener is registered again with each data update. It stores the sub-tab
        // and position, sets tabType, then reloads through loadData, which now uses the new
        // sub-tab's URL.
        initSubTab(new SubTabAreaRow.SubTabSelectListener() {
            @Override
            public void onSubTabSelected(TabArea.SubTabInfo tabInfo, int position) {
                try {
                    selectedSubTab = tabInfo;
                    subTabIndex = position;

                    if ("todayOpen".equals(tabInfo.getSubTabId())) {
                        tabType = 23;
                    } else {
                        tabType = 24;
                    }

                    String url = tabInfo.getSubApiUrl();
                    setApiUrl(url);
                    loadData();
                } catch (Exception e) {
                    LogUtil.logException("TodayOpenFragment", e);
                }
            }
        });

        if (cellAdapter != null) {
            // Posted to the root view so the adapter update, spinner stop and sub-tab check run on
            // the UI thread after the current work; any failure is logged.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        cellAdapter.setItems(cellModels);
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // Only a non-negative subTabIndex re-checks that tab, and the row must be
                        // a SubTabAreaRow for the cast to hold.
                        if (subTabIndex > -1) {
                            SubTabAreaRow row = (SubTabAreaRow) subTabArea.getRow();
                            row.checkTab(subTabIndex);
                        }
                    } catch(Exception e) {
                        LogUtil.logException("TodayOpenFragment", e);
                    }
                }
            });
        }
    }

    @Override
    protected void onChangedData(BaseModel model) {
        super.onChangedData(model);
        if (model == null) {
            return;
        }

        if (model instanceof TodayOpenData) {
            TodayOpenData todayOpenData = (TodayOpenData) model;
            // A first page without total-count info passes null to updateListState and keeps the
            // current list, page count and offset.
            if (todayOpenData.getTotCntInfo() == null) {
                updateListState(null);
                return;
            }

            if (todayOpenData.getTotCntInfo() != null) {
                // pageSize holds the total page count, the bound loadNextPage checks pageOffset
                // against.
                this.pageSize = todayOpenData.getTotCntInfo().getTotPages();
            }

            setCellModels(todayOpenData.getContents());
            // This reply is page 1, so the offset is reset after the list is replaced, and
            // loadingMore is cleared so the next end of list can fetch.
            this.pageOffset = 1;
            this.loadingMore = false;

            if (isVisibleToUser()) {
                if (this.selectedSubTab != null) {
                    this.tabTitle = this.pageTitle + "-" + this.selectedSubTab.getSubText();
                }
                sendGoogleAnalyticsViewLog(this.tabTitle);
            }
        } else if (model instanceof TodayOpenMoreData) {
            TodayOpenMoreData todayOpenMoreData = (TodayOpenMoreData) model;
            if (this.cellAdapter != null) {
                // Further pages go straight into the adapter; this method does not change
                // cellModels.
                this.cellAdapter.appendItems(todayOpenMoreData.getContents());
            }

            // The offset advances even with no adapter, so each reply counts as one page.
            this.pageOffset++;
            this.loadingMore = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For tabs with children the first sub-tab, or the one a link names
        // (HomeFragment.moveViewPager), is selected here, and loadData requests its URL. A
        // fragment made again (InfinitePagerAdapter.notifyDataSetChanged) keeps its sub-tab.
        this.requestUrl = this.tabInfo.getApiUrl();
        if (this.tabInfo.isChildYn()) {
            if (this.subTabList != null) {
                if (this.selectedSubTab == null)
                    this.selectedSubTab = this.subTabList.get(0);
                // Every entry is checked, so the last sub-tab whose id, after
                // StringUtil.trimOrEmpty, equals getSelectedSubTabId() wins; with no match the
                // earlier choice stays.
                for (TabArea.SubTabInfo subTab : this.subTabList) {
                    if (StringUtil.trimOrEmpty(subTab.getSubTabId()).equals(getSelectedSubTabId()))
                        this.selectedSubTab = subTab;
                }
            }
        }

        // The request starts before the view exists; setCellModels updates the adapter only once
        // one has been made.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tabHeader is set before the base onCreateView below runs.
        this.tabHeader = "todayopen";
        this.selfRef = this;
        mRootView = inflater.inflate(R.layout.layout_todayopen_fragment, container, false);

        recyclerView = mRootView.findViewById(R.id.rcv_todayopen);
        recyclerView.setHasFixedSize(true);
        cellAdapter = new ListingPlayVideoAdapter();
        // Models that arrived before the view existed are shown at once.
        cellAdapter.setItems(cellModels);
        cellAdapter.setOnCellClickListener(cellListener);
        recyclerView.setAdapter(cellAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Recycled holders are only logged.
                LogUtil.logDebug("setRecyclerListener", "" + holder);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        noDataLayout = mRootView.findViewById(R.id.layout_no_data_product);
        // Hidden until updateNoDataView decides from the loaded models.
        noDataLayout.setVisibility(View.GONE);

        // The base setup runs after the list and no-data view are in place.
        super.onCreateView(inflater, container, savedInstanceState);

        initSwipeRefresh();

        // pageTitle is a fixed prefix plus the tab's text, and tabTitle adds a fixed suffix;
        // onChangedData replaces tabTitle with pageTitle and the sub-tab text when one is
        // selected.
        this.pageTitle = "홈-" + this.tabInfo.getText();
        this.tabTitle = this.pageTitle + "-오늘오픈";

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sub-tab header is refreshed once the view hierarchy exists.
        refreshSubTab();
    }

}
