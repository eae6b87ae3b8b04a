/*
 * Shows either a ranked list of popular search words or a list of recent search words with a
 * delete-all footer, in one RecyclerView, depending on the current mode. getItemCount,
 * getItemViewType and onBindViewHolder all branch on mode. Click handlers created in
 * onCreateViewHolder read the shown text and pass it to a KeywordActionListener. Deleting one
 * recent word or confirming the footer dialog edits recentWords in place and sends fine-grained
 * change notifications. Clearing also deletes the stored recent-search history and then reports
 * onHistoryCleared. A mode switch alone does not refresh the view, so callers follow it with a
 * data setter or a notify call.
 */
package app.search.filter;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import viewholder.CellViewHolder;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.util.ArrayList;

public class PopularRecentKeywordListAdapter extends RecyclerView.Adapter {
    /**
     * These constants are used both as the mode value and as the view type from getItemViewType,
     * so they must stay distinct; mode itself is only set to MOD_POPULAR or MOD_RECENT.
     */
    private final int MOD_POPULAR = 71;
    private final int MOD_RECENT = 11;
    private final int MOD_RECENT_FOOT = 12;
    private int mode = MOD_POPULAR;
    private ArrayList<String> popularWords = new ArrayList<>();
    private ArrayList<String> recentWords = new ArrayList<>();
    private KeywordActionListener listener = null;

