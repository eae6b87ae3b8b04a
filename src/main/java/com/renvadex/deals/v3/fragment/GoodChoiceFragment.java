/*
 * Shows a list screen under a titled top bar with a back button, whose rows come from one
 * GoodChoiceData response. The response is requested in onCreate, so setApiUrl must be called
 * before the fragment is created, or nothing is loaded. When the data arrives, onChangedData
 * passes its contents to setContents, which stores them in cellModels and also hands them to the
 * adapter if the view exists. If the view does not exist yet, onCreateView later gives the adapter
 * the stored list.
 */
package com.renvadex.deals.v3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category.CellAdapter;
import app.category.ListingPlayVideoAdapter;
import app.tablist.BaseListViewTabFragment2;
import listener.BackButtonListener;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.model.GoodChoiceData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.LinkedList;

public class GoodChoiceFragment extends BaseListViewTabFragment2 {

    private String apiUrl;

    private TopTitleFragment topFragment;
    private BackButtonListener backListener;

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {}

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {}

    @Override
    protected void onFragmentShown() {}

    @Override
    protected void loadData() {}

    @Override
    protected String getViewLogName() {
        return null;
    }

    @Override
    protected void hideContent() {}

    @Override
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    protected void onChangedData(BaseModel model) {
        // A null model returns before the base class ever sees it.
        if (model == null) {
            return;
        }

        // Models of any other type skip setContents but still reach the base class.
        if (model instanceof GoodChoiceData) {
            setContents(((GoodChoiceData) model).getContents());
        }

        super.onChangedData(model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.apiUrl != null) {
            // The response is parsed as GoodChoiceData, which is what onChangedData checks for.
            requestData(this.apiUrl, GoodChoiceData.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_good_choice_fragment, container, false);

        //add fragment
        topFragment = new TopTitleFragment();
        // The title bar is added as a child fragment into fl_good_choice_top_contain, and its back
        // button calls the activity's onBackPressed.
        addFragment(topFragment, R.id.fl_good_choice_top_contain, true, getChildFragmentManager());
        backListener = new BackButtonListener() {
            @Override
            public void onClickBackButton() {
                getActivity().onBackPressed();
            }
        };
        //set title
        topFragment.setBackListener(backListener);
        topFragment.setTitle(getString(R.string.ga_screen_good_choice));

        //init recycler view
        recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_good_choice);
        recyclerView.setHasFixedSize(false);

        //init cell adapter
        cellAdapter = new ListingPlayVideoAdapter();
        // Gets whatever contents arrived before the view existed.
        cellAdapter.setItems(this.cellModels);
        recyclerView.setAdapter(cellAdapter);

        //set single-column grid layout manager
        RecyclerView.LayoutManager fragmentListLayoutManager = new GridLayoutManager(getActivity(), 1);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(fragmentListLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Called only after mRootView, recyclerView and cellAdapter are assigned; its return value
        // is dropped in favour of mRootView.
        super.onCreateView(inflater, container, savedInstanceState);

        return mRootView;
    }

    public void setContents(LinkedList<BaseCellModel> list) {
        // Stored even when null, so a later onCreateView hands the adapter whatever was last set.
        this.cellModels = list;

        if (list == null) {
            return;
        }

        //init cell adapter
        if (this.cellAdapter != null) {
            // Only runs once onCreateView has created the adapter; before that, the stored list is
            // picked up there.
            this.cellAdapter.setItems(list);
        }
    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> list) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
