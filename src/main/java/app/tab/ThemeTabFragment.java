/*
 * Shows a theme tab as a swipe-refreshable vertical list of cells filled from a ThemeData
 * response. onCreate picks the request URL and calls loadData. For a tab with children that URL is
 * the first sub-tab's, otherwise the tab's own. apiCallback parses the reply into the class it was
 * given and passes it to onChangedData, which hands the contents to setCellModels. setCellModels
 * stores the models, wires sub-tab selection to reload from the chosen sub-tab's URL, and posts
 * refreshTask to the root view so the adapter update and spinner stop run on the UI thread.
 */
package app.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.custom.view.TargetedSwipeRefreshLayout;
import com.renvadex.deals.v3.model.ThemeData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.preload.TabArea;

import java.util.LinkedList;

public class ThemeTabFragment extends BaseListViewTabFragment2 {

    /**
     * Set only when the user picks a sub-tab; while null, log names fall back to the first
     * sub-tab's text and onChangedData leaves tabTitle as it is.
     */
    private TabArea.SubTabInfo selectedSubTab = null;

    /**
     * Posted by setCellModels and removed in onDestroyView, so a queued update that has not yet
     * run is dropped once the view is gone; exceptions are logged and swallowed.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Reads cellModels when the task runs, not when it was posted, so the latest
                // models are shown.
                cellAdapter.setItems(cellModels);
                if (swipeRefresh != null) {
                    // Ends the pull-to-refresh spinner once the new items are in place.
                    swipeRefresh.setRefreshing(false);
                }
            } catch(Exception e) {
                LogUtil.logException("ThemeTabFragment", e);
            }
        }
    };

    private TargetedSwipeRefreshLayout swipeRefresh;

    /**
     * A null event or any event type not listed below is ignored.
     */
    private CellAdapter.OnCellClickListener cellListener = new CellAdapter.OnCellClickListener() {
        @Override
        public void onCellClick(CellAdapter.CellClickEvent event, int row, int cell) {
            try {
                if (event != null) {
                    // these event types switch the list to the event's URL
                    switch (event.type) {
                        case 32:
                        case 66:
                            // loadData then requests with whatever requestUrl holds after
                            // setApiUrl.
                            setApiUrl(event.url);
                            loadData();
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtil.logException("ThemeTabFragment", e);
            }
        }

        @Override
        public void onLoadMore() {
        }
    };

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
            LogUtil.logException("ThemeTabFragment", e);
        }
        return viewName;
    }

    @Override
    protected void hideContent() {
        LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onDeFocus");
    }

    @Override
    protected void onFragmentShown() {
        // Loads only when nothing has been shown yet, so switching back to a filled tab keeps its
        // list without a new request.
        if (cellModels == null || cellModels.size() == 0) {
            loadData();
        }
        LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onFocus");
    }

    @Override
    protected void loadData() {
        LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onRefresh");
        // Both tabInfo and requestUrl must be set; otherwise the call only logs and nothing is
        // requested.
        if(tabInfo != null && requestUrl != null) {
            LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onRefresh TabName=" + tabInfo.getText() + ", TabId=" + tabInfo.getTabId());
            // The base request method's return value is written back into requestUrl, and the
            // reply reaches apiCallback with ThemeData.class as the parse class.
            requestUrl = requestDataWithCallback(requestUrl, ThemeData.class, apiCallback);
        } else {
            LogUtil.logInfo("ThemeTabFragment", "Can't onRefresh. TabInfo (null) ");
        }
    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> models) {
        this.cellModels = models;
        // updateListState gets the raw value, null included, before null is swapped for an empty
        // list below.
        updateListState(models);
        if(models == null) {
            // The empty list keeps refreshTask from handing the adapter null.
            cellModels = new LinkedList<>();
        }

        // The listener is registered again on every data update; a selection stores the sub-tab
        // and its position, then reloads from that sub-tab's URL.
        initSubTab(new SubTabAreaRow.SubTabSelectListener() {
            @Override
            public void onSubTabSelected(TabArea.SubTabInfo tabInfo, int position) {
                try {
                    selectedSubTab = tabInfo;
                    subTabIndex = position;
                    String url = tabInfo.getSubApiUrl();
                    setApiUrl(url);
                    loadData();
                } catch (Exception e) {
                    LogUtil.logException("ThemeTabFragment", e);
                }
            }
        });

        // With no adapter yet, the models wait in cellModels and onCreateView passes them to the
        // new adapter.
        if (cellAdapter != null) {
            mRootView.post(refreshTask);
        }
    }

