/*
 * Shows the popular search keywords in a vertical list fetched from a remote API. The adapter is
 * built in the constructor and put in popular mode, so a listener can be attached before any view
 * exists. onCreateView sets the API URL and calls requestKeywords, whose response goes to
 * parseKeywords; that replaces the keyword list and hands it to the adapter. The load-more
 * listener is shared: the adapter gets it for item actions, and the scroll listener calls it when
 * a drag starts.
 */
package com.renvadex.deals.v3.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.category2.DividerItemDecoration;
import app.search.filter.PopularRecentKeywordListAdapter;
import app.search.filter.PopularRecentKeywordListAdapter.KeywordActionListener;

import com.renvadex.deals.R;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.data.PopularKeywordData;
import com.renvadex.deals.v3.util.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class PopularKeywordFragment extends BaseFragment {
    /**
     * Created once per fragment instance, so it outlives view recreation and keeps the last parsed
     * keywords.
     */
    private PopularRecentKeywordListAdapter adapter;
    private RecyclerView popularList;

    private ArrayList<String> keywords = new ArrayList<>();
    /**
     * Stays null until onCreateView assigns it, and requestKeywords does nothing while it is null
     * or empty.
     */
    private String apiUrl;
    private KeywordActionListener loadMoreListener;

    public PopularKeywordFragment() {
        this.adapter = new PopularRecentKeywordListAdapter();
        adapter.setPopularMode();
    }

    /**
     * Any failure is caught and logged, leaving the previous keywords in place; this includes a
     * missing status or response object throwing on the chained getters. Only a status code string
     * equal to "200" with a non-null result list replaces them.
     */
    private void parseKeywords(String jsonResult) {
        try {
            if (jsonResult == null || jsonResult.length() < 1)
                return;

            Gson mapper = new Gson();
            PopularKeywordData data = mapper.fromJson(jsonResult, PopularKeywordData.class);

            if (data == null)
                return;

            if (!"200".equals(data.getStatus().getCode()))
                return;

            if (data.getResponse().getResult() == null)
                return;

            if (adapter != null) {
                // Builds a new list instead of clearing the old one, so the adapter's list is
                // swapped whole; an empty result gives an empty list.
                ArrayList<String> tempdata = new ArrayList<>();
                List<PopularKeywordData.ResultClass> result = data.getResponse().getResult();

                for (PopularKeywordData.ResultClass r : result) {
                    tempdata.add(r.getKeyword());
                }

                this.keywords = tempdata;
                adapter.setPopularWords(this.keywords);
            }
        } catch (Exception e) {
            LogUtil.logException("PopularKeywordFragment", e);
        }
    }

    public void requestKeywords() {
        if (apiUrl == null || apiUrl.length() < 1)
            return;

        // Sends a GET with EUC-KR decoding and cookies. Errors are ignored, so a failed request
        // leaves the list as it was.
        new RequestUtil()
                .setUsePost(false)
                .setCharset("euc-kr")
                .setCookieEnabled(true)
                .getString2(this.apiUrl, new RequestUtil.StringCallback() {
                    @Override
                    public void onResponse(String string) {
                        parseKeywords(string);
                    }

                    @Override
                    public void onError(String errorMessage) {}
                }
            );
    }

    /**
     * Can be called right after construction because the adapter already exists; the listener is
     * also kept for the scroll callback.
     */
    public void setLoadMoreListener(KeywordActionListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        this.adapter.setListener(loadMoreListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_search_popular_fragment, container, false);

        popularList = (RecyclerView)mRootView.findViewById(R.id.rcv_popular_list);
        popularList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        popularList.setLayoutManager(layoutManager);
        popularList.setAdapter(this.adapter);
        popularList.addItemDecoration(new DividerItemDecoration(getActivity()));

        popularList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    // Fires once per drag start on a non-empty list, not once per scrolled item.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (adapter != null && adapter.getItemCount() > 0 && loadMoreListener != null) {
                            loadMoreListener.onHistoryDeleteRequested();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException("PopularKeywordFragment", e);
                }
            }
        });

        // 인기 검색어 가져오기
        apiUrl = HURLManager.URL_API_POPULAR_KEYWORD;
        // Runs on every view creation, so the keywords are fetched again each time the page is
        // rebuilt.
        requestKeywords();

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
