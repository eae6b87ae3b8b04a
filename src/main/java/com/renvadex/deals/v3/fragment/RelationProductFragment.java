/*
 * Shows the products related to one product in a list under a title bar with a back button.
 * setPrdNo has to be called before the fragment is created, because onCreate already builds the
 * request from prdNo and the device ID and starts it. The response reaches onChangedData, which
 * passes its contents to setCellModels. That method fills the adapter and hides the spinner, or
 * onViewCreated does so if the data came first.
 */
package com.renvadex.deals.v3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.CellAdapter;
import app.category.ListingPlayVideoAdapter;
import app.tablist.BaseListViewTabFragment2;
import com.renvadex.deals.R;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.model.RelationProductData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import listener.BackButtonListener;

import java.util.LinkedList;

public class RelationProductFragment extends BaseListViewTabFragment2 {

    private TopTitleFragment categoryFragment;
    private BackButtonListener backButtonListener;
    private String deviceId;
    private String prdNo;
    /**
     * Set once any result arrives, even an empty one, so onViewCreated knows whether to keep the
     * spinner up.
     */
    private boolean cellModelsDelivered;

    @Override
    public void setCellModels(LinkedList<BaseCellModel> cellModels) {

        this.cellModels = cellModels;
        cellModelsDelivered = true;
        // A null result becomes an empty list, so the adapter and list state always receive a
        // non-null list.
        if (this.cellModels == null) {
            this.cellModels = new LinkedList<BaseCellModel>();
        }

        if (cellAdapter != null) {
            // Posted to the list so the adapter is updated on the UI thread. If the adapter does
            // not exist yet, onCreateView picks up cellModels instead.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateListState(RelationProductFragment.this.cellModels);
                    cellAdapter.setItems(RelationProductFragment.this.cellModels);
                    //전체 데이터 가져오면 프로그레스 닫기.
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deviceId = DeviceUtil.getDeviceId(getActivity());
    }

    @Override
    protected void onChangedData(BaseModel model) {
        // A null model is ignored entirely, super included. A RelationProductData model fills the
        // list before super sees it.
        if (model == null) {
            return;
        }

        if (model instanceof RelationProductData) {
            setCellModels(((RelationProductData) model).getContents());
        }

        super.onChangedData(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because loadData needs the ID at once; onActivityCreated reads it again later.
        deviceId = DeviceUtil.getDeviceId(getActivity());
        loadData();
        sendGoogleAnalyticsViewLog("연관상품");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_relation_fragment, container, false);

        categoryFragment = new TopTitleFragment();
        addFragment(categoryFragment, R.id.fl_category_top_contain, true, getChildFragmentManager());
        backButtonListener = new BackButtonListener() {
            @Override
            public void onClickBackButton() {
                // The title bar's back button just forwards to the host activity's back handling.
                getActivity().onBackPressed();
            }
        };

        categoryFragment.setBackListener(backButtonListener);
        categoryFragment.setTitle(getString(R.string.ga_screen_relation_product));

        recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_relation);
        recyclerView.setHasFixedSize(true);

        cellAdapter = new ListingPlayVideoAdapter();
        // Uses whatever cellModels holds at this point, which is the delivered list if the data
        // arrived before the view was created.
        cellAdapter.setItems(cellModels);

        recyclerView.setAdapter(cellAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Called after the list is wired up; its returned view is ignored in favour of mRootView.
        super.onCreateView(inflater, container, savedInstanceState);

        return mRootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until setCellModels delivers data, unless it already has.
        if (cellModelsDelivered) {
            updateListState(cellModels);
            hideProgress();
        } else {
            showProgress();
        }
    }

    @Override
    protected String getViewLogName() {
        // No automatic view name; the screen view is logged by hand in onCreate.
        return null;
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void loadData() {
        // The query is plain concatenation, for example prdNo=123&deviceId=abc after the base
        // address, with requestDataWithProgress showing the spinner.
        requestDataWithProgress(HURLManager.RELATED_PRODUCT + "prdNo=" + this.prdNo + "&deviceId=" + this.deviceId, RelationProductData.class, true);
    }

    @Override
    protected void onFragmentShown() {

    }

    @Override
    protected void hideContent() {

    }

    @Override
    public int onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void setPrdNo(String productNo) {
        this.prdNo = productNo;
    }
}
