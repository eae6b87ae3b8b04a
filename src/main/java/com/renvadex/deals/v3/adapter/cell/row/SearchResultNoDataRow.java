/*
 * Fills a no-results cell whose wording depends on the noData type string of the
 * SearchResultNoData model. newView inflates the layout with a holder that caches nothing, so
 * updateView looks up the title and subtitle views on every bind and sets the text for one of four
 * known types.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchResultNoData;
import com.renvadex.deals.v3.util.StringUtil;

import viewholder.CellViewHolder;

public class SearchResultNoDataRow extends CellRow {

    private class NoDataViewHolder extends CellViewHolder {
        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SearchResultNoDataRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int orientation, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_search_result_sd_item_no_data, parent, false);
        return new NoDataViewHolder(v);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int orientation) {
        if(model instanceof SearchResultNoData){
            SearchResultNoData searchResultNoData = (SearchResultNoData) model;
            // The value returned by StringUtil.trimOrEmpty is compared exactly; any type other
            // than the four below sets no text, so both views keep whatever they already showed.
            String type = StringUtil.trimOrEmpty(searchResultNoData.noData);

            TextView titleView = (TextView) holder.getItemView().findViewById(R.id.title);
            TextView subtitleView = (TextView) holder.getItemView().findViewById(R.id.sub_title);

            if("search".equals(type)) {
                titleView.setText("검색 결과가 없습니다.");
                subtitleView.setText("다른 검색어를 입력해 보거나,\n검색어가 정확한지 다시 한 번 확인해 주세요.");

            } else if("dealSearch".equals(type)) {
                titleView.setText("쇼킹딜 검색 결과가 없습니다. ");
                subtitleView.setText("11번가 검색결과를 확인해 보세요.");

            } else if("prohibited".equals(type)) {
                titleView.setText("고객님께 양해 말씀 드립니다.");

                // Writes the empty string back into the model so that the length used for the
                // spans below is never taken from null.
                if (searchResultNoData.prohibitedWord == null) {
                    searchResultNoData.prohibitedWord = "";
                }

                SpannableString spanString = new SpannableString("'" + searchResultNoData.prohibitedWord + "'에 대한 검색결과는 현재 제공하지 않습니다.");
                // The bold and red spans cover just the word between the quotes. For "abc" the
                // text starts "'abc'", so indices 1 to 4 select abc; an empty word gives a
                // zero-length span.
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 1, searchResultNoData.prohibitedWord.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.rgb(225, 41, 30)), 1, searchResultNoData.prohibitedWord.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitleView.setText(spanString);

            } else if("departmentMall".equals(type)) {
                titleView.setText("백화점&몰 상품이 없습니다");
                // Clears the subtitle explicitly, so no earlier text stays under this title.
                subtitleView.setText("");
            }
        }
    }
}
