/*
 * Shows autocomplete suggestions for the typed keyword, optionally headed by one row of matching
 * categories. setData flattens the result entries into a word list and sets itemCount, adding one
 * row when categories exist. getItemViewType puts that category header at position 0, and
 * onBindViewHolder shifts word positions by one to match. Each word is drawn with the first
 * case-insensitive match of keyword given a colour span. Word and arrow clicks share one handler
 * that reports which view was tapped. setKeyword must come before rows bind, since binding
 * dereferences keyword.
 */
package app.search.filter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityHelper;
import viewholder.CellViewHolder;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.data.RecommendKeywordData;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class RecommendWordListAdapter extends RecyclerView.Adapter {
    private LinkedList<String> words = new LinkedList<>();
    /**
     * Used for both the header title and match highlighting; binding calls keyword.toLowerCase(),
     * so a null value throws, which is caught and logged.
     */
    private String keyword = null;
    /**
     * Cached row count that setData keeps equal to words.size(), plus one when the category header
     * is shown.
     */
    private int itemCount = 0;
    private RecommendKeywordData keywordData = null;
    private boolean hasCategories = false;
    private KeywordClickListener listener = null;
    /**
     * Indexed by a category's metaNo minus one, so metaNo values 1 to 8 map onto these eight
     * icons.
     */
    private final int[] categoryIcons = {
            R.drawable.meta_ic_01,
            R.drawable.meta_ic_02,
            R.drawable.meta_ic_03,
            R.drawable.meta_ic_04,
            R.drawable.meta_ic_05,
            R.drawable.meta_ic_06,
            R.drawable.meta_ic_07,
            R.drawable.meta_ic_08
    };

    @Override
    public int getItemViewType(int position) {
        if (hasCategories) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (itemCount > 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == 0) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.titleText.setText(keyword + " 카테고리");

                // Holders are recycled, so old category views are removed before refilling to
                // avoid duplicates.
                if (headerHolder.categoryContainer.getChildCount() > 0) {
                    headerHolder.categoryContainer.removeAllViews();
                }

                for (int i = 0; i < keywordData.CTGRList.size(); i++) {
                    RecommendKeywordData.CategoryData data = keywordData.CTGRList.get(i);
                    TextView categoryText = (TextView) LayoutInflater.from(headerHolder.getItemView().getContext()).inflate(R.layout.tv_search_recommend_header_ctgr_item, null);
                    categoryText.setText(data.ctgrNm);
                    // A metaNo of 3 picks the third icon; a value outside 1 to 8 throws, the outer
                    // catch logs it and the header keeps only the categories added so far.
                    categoryText.setCompoundDrawablesWithIntrinsicBounds(categoryIcons[data.metaNo - 1], 0, 0, 0);
                    AccessibilityHelper.apply(categoryText);
                    // The tag carries the category so the shared click code can read its number
                    // from the tapped view.
                    categoryText.setTag(data);
                    categoryText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                RecommendKeywordData.CategoryData data = (RecommendKeywordData.CategoryData) view.getTag();

                                if (data != null) {
                                    listener.onCategoryClick(data.ctgrNO);
                                }
                            } catch (Exception e) {
                                LogUtil.logException("RecommendWordListAdapter", e);
                            }
                        }
                    });

                    headerHolder.categoryContainer.addView(categoryText);
                }
            } else {
                WordHolder wordHolder = (WordHolder) holder;
                // With the header present, row 1 shows words[0] and row 2 shows words[1].
                int wordPosition = hasCategories ? position - 1 : position;
                String searchString = words.get(wordPosition);
                if (searchString.length() > 0) {
                    String temp = searchString;
                    temp = temp.toLowerCase();
                    // Matching lowercases both sides, so only the first occurrence of the keyword
                    // is found, whatever its case.
                    int removeStart = temp.indexOf(keyword.toLowerCase());

                    if (removeStart == -1) {
                        wordHolder.wordText.setText(searchString);
                    } else {
                        int removeCount = keyword.length();
                        // For keyword "tv" and word "Smart TV", the match starts at 6 and the span
                        // covers characters 6 to 8, the original "TV".
                        int removeEnd = removeStart + removeCount;

                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(wordHolder.getItemView().getContext().getResources().getColor(R.color.c_333333));

                        SpannableStringBuilder builder = new SpannableStringBuilder(searchString);
                        builder.setSpan(colorSpan, removeStart, removeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        wordHolder.wordText.setText(builder);
                    }
                } else {
                    wordHolder.wordText.setText("");
                }
            }
        } catch (Exception e) {
            LogUtil.logException("RecommendWordListAdapter", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_recommend_header, parent, false);
            holder = new HeaderHolder(parentView);
        } else {
            View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_recommend_word, parent, false);
            final WordHolder wordHolder = new WordHolder(parentView);
            holder = wordHolder;
            // One listener serves both the word text and the arrow icon; the tapped view's id
            // tells them apart.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // GA
                        GaClickUtil.onClick(v);
                        if (listener == null) {
                            return;
                        }
                        String value = wordHolder.wordText.getText().toString();
                        // Empty text is ignored so no blank search is requested.
                        if (StringUtil.isNotEmpty(value)) {
                            boolean directActionRequested = false;
                            if (v.getId() == R.id.iv_search_recommend_word_input) {
                                // Tapping the arrow icon marks a direct search request, and the
                                // target name passed to the listener records which view was
                                // tapped.
                                directActionRequested = true;
                            }
                            String targetName = directActionRequested ? "autokeyword_arrow" : "autokeyword_click";
                            listener.onKeywordClick(value, directActionRequested, targetName);
                        }
                    } catch (Exception e) {
                        LogUtil.logException("RecommendWordListAdapter", e);
                    }
                }
            };
            wordHolder.wordText.setOnClickListener(clickListener);
            wordHolder.inputIcon.setOnClickListener(clickListener);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(KeywordClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument empties the list; otherwise categories and words are rebuilt from the new
     * data.
     */
    public void setData(RecommendKeywordData data) {
        try {
            if (data != null) {
                keywordData = data;

                if ((data.CTGRList == null) || (data.CTGRList.isEmpty())) {
                    hasCategories = false;
                } else {
                    hasCategories = true;
                }

                ArrayList<String> wordList = new ArrayList<String>();
                ArrayList<String> kwd1List = new ArrayList<String>();

                if (!words.isEmpty()) {
                    words.clear();
                }

                // Each entry adds outKwd then outKwd1, skipping null or empty ones, so one entry
                // yields zero to two rows.
                for (RecommendKeywordData.WordData wordData : data.AKCResult) {
                    String kwd = wordData.outKwd;
                    String kwd1 = wordData.outKwd1;
                    if ((kwd != null) && (kwd.length() > 0)) {
                        wordList.add(kwd);
                        words.add(kwd);
                    }

                    if ((kwd1 != null) && (kwd1.length() > 0)) {
                        kwd1List.add(kwd1);
                        words.add(kwd1);
                    }
                }

                // For example, two entries with both keywords give four words; with categories
                // itemCount becomes five.
                itemCount = words.size();
                if (hasCategories) {
                    itemCount++; // 카테고리 아이템 추가
                }
            } else {
                // keywordData and hasCategories keep their previous values here, but with
                // itemCount zero no row binds.
                words.clear();
                itemCount = 0;
            }
        } catch (Exception e) {
            LogUtil.logException("RecommendWordListAdapter", e);
        }

        // Runs even after a caught exception, so the view always redraws with whatever state
        // setData reached.
        notifyDataSetChanged();
    }

    public interface KeywordClickListener {

        /**
         * @param value
         * @param directActionRequested  입력한 키워드로 직접 검색을 요청했을 경우
         */
        void onKeywordClick(String value, boolean directActionRequested, String targetName);


        /**
         * 추천 키워드의 카테고리를 클릭한 경우
         *
         * @param ctgrNO
         */
        void onCategoryClick(String ctgrNO);
    }

    /**
     * Accessibility setup is applied once per created holder, not on each bind.
     */
    public class WordHolder extends CellViewHolder {
        private TextView wordText = null;
        private ImageView inputIcon = null;

        public WordHolder(View parent) {
            super(parent);
            wordText = (TextView) getItemView().findViewById(R.id.tv_search_recommend_word);
            AccessibilityHelper.apply(wordText);
            inputIcon = (ImageView) getItemView().findViewById(R.id.iv_search_recommend_word_input);
            AccessibilityHelper.apply(inputIcon);
        }
    }

    /**
     * Views are looked up on the inflated header so onBindViewHolder can refill the title and
     * category row.
     */
    public class HeaderHolder extends CellViewHolder {
        private TextView titleText;
        private LinearLayout categoryContainer;

        public HeaderHolder(View parent) {
            super(parent);

            titleText = (TextView) parent.findViewById(R.id.tv_search_recommend_header_title);
            categoryContainer = (LinearLayout) parent.findViewById(R.id.ll_search_recommend_header_ctgr_root);
        }
    }
}