    @Override
    public int getItemCount() {
        if (mode == MOD_POPULAR) {
            return popularWords.size();
        } else {
            if (recentWords == null) {
                return 0;
            } else if (recentWords.isEmpty()) {
                return 0;
            } else {
                return recentWords.size() + 1; // +1 버튼때문에
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == MOD_POPULAR) {
            return MOD_POPULAR;
        } else {
            // The footer is the row just past the last word, matching the extra row counted in
            // getItemCount.
            if (position == recentWords.size()) {
                return MOD_RECENT_FOOT;
            } else {
                return MOD_RECENT;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 인기 검색어이면
        if (mode == MOD_POPULAR) {
            if (popularWords.isEmpty()) {
                return;
            }
            if (position >= popularWords.size()) {
                return;
            }
            String value = popularWords.get(position);
            if (value.length() > 0) {
                PopularWordHolder popularWordHolder = (PopularWordHolder) holder;
                popularWordHolder.wordText.setText(value);
                // Rank is one-based, so position 0 shows "1".
                popularWordHolder.numberText.setText((position + 1) + "");
            }
        } else {
            if (recentWords.isEmpty()) {
                return;
            }
            // Positions at or past the list end, which in recent mode is the footer row, bind
            // nothing here; the footer's button is wired once when its holder is created.
            if (position >= recentWords.size()) {
                return;
            }

            String value = recentWords.get(position);
            if (value.length() > 0) {
                RecentWordHolder recentWordHolder = (RecentWordHolder) holder;
                recentWordHolder.wordText.setText(value);
                // The row index rides on the delete icon so its click handler knows which entry to
                // remove; removeRecentWordAt rebinds the shifted rows so these tags follow the new
                // positions.
                recentWordHolder.deleteIcon.setTag(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 인기 검색어 아이템이면
        if (viewType == MOD_POPULAR) {
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_popular_word_item, parent, false);
            final PopularWordHolder popularWordHolder = new PopularWordHolder(parentView);
            holder = popularWordHolder;
            popularWordHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // GA
                        GaClickUtil.onClick(popularWordHolder.wordText);
                        // With no listener the click only reaches analytics.
                        if (listener == null) {
                            return;
                        }
                        // The value comes from the bound TextView, so it is exactly the word the
                        // user saw.
                        String value = popularWordHolder.wordText.getText().toString();
                        listener.onPopularWordClick(value);
                    } catch (Exception e) {
                        LogUtil.logException("PopularRecentKeywordListAdapter", e);
                    }
                }
            });
        }
        // 최근 검색어 footer
        else if (viewType == MOD_RECENT_FOOT) {
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_recent_word_footer, parent, false);
            HistoryFooterHolder footerHolder = new HistoryFooterHolder(parentView);
            holder = footerHolder;
            footerHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // GA
                    GaClickUtil.onClick(view);
                    try {
                        AlertBuilder alert = new AlertBuilder(view.getContext(), "알림", "최근 검색어를\n모두 삭제하시겠습니까?");
                        alert.addDismissButton("취소");
                        alert.setPositiveButtonText("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Runs only when the confirm button is pressed; the dismiss button
                                // leaves the list untouched.
                                clearRecentWords();
                            }
                        });
                        alert.setMessageGravity(alert.show(), Gravity.CENTER);
                    } catch (Exception e) {
                        LogUtil.logException("PopularRecentKeywordListAdapter", e);
                    }
                }
            });
        }
        // 최근 검색어 아이템이면
        else {
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_recent_word_item, parent, false);
            final PopularRecentKeywordListAdapter.RecentWordHolder recentWordHolder = new PopularRecentKeywordListAdapter.RecentWordHolder(parentView);
            holder = recentWordHolder;
            recentWordHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        GoogleAnalyticsTracker.getInstance().sendEventWithValue(GaClickUtil.extractText(view), recentWordHolder.wordText.getText().toString(), -1);
                        // With no listener the handler returns before removing anything, so the
                        // row stays.
                        if (listener == null) {
                            return;
                        }
                        String value = recentWordHolder.wordText.getText().toString();
                        int pos = (int) view.getTag();
                        // The local removal happens before the listener is told; removing the last
                        // remaining word goes through clearRecentWords, so the stored history is
                        // wiped and onHistoryCleared fires in addition to onRecentWordDelete.
                        removeRecentWordAt(pos);

                        listener.onRecentWordDelete(value);
                    } catch (Exception e) {
                        LogUtil.logException("PopularRecentKeywordListAdapter", e);
                    }
                }
            });

            recentWordHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // GA
                        GaClickUtil.onClick(recentWordHolder.wordText);
                        if (listener == null) {
                            return;
                        }
                        String value = recentWordHolder.wordText.getText().toString();
                        listener.onRecentWordClick(value);
                    } catch (Exception e) {
                        LogUtil.logException("PopularRecentKeywordListAdapter", e);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * The caller's list object is stored as is, so later changes the caller makes to it show
     * through this adapter.
     */
    public void setPopularWords(ArrayList<String> words) {
        this.popularWords = words;
        notifyDataSetChanged();
    }

    public void setRecentWords(ArrayList<String> words) {
        this.recentWords = words;
        notifyDataSetChanged();
    }

    /**
     * Only changes the mode; rows keep their old view types until a setter or notifyDataSetChanged
     * triggers a rebuild.
     */
    public void setPopularMode() {
        mode = MOD_POPULAR;
    }

    public void setRecentMode() {
        mode = MOD_RECENT;
    }

    public void setListener(KeywordActionListener listener) {
        this.listener = listener;
    }

    private void removeRecentWordAt(int position) {
        // Positions outside the list are ignored, for example a stale tag after the list was
        // replaced.
        if (position < 0) {
            return;
        }

        if (position >= recentWords.size()) {
            return;
        }

        // Removing the last word is routed through clearRecentWords so the footer row goes away
        // with it.
        if (recentWords.size() == 1) {
            clearRecentWords();
        } else {
            recentWords.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward so each delete icon's tag matches
            // its new index.
            notifyItemRangeChanged(position, recentWords.size());
        }
    }

    private void clearRecentWords() {
        if (recentWords == null) {
            return;
        }
        if (recentWords.isEmpty()) {
            return;
        }
        // Adding one covers the footer row, so two words notify removal of rows 0 to 2.
        int size = recentWords.size() + 1;
        recentWords.clear();

        notifyItemRangeRemoved(0, size);
        notifyItemRangeChanged(0, size);

        // db 날리고
        ShockingDealsDb.peekInstance().deleteAllRecentSearchWords();
        if (listener != null) {
            listener.onHistoryCleared();
        }
    }

    /**
     * Callbacks raised by the row handlers; the click and per-item delete handlers do nothing more
     * than analytics when no listener is set.
     */
    public interface KeywordActionListener {
        /**
         * 인기 검색어를 클릭한 경우
         *
         * @param value
         */
        void onPopularWordClick(String value);

        /**
         * 최근 검색어를 클릭한 경우
         *
         * @param value
         */
        void onRecentWordClick(String value);

        /**
         * 최근 검색어를 아이템내부에 있는 삭제 버튼을 클릭한 경우
         *
         * @param value
         */
        void onRecentWordDelete(String value);

        /**
         * 최근 검색어 extra delete
         *
         */
        void onHistoryDeleteRequested();

        /**
         * extra delete 이후 팝업창에서 삭제 버튼을 클릭한 경우
         */
        void onHistoryCleared();
    }

    /**
     * Each holder looks up its child views once, at creation, for reuse across binds.
     */
    public class PopularWordHolder extends CellViewHolder {
        private TextView wordText = null;
        private TextView numberText = null;

        public PopularWordHolder(View parent) {
            super(parent);
            wordText = (TextView) getItemView().findViewById(R.id.tv_search_popular_word_txt);
            numberText = (TextView) getItemView().findViewById(R.id.tv_search_popular_word_number);
        }
    }

    public class RecentWordHolder extends CellViewHolder {
        private TextView wordText = null;
        private ImageView deleteIcon = null;

        public RecentWordHolder(View parent) {
            super(parent);
            wordText = (TextView) getItemView().findViewById(R.id.tv_search_recent_word_txt);
            deleteIcon = (ImageView) getItemView().findViewById(R.id.iv_btn_search_recent_word_delete_item);
        }
    }

    public class HistoryFooterHolder extends CellViewHolder {
        private Button deleteButton = null;

        public HistoryFooterHolder(View parent) {
            super(parent);
            deleteButton = (Button) getItemView().findViewById(R.id.btn_search_history_delete);
        }
    }
}
