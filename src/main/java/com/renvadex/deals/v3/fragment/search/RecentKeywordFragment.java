/*
 * Shows the recent search words stored in the app database, or a text view instead when there are
 * none. The adapter is created in recent mode in the constructor. onCreateView wires the adapter
 * to an internal listener, hides the empty view and calls loadRecentKeywords, which reads the
 * database, stores the words and calls refreshView to choose between list and empty view. The
 * internal listener relays adapter events to the listener set from outside, first checking whether
 * a delete or clear left the adapter empty. loadRecentKeywords is public so a parent can reload
 * after the database changes.
 */
package com.renvadex.deals.v3.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.category2.DividerItemDecoration;
import app.search.filter.PopularRecentKeywordListAdapter;
import app.search.filter.PopularRecentKeywordListAdapter.KeywordActionListener;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v2.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 최근검색어 뷰
 */
public class RecentKeywordFragment extends BaseFragment {
    private PopularRecentKeywordListAdapter adapter;
    private RecyclerView recentList;
    private TextView emptyView;

    private ArrayList<String> keywords = new ArrayList<>();

    /**
     * Set from outside and may be null; every forward checks it.
     */
    private KeywordActionListener listener;

    /**
     * Sits between the adapter and the outer listener so the fragment can switch to the empty view
     * when the last word is removed.
     */
    private KeywordActionListener keywordListener = new KeywordActionListener() {
        @Override
        public void onRecentWordDelete(String recentWord) {
            // A count of 0 here means the adapter holds no words when it calls back, which
            // switches to the empty text before the event is forwarded.
            if (adapter != null && adapter.getItemCount() == 0) {
                showEmptyView();
            }

            if (listener != null)
                listener.onRecentWordDelete(recentWord);
        }

        @Override
        public void onPopularWordClick(String popularWord) {
            if (listener != null)
                listener.onPopularWordClick(popularWord);
        }

        @Override
        public void onHistoryCleared() {
            if (adapter != null && adapter.getItemCount() == 0) {
                showEmptyView();
            }

            if (listener != null)
                listener.onHistoryCleared();
        }

        @Override
        public void onRecentWordClick(String recentWord) {
            if (listener != null)
                listener.onRecentWordClick(recentWord);
        }

        // The adapter's own request is dropped here; the scroll listener in onCreateView calls the
        // outer listener's onHistoryDeleteRequested directly instead.
        @Override
        public void onHistoryDeleteRequested() {
            // Not used in this fragment
        }
    };

    public RecentKeywordFragment() {
        this.adapter = new PopularRecentKeywordListAdapter();
        adapter.setRecentMode();
    }

    /**
     * Both view fields stay null until onCreateView, so a call before that only logs and changes
     * nothing.
     */
    private void showRecentList() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        else
            LogUtil.logInfo("RecentKeywordFragment", "Recent NoView (null)");

        if (recentList != null)
            recentList.setVisibility(View.VISIBLE);
    }

    private void refreshView() {
        if (adapter != null) {
            // Sets recent mode again before each data set, since the same adapter class also
            // serves the popular list.
            adapter.setRecentMode();
            adapter.setRecentWords(this.keywords);
        }

        // For example, three stored words show the list, while zero words show the empty text.
        if (keywords == null || keywords.isEmpty())
            showEmptyView();
        else
            showRecentList();
    }

    private void showEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
        else
            LogUtil.logInfo("RecentKeywordFragment", "Recent NoView (null)");

        if (recentList != null)
            recentList.setVisibility(View.GONE);
    }

    public void loadRecentKeywords() {
        try {
            // Without a database the method returns before refreshView, so the views keep whatever
            // state they had.
            if (ShockingDealsApplication.mDB == null)
                return;

            ShockingDealsDb.SearchRecentWord[] recentWords = ShockingDealsApplication.mDB.getAllSearchRecentWords();

            // A null array keeps the previous keywords, but refreshView still runs and redraws
            // them.
            if (recentWords != null) {
                ArrayList<String> tempdata = new ArrayList<>();

                for (ShockingDealsDb.SearchRecentWord r : recentWords) {
                    tempdata.add(r.text);
                }

                keywords = tempdata;
            }

            refreshView();
        } catch (Exception e) {
            LogUtil.logException("RecentKeywordFragment", e);
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_search_recent_fragment, container, false);

        recentList = (RecyclerView)mRootView.findViewById(R.id.rcv_recent_list);
        recentList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recentList.setLayoutManager(layoutManager);
        // The internal listener, not the outer one, goes to the adapter, so the empty-state checks
        // run before events are forwarded.
        adapter.setListener(keywordListener);
        recentList.setAdapter(this.adapter);
        recentList.addItemDecoration(new DividerItemDecoration(getActivity()));

        recentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (adapter != null && adapter.getItemCount() > 0 && listener != null) {
                            listener.onHistoryDeleteRequested();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException("RecentKeywordFragment", e);
                }
            }
        });

        emptyView = (TextView)mRootView.findViewById(R.id.tv_search_no_recent_word);
        // Hidden until loadRecentKeywords decides, so the empty text isn't shown over a non-empty
        // list first.
        emptyView.setVisibility(View.GONE);

        loadRecentKeywords();

        return mRootView;
    }

    public void setListener(KeywordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
