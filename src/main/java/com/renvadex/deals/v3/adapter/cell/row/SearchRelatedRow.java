/*
 * Builds the related-search-keyword cell: one text item per keyword, placed in a scrolling
 * container that is hidden when there are no keywords. Each tap reports a cell click carrying the
 * keyword through the holder's click listener. A wrong holder or model type throws at the casts,
 * is caught and logged, and leaves the row unbound.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchCellRelatedStr;
import com.renvadex.deals.v3.util.GaClickUtil;

import app.category.CellAdapter;
import viewholder.CellViewHolder;

/**
 * 연관검색어 cell row
 */
public class SearchRelatedRow extends TabRow {
    private class RelatedViewHolder extends CellViewHolder {
        public RelatedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SearchRelatedRow(int viewType) {
        // Passes this row's view type and its fixed tab label to TabRow.
        super(viewType, "연관검색어");
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cellModel, int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_search_cell_related_row, parent, false);
        return new RelatedViewHolder(view);
    }

    @Override
    public void updateView(final CellViewHolder cellViewHolder, final BaseCellModel cellModel, int position) {
        try {
            RelatedViewHolder viewHolder = (RelatedViewHolder) cellViewHolder;
            SearchCellRelatedStr cellRelatedStr = (SearchCellRelatedStr) cellModel;
            SearchResultData data = cellRelatedStr.getData();
            //연관검색어 View holding
            View rootView = viewHolder.getItemView();
            View scrollContainer = rootView.findViewById(R.id.containerLayoutScroll);
            //연관 검색어 parent
            LinearLayout relatedKeywordParent;
            // A null or empty keyword list hides the whole scroll container.
            if (data.relatedKeywordList == null || data.relatedKeywordList.isEmpty()) {
                scrollContainer.setVisibility(View.GONE);
            } else {
                scrollContainer.setVisibility(View.VISIBLE);
                //연관 검색어 row
                LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
                relatedKeywordParent = (LinearLayout) rootView.findViewById(R.id.relate_container);
                // Old keyword views are removed first; otherwise a recycled holder would show the
                // previous result's keywords alongside the new ones.
                relatedKeywordParent.removeAllViews();
                //연관 검색어 아이템 만큼 반복
                for (int i=0; i<data.relatedKeywordList.size(); i++) {
                    SearchResultData.RelatedKeywordList related = data.relatedKeywordList.get(i);
                    // Each item is inflated with no parent and added below, so the item root's own
                    // layout params from the XML are not applied.
                    View relatedView = inflater.inflate(R.layout.layout_search_cell_related_row_item, null, false);
                    ((TextView)relatedView.findViewById(R.id.text_result)).setText(related.text);

                    relatedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GaClickUtil.onClick(v);
                            try {
                                // The keyword comes from the tag set just after this listener is
                                // attached, which always happens before any click.
                                String keyword = (String)v.getTag();
                                if (viewHolder.clickListener != null) {
                                    // The event pairs the bound model with this row's view type;
                                    // nothing is sent when the holder has no listener.
                                    CellAdapter.CellClickEvent event = new CellAdapter.CellClickEvent(cellRelatedStr, getViewType());
                                    event.value = keyword;
                                    // The keyword travels in event.value; -1 and -1 are passed as
                                    // the two position arguments.
                                    viewHolder.clickListener.onCellClick(event, -1, -1);
                                }
                            } catch (Exception e) {
                                LogUtil.logException("SearchCellSegRow", e);
                            }
                        }
                    });
                    // The tag holds the same keyword text that the item displays.
                    relatedView.setTag(related.text);
                    relatedKeywordParent.addView(relatedView);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SearchCellSegRow", e);
        }
    }
}
