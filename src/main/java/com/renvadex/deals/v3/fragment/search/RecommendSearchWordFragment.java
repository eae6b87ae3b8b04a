/*
 * Shows recommended search words for a typed keyword in a single-column list, or an empty-state
 * layout when there are none. The adapter and views are built in onCreateView. showResults and
 * showEmptyState are called from outside to switch between the two, and the click listener from
 * setListener is handed to the adapter in onActivityCreated.
 */
package com.renvadex.deals.v3.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category2.DividerItemDecoration;
import app.search.filter.RecommendWordListAdapter;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.data.RecommendKeywordData;

public class RecommendSearchWordFragment extends BaseFragment {

    private RecommendWordListAdapter adapter;
    private RecyclerView resultList;
    private LinearLayout emptyView;

    /** 외부에서 주입될 키워드 클릭 콜백 */
    private RecommendWordListAdapter.KeywordClickListener listener;

    public void showResults(String keyword, RecommendKeywordData data) {
        // Before onCreateView all three fields are null, so the call falls to showEmptyState,
        // which then changes nothing.
        if (adapter == null || resultList == null || emptyView == null) {
            showEmptyState();
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setKeyword(keyword);
        adapter.setData(data);
    }


    public void showEmptyState() {
        if (resultList != null) resultList.setVisibility(View.GONE);
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);

        if (adapter != null) adapter.setData(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter exists by this point.
        if (listener != null) adapter.setListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_search_recommend_fragment, container, false);

        // Bind widgets
        resultList = mRootView.findViewById(R.id.rcv_search_recommend);
        resultList.setHasFixedSize(true);
        emptyView = mRootView.findViewById(R.id.tv_search_recommend_nodata);

        // Configure the RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        resultList.setLayoutManager(layoutManager);
        adapter = new RecommendWordListAdapter();
        resultList.setAdapter(adapter);
        resultList.addItemDecoration(new DividerItemDecoration(getActivity()));

        return mRootView;
    }

    public void setListener(RecommendWordListAdapter.KeywordClickListener listener) {
        this.listener = listener;
    }
}
