/*
 * Binds the search sex and age selector: two sex buttons and four age labels, filled from the
 * result's segment sort info. Each tap stores the tapped segment with SearchFilterManager under
 * the result's data key, then reports a cell click through the holder's listener. Each segment
 * gets the shared parameter key copied in during binding, so the filter manager receives the key
 * along with the segment.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchCellSeg;
import com.renvadex.deals.v3.util.GaClickUtil;

import app.search.filter.SearchFilterManager;
import app.category.CellAdapter;
import viewholder.CellViewHolder;

/**
 * 검색시 성/나이 셀렉 cell row
 */
public class SearchSegRow extends TabRow {
    private class SegViewHolder extends CellViewHolder {
        public SegViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SearchSegRow(int viewType) {
        super(viewType, "검색결과");
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cellModel, int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_search_cell_seg_row, parent, false);
        return new SegViewHolder(view);
    }

    @Override
    public void updateView(final CellViewHolder cellViewHolder, final BaseCellModel cellModel, int position) {
        final SegViewHolder viewHolder = (SegViewHolder) cellViewHolder;
        try {
            final SearchCellSeg cellRelatedStr = (SearchCellSeg) cellModel;
            final SearchResultData data = cellRelatedStr.getData();

            //성/나이 셀렉 View holding
            View rootView = viewHolder.getItemView();
            View ageParent = rootView.findViewById(R.id.age_layout);
            // The container's own click listener is cleared, so only the individual buttons react.
            ageParent.setOnClickListener(null);
            // The selector is hidden when the sort info or either of its lists is null; empty
            // lists still show it.
            if (data.segSortInfo == null || data.segSortInfo.sex == null || data.segSortInfo.ages == null) {
                ageParent.setVisibility(View.GONE);
            } else {
                ageParent.setVisibility(View.VISIBLE);
                //성별셀렉 아이템 만큼 반복
                for (int i=0; i < data.segSortInfo.sex.size(); i++) {
                    // Only the first two sex entries are used: index 0 binds the male view and
                    // index 1 the female view. Further entries are skipped.
                    if (i >= 2) {
                        continue;
                    }
                    SearchResultData.Seg seg = data.segSortInfo.sex.get(i);
                    // The shared parameter key is copied into each segment so it travels with the
                    // segment to setSegParameter.
                    seg._paramKey = data.segSortInfo.parmaKey;
                    int sexViewId = 0;
                    if (i == 0) {
                        sexViewId = R.id.select_male;
                    } else {
                        sexViewId = R.id.select_female;
                    }
                    // Selection here matches "Y" exactly, while the age labels below accept it in
                    // any case.
                    ageParent.findViewById(sexViewId).setSelected("Y".equals(seg.select));
                    ageParent.findViewById(sexViewId).setTag(seg);
                    ageParent.findViewById(sexViewId).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GaClickUtil.onClick(view);
                            SearchResultData.Seg seg = (SearchResultData.Seg)view.getTag();
                            // The filter is updated first; then the click is reported with 1 and
                            // -1 as the two position arguments.
                            SearchFilterManager.getInstance().setSegParameter(data.dataKey, seg);
                            if (viewHolder.clickListener != null) {
                                CellAdapter.CellClickEvent event = new CellAdapter.CellClickEvent(cellRelatedStr, getViewType());
                                viewHolder.clickListener.onCellClick(event, 1, -1);
                            }
                        }
                    });
                }

                //나이셀렉 아이템 만큼 반복
                int[] ageViewIds = new int[] {R.id.tv_age_01, R.id.tv_age_02, R.id.tv_age_03, R.id.tv_age_04};
                // There are four fixed age views. With three ages the fourth is hidden, and any
                // ages beyond four are never shown.
                for (int i=0; i<ageViewIds.length; i++) {
                    if (i >= data.segSortInfo.ages.size()) {
                        ageParent.findViewById(ageViewIds[i]).setVisibility(View.GONE);
                        continue;
                    }
                    SearchResultData.Seg seg = data.segSortInfo.ages.get(i);
                    seg._paramKey = data.segSortInfo.parmaKey;
                    // This findViewById call uses the generic return type, so no cast to TextView
                    // is needed.
                    TextView ageTextView = ageParent.findViewById(ageViewIds[i]);
                    ageTextView.setVisibility(View.VISIBLE);
                    ageTextView.setTag(seg);
                    ageTextView.setText(seg.dispObjNm);
                    ageTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GaClickUtil.onClick(view);
                            SearchResultData.Seg seg = (SearchResultData.Seg)view.getTag();
                            SearchFilterManager.getInstance().setSegParameter(data.dataKey, seg);
                            if (viewHolder.clickListener != null) {
                                CellAdapter.CellClickEvent event = new CellAdapter.CellClickEvent(cellRelatedStr, getViewType());
                                viewHolder.clickListener.onCellClick(event, 1, -1);
                            }
                        }
                    });
                    //스타일 적용
                    if ("Y".equalsIgnoreCase(seg.select)) {
                        ageTextView.setTextColor(Color.parseColor("#111111"));
                        ageTextView.setTypeface(null, Typeface.BOLD);
                    } else {
                        ageTextView.setTextColor(Color.parseColor("#777777"));
                        ageTextView.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        } catch (Exception e) {
            // A wrong model type or a missing view is logged here and leaves the selector partly
            // bound.
            LogUtil.logException("SearchCellSegRow", e);
        }
    }
}
