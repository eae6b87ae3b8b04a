/*
 * Shows one tab's list of cells loaded from the tab's API as EventData. onCreate starts the
 * request before any view exists, and onCreateView builds the RecyclerView, its
 * ListingPlayVideoAdapter and the pull-to-refresh control. When a response arrives, onChangedData
 * passes the EventData contents to setCellModels, which stores them and queues the adapter update
 * on the root view. A pull-to-refresh runs the same loadData request again.
 */
package app.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.renvadex.deals.v3.custom.view.TargetedSwipeRefreshLayout;
import com.renvadex.deals.v3.model.EventData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.LinkedList;

public class EventTabFragment extends BaseListViewTabFragment2 {

    /**
     * Set to this in onCreateView and used only by the refresh listener, so it is null until the
     * view has been created.
     */
    private EventTabFragment tabFragment = null;
    private TargetedSwipeRefreshLayout swipeRefresh = null;


    /**
     * init SwipeRefreshLayout
     */
    private void initSwipeRefresh() {

        // Looks the view up in mRootView, so this must run after onCreateView has inflated the
        // layout.
        swipeRefresh = mRootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a new request for the tab's data; the spinner is stopped later, in
                // setCellModels, once the response has been applied.
                tabFragment.loadData();
                hideProgress();
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefresh.setTargetScrollableView(recyclerView);
    }


    @Override
    protected String getViewLogName() {
        // Joins a fixed prefix, a hyphen and the tab's text; this needs tabInfo to be set.
        return "홈" + "-" + tabInfo.getText();
    }


    /**
     * 서버에서 데이터를 요청
     */
    @Override
    protected void loadData() {
        if (tabInfo != null) {
            // Appends "?" to the tab's API URL and keeps the returned value in requestUrl; nothing
            // is requested while tabInfo is null.
            requestUrl = requestDataWithProgress(tabInfo.getApiUrl() + "?", EventData.class, true);

        }
    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> models) {

        // The field takes the argument as given and is swapped for an empty list when it is null,
        // but the posted task still passes the original argument to updateListState.
        this.cellModels = models;

        if (models == null) {
            this.cellModels = new LinkedList<>();
        }

        // If data arrives before onCreateView has made the adapter, the models are only stored
        // here, and onCreateView hands cellModels to the new adapter.
        if (cellAdapter != null) {
            // Posting puts the adapter update and the spinner reset on the root view's message
            // queue, which runs on the main thread.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateListState(models);
                        cellAdapter.setItems(cellModels);

                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }

                    } catch (Exception e) {
                        LogUtil.logException("EventTabFragment", e);
                    }
                }
            });
        }
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    protected void onChangedData(BaseModel data) {
        super.onChangedData(data);

        // super.onChangedData still runs for a null response; only the list update is skipped.
        if (data == null) {
            return;
        }

        if (data instanceof EventData) {
            EventData eventData = (EventData) data;
            setCellModels(eventData.getContents());
        }

    }

    @Override
    protected void onStarted() {

    }

    @Override
    protected void onStopped() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the view exists, so setCellModels has to handle a response
        // that arrives either before or after the adapter is created.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabFragment = this;

        mRootView = inflater.inflate(R.layout.layout_best_fragment, container, false);

        recyclerView = mRootView.findViewById(R.id.rcv_best);
        recyclerView.setHasFixedSize(true);

        cellAdapter = new ListingPlayVideoAdapter();
        cellAdapter.setItems(cellModels);

        recyclerView.setAdapter(cellAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The base onCreateView is called only after mRootView, recyclerView and cellAdapter are
        // assigned; its return value is ignored and mRootView is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        // Needs both mRootView and recyclerView, because the refresh layout is told to track the
        // list as its scroll target.
        initSwipeRefresh();

        initCommonViews();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewState();
    }
}
