/*
 * Shows the toolbar at the top of search results: total product count, a filter button with its
 * selection count, a sort selector and a layout-mode toggle. updateView fills each control from
 * the SearchCellFilter model's SearchResultData and attaches click listeners. These listeners
 * change that shared data, and SearchFilterManager for sorting, then report to the holder's
 * clickListener with action code 3 for layout mode, 1 for sort and 2 for the filter. All work runs
 * inside one try, so an exception is logged and the steps after it are skipped.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchCellFilter;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;
import app.category.CellAdapter;
import app.dialog.SearchSortingDialog;
import app.search.filter.SearchFilterManager;
import viewholder.CellViewHolder;

import java.util.LinkedList;

public class SearchFilterRow extends TabRow{
    public SearchFilterRow(int viewType){
        // TabRow receives the view type together with a fixed label string.
        super(viewType, "검색결과");
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_cell_filter_row, parent, false);
        return new SearchFilterHolder(view);
    }

    @Override
    public void updateView(final CellViewHolder cellViewHolder, BaseCellModel baseCellModel, int position) {
        final SearchFilterHolder holder = (SearchFilterHolder) cellViewHolder;

        try {
            final SearchCellFilter cell = (SearchCellFilter) baseCellModel;
            final SearchResultData data = cell.getData();

            View view = holder.getItemView();

            if(data.totCntInfo != null) {
                // A blank or missing totItems is shown as "0" before it is formatted.
                String totItems = StringUtil.trimOrDefault(data.totCntInfo.totItems, "0");
                TextView productCountView = (TextView) view.findViewById(R.id.product_count);
                productCountView.setText(DeviceUtil.formatPrice(totItems));

            }else{
                TextView productCountView = (TextView) view.findViewById(R.id.product_count);
                productCountView.setText("0");
            }

            // A blank count defaults to "0". The formatted result decides the state: anything
            // other than "0" marks the filter button selected and shows the count in parentheses,
            // otherwise the plain label is shown.
            String filterSelectCount = DeviceUtil.formatPrice(StringUtil.trimOrDefault(data.filterSelectCnt, "0"));

            if(!"0".equals(filterSelectCount)) {
                view.findViewById(R.id.select_filter).setSelected(true);
                TextView filterCountView = (TextView) view.findViewById(R.id.filter_count);
                filterCountView.setText("(" + DeviceUtil.formatPrice(filterSelectCount) + ")");
            }
            else {
                view.findViewById(R.id.select_filter).setSelected(false);
                TextView filterCountView = (TextView) view.findViewById(R.id.filter_count);
                filterCountView.setText("필터");
            }

            final ImageView viewTypeImage = (ImageView) view.findViewById(R.id.view_type_img);

            // "grid" and "expansion" get the two gallery icons. Null or any other value shows the
            // list icon.
            if(data.viewType != null){
                if("grid".equals(data.viewType)){
                    viewTypeImage.setImageResource(R.drawable.ic_view_gallery_s);
                }else if("expansion".equals(data.viewType)){
                    viewTypeImage.setImageResource(R.drawable.ic_view_gallery_b);
                }else{
                    viewTypeImage.setImageResource(R.drawable.ic_view_list);
                }
            }else{
                viewTypeImage.setImageResource(R.drawable.ic_view_list);
            }

            // cycles list -> grid -> expansion -> list
            view.findViewById(R.id.view_type_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaClickUtil.onClick(v);
                    // The new mode is written into the shared data.viewType, so later binds keep
                    // it. A value that is neither null, "list" nor "grid" falls to "list".
                    if(data.viewType == null || data.viewType.equals("list")){
                        data.viewType = "grid";
                        viewTypeImage.setImageResource(R.drawable.ic_view_gallery_s);
                    }else if(data.viewType.equals("grid")){
                        data.viewType = "expansion";
                        viewTypeImage.setImageResource(R.drawable.ic_view_gallery_b);
                    }else {
                        data.viewType = "list";
                        viewTypeImage.setImageResource(R.drawable.ic_view_list);
                    }

                    CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(cell, getViewType());
                    // The event value carries the new mode, so the receiver does not need to read
                    // the model.
                    clickEvent.value = data.viewType;
                    holder.clickListener.onCellClick(clickEvent, 3, -1);
                }
            });

            view.findViewById(R.id.sorting_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaClickUtil.onClick(v);
                    try {
                        new SearchSortingDialog(holder.getItemView().getContext(), data.sort, new SearchSortingDialog.SortListener() {
                            @Override
                            public void onSortSelected(SearchResultData.SortItem item) {

                                try {
                                    if (holder.clickListener != null) {
                                        // The chosen sort is recorded under data.dataKey before
                                        // the event is sent. Both steps happen only when a
                                        // clickListener is set.
                                        SearchFilterManager.getInstance().selectSort(data.dataKey, item);
                                        CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(cell, getViewType());
                                        // The receiver gets the item's parameter key as value and
                                        // its sort code as sortCode.
                                        clickEvent.value = item._paramKey;
                                        clickEvent.sortCode = item.sortCd;
                                        holder.clickListener.onCellClick(clickEvent, 1, -1);
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException("SearchCellFilterRow",e);
                                }
                            }
                        }).show();

                    }catch(Exception e){
                        LogUtil.logException("SearchCellFilterRow", e);
                    }
                }
            });

            view.findViewById(R.id.select_filter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GaClickUtil.onClick(v);
                    try {
                        if (holder.clickListener != null) {
                            CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(cell, getViewType());
                            // The filter button sends only the model and code 2, with no extra
                            // values.
                            holder.clickListener.onCellClick(clickEvent, 2, -1);
                        }
                    }catch(Exception e){
                        LogUtil.logException("SearchCellFilterRow",e);
                    }
                }
            });

            TextView sortingView = (TextView)view.findViewById(R.id.sorting_img);
            // This default label stays unless an item with select exactly "Y" is found below.
            sortingView.setText("낮은가격순");

            LinkedList<SearchResultData.SortItem> items = data.sort.items;
            for(int i=0; i<items.size();i++){
                SearchResultData.SortItem sortItem = items.get(i);
                if("Y".equals(sortItem.select)) {
                    TextView selectedSortingImage = (TextView)view.findViewById(R.id.sorting_img);
                    selectedSortingImage.setText(sortItem.dispObjNm);
                    break;
                }
            }
            // measure(0, 0) passes unspecified specs, which gives the text's natural width.
            // setWidth then fixes the view to that width so it fits the chosen sort name.
            sortingView.measure(0, 0);
            sortingView.setWidth(sortingView.getMeasuredWidth());
        }catch(Exception e){
            LogUtil.logException("SearchCellFilterRow", e);
        }
    }

    /**
     * The holder keeps no view fields, so updateView looks up each view by id on every bind.
     */
    class SearchFilterHolder extends CellViewHolder {

        public SearchFilterHolder(View itemView) {
            super(itemView);
        }

    }
}