    @Override
    protected void onChangedData(BaseModel model) {
        // The base handling runs first, even for input the guards below then reject.
        super.onChangedData(model);
        if (model == null) {
            LogUtil.logInfo("ThemeTabFragment", "onChangedData Model is null");
            return;
        }

        if (tabInfo == null) {
            LogUtil.logInfo("ThemeTabFragment", "onChangedData mTabInfo is null");
            return;
        }

        // onSuccess sets the request URL before calling here, so this guard passes for replies
        // from apiCallback.
        if (model.getRequestApiUrl() == null) {
            LogUtil.logInfo("ThemeTabFragment", "onChangedData model.getRequestApiUrl() is null");
            return;
        }

        if (model instanceof ThemeData) {
            ThemeData bestData = (ThemeData) model;
            setCellModels(bestData.getContents());

            // The view log is sent only while the tab is visible; with a picked sub-tab the title
            // becomes e.g. "A-B" for pageTitle "A" and sub-tab text "B".
            if (isVisibleToUser()) {
                if (this.selectedSubTab != null) {
                    this.tabTitle = this.pageTitle +"-"+ this.selectedSubTab.getSubText();
                }
                sendGoogleAnalyticsViewLog(this.tabTitle);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onCreate");

        super.onCreate(savedInstanceState);

        // Needs tabInfo set by the time onCreate runs; a tab with children starts from the first
        // sub-tab's URL instead of its own.
        if(!tabInfo.isChildYn()) {
            requestUrl = tabInfo.getApiUrl();
        } else {
            requestUrl = subTabList.get(0).getSubApiUrl();
        }

        // The request starts before any view exists; setCellModels copes with that through its
        // adapter check.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onCreateView");

        // The root view is kept in mRootView, which refreshTask is posted to and removed from.
        mRootView = inflater.inflate(R.layout.layout_best_fragment, container, false);

        recyclerView = mRootView.findViewById(R.id.rcv_best);
        recyclerView.setHasFixedSize(true);

        cellAdapter = new ListingPlayVideoAdapter();
        // Any models that arrived before the view was built are shown at once.
        cellAdapter.setItems(cellModels);
        cellAdapter.setOnCellClickListener(cellListener);
        recyclerView.setAdapter(cellAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The base onCreateView runs after the list is wired, so it finds the adapter and layout
        // manager already set.
        super.onCreateView(inflater, container, savedInstanceState);

        initSwipeRefresh();
        buildTabHeader();

        // Here the title joins pageTitle and sub-tab text with no separator, e.g. "A" and "B" give
        // "AB"; onChangedData later rewrites it with a hyphen.
        if (this.selectedSubTab != null) {
            this.tabTitle = this.pageTitle + this.selectedSubTab.getSubText();
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRootView != null) {
            // Drops a pending refreshTask so it cannot touch the adapter after the view is
            // destroyed.
            mRootView.removeCallbacks(refreshTask);
        }

        LogUtil.logDebug("ThemeTabFragment", "ThemeTabFragment > onDestroyView");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sub-tab header is refreshed once the view hierarchy exists.
        refreshSubTab();
    }

    private void initSwipeRefresh() {
        // Needs mRootView from onCreateView, so this is only called after inflation.
        swipeRefresh = mRootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // Reloads with the current requestUrl; an exception is logged and the
                            // list is left as it was.
                            loadData();
                            hideProgress();
                        } catch (Exception e) {
                            LogUtil.logException("ThemeTabFragment", e);
                        }
                    }
                }
        );

        // Four colours cycle in the spinner, with red appearing twice.
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefresh.setTargetScrollableView(recyclerView);
    }

    private ApiController.ApiListener apiCallback = new ApiController.ApiListener() {

        @Override
        public void onError(String requestApiUrl, Exception err,
                            Class<? extends BaseModel> parseClass) {
            // Progress is hidden before any handling, so a failed parse still clears it. An error
            // keeps the current list and shows the error state, which also stops the spinner.
            hideProgress();

            showErrorState();
        }

        @Override
        public void onSuccess(String requestApiUrl, String response,
                              Class<? extends BaseModel> parseClass) {
            hideProgress();

            try {
                // Parses into the class given with the request, ThemeData for loadData's requests.
                // The model is then tagged with its URL so onChangedData's guard lets it through.
                BaseModel baseModel = getApiClient().fromJson(response, parseClass);
                baseModel.setRequestApiUrl(requestApiUrl);
                onChangedData(baseModel);
            } catch (Exception e) {
                // A parse failure or a null model ends here and is logged before the error state
                // is shown.
                LogUtil.logException("ThemeTabFragment", e);
                showErrorState();
            }
        }

    };

    /**
     * Scroll events are ignored.
     */
    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

}
