/*
 * Shows a search result's category path as a chain of inflated items. updateView reads the path
 * list from the model's SearchResultData. It hides the whole area when the list is null or empty
 * and otherwise rebuilds one item per entry on each bind. Each item carries its dispCtgrNo as a
 * tag, and a click passes that tag to the holder's click listener as the CellClickEvent value.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchCellCtgrNavi;
import com.renvadex.deals.v3.util.GaClickUtil;

import app.category.CellAdapter;
import viewholder.CellViewHolder;

import java.util.LinkedList;

public class SearchCtgrNaviRow extends TabRow
{
    public SearchCtgrNaviRow(int viewType)
    {
        super(viewType, "카테고리결과");
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_cell_ctgr_navi_row, parent, false);

        SearchCtgrNaviHolder vh = new SearchCtgrNaviHolder(view);

        return vh;
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel baseModel, int position) {
        // Unchecked casts: any other holder or model type throws ClassCastException.
        final SearchCtgrNaviHolder vh = (SearchCtgrNaviHolder) holder;
        SearchCellCtgrNavi data = (SearchCellCtgrNavi) baseModel;

        final SearchResultData model = data.getData();
        View view = vh.getView();

        LinearLayout ctgrNavi = (LinearLayout) view.findViewById(R.id.ctgr_navi);

        LinkedList<SearchResultData.DispCtgr> ctgrList = model.ctgrNaviInfo;
        if(ctgrList != null && ctgrList.size() > 0){
            // 카테고리  차원 표시
            ctgrNavi.setVisibility(View.VISIBLE);

            LinearLayout container = (LinearLayout) ctgrNavi.findViewById(R.id.container);
            // Earlier items are removed, so each bind rebuilds the path from scratch.
            container.removeAllViews();

            int cnt = model.ctgrNaviInfo.size();
            for (int i = 0; i < cnt; i++) {
                SearchResultData.DispCtgr m = model.ctgrNaviInfo.get(i);

                // Inflated with no parent; its layout params come from the container's defaults
                // when it is added.
                View ctgrItem = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_search_cell_ctgr_navi_item, null, false);

                // The first entry hides its arrow and every later entry shows one, so arrows sit
                // between entries.
                if (i == 0) {
                    ctgrItem.findViewById(R.id.icon_arrow).setVisibility(View.GONE);
                }else{
                    ctgrItem.findViewById(R.id.icon_arrow).setVisibility(View.VISIBLE);
                }

                // The title also gets the tag, but the click handler reads the tag of the whole
                // item.
                ctgrItem.findViewById(R.id.title).setTag(m.dispCtgrNo);

                ((TextView) ctgrItem.findViewById(R.id.title)).setText(m.dispObjNm);
                // The last entry is bold and all others normal. A single entry is both first, with
                // no arrow, and last, so it is bold.
                if (i == (cnt - 1)) {
                    ((TextView) ctgrItem.findViewById(R.id.title)).setTypeface(null, Typeface.BOLD);
                } else {
                    ((TextView) ctgrItem.findViewById(R.id.title)).setTypeface(null, Typeface.NORMAL);
                }
                ctgrItem.setTag(m.dispCtgrNo);
                ctgrItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GaClickUtil.onClick(view);
                        try {
                            // A tag that is not a String fails this cast and is caught and logged
                            // below.
                            final String tag = (String) view.getTag();
                            // With no listener set, a click only sends the GA event.
                            if (vh.clickListener != null) {
                                CellAdapter.CellClickEvent ce = new CellAdapter.CellClickEvent(data, getViewType());
                                ce.value =  tag;
                                vh.clickListener.onCellClick(ce, -1, -1);
                            }
                        } catch (Exception e){
                            LogUtil.logException("SearchCellCtgrNaviRow", e);
                        }
                    }
                });

                // 카테고리 차원 보여주는 부분에 추가
                container.addView(ctgrItem);
            }
        }else{
            // This branch hides the area without clearing the container, so items from an earlier
            // bind stay inside it.
            ctgrNavi.setVisibility(View.GONE);
        }

    }

    private class SearchCtgrNaviHolder extends CellViewHolder {
        public SearchCtgrNaviHolder(View view){
            super(view);
        }
    }
}
