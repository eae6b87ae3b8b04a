/*
 * Shows a search-result filter bar with a sort selector and a department toggle, and turns taps on
 * either one into a request URL for the list. updateView shows or hides each control from the
 * bound CommonProductFilter and stores that model as the view's tag. Each click listener reads the
 * model back from the tag and builds the URL from commonApiUrl plus the current sort and
 * department values. The URL is then handed to the holder's clickListener in a
 * CellAdapter.CellClickEvent. Any exception during binding or clicking is logged and swallowed.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CommonProductFilter;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;
import app.category.CellAdapter;
import app.dialog.SearchSortingDialog;
import viewholder.CellViewHolder;

public class CommonProductFilterRow extends CellRow {
    public CommonProductFilterRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_product_filter_row, parent, false);
        return new CommonProductFilterHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel baseCellModel, int position) {
        try {
            // If the holder or the model has another type, the row is left exactly as it was.
            if (holder instanceof CommonProductFilterHolder && baseCellModel instanceof CommonProductFilter) {
                final CommonProductFilterHolder cellViewHolder = (CommonProductFilterHolder) holder;
                final CommonProductFilter commonProductFilter = (CommonProductFilter) baseCellModel;

                if(commonProductFilter.sort != null) {
                    cellViewHolder.sortLayout.setVisibility(View.VISIBLE);

                    // Takes the first item whose trimmed select is "Y", ignoring case. If no item
                    // is selected, sortTitle keeps whatever text it already had.
                    for(final SearchResultData.SortItem item : commonProductFilter.sort.items) {
                        if ("Y".equalsIgnoreCase(StringUtil.trimOrEmpty(item.select))){
                            cellViewHolder.sortTitle.setText(item.dispObjNm);
                            break;
                        }
                    }

                    // The listener reads the model from the tag at click time, not from this bind.
                    // A reused row view therefore always acts on the model bound to it most
                    // recently.
                    cellViewHolder.sortLayout.setTag(commonProductFilter);
                    cellViewHolder.sortLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                GaClickUtil.onClick(v);
                                final CommonProductFilter tag = (CommonProductFilter)v.getTag();
                                // The dialog is given the model's sort block, and onSortSelected
                                // receives the item the user picked.
                                new SearchSortingDialog(cellViewHolder.getItemView().getContext(), tag.sort, new SearchSortingDialog.SortListener() {
                                    @Override
                                    public void onSortSelected(SearchResultData.SortItem item) {
                                        try {
                                            String commonApiUrl = tag.commonApiUrl;
                                            // Example: a commonApiUrl of "base", an item with
                                            // _paramKey "sort" and sortCd "P", and a department
                                            // with parmaKey "dept" and select "Y" give
                                            // "base&sort=P&dept=Y".
                                            commonApiUrl += "&" + item._paramKey + "=" + item.sortCd;
                                            if(tag.department != null) {
                                                // The department's current select value is appended
                                                // so that changing the sort keeps the department
                                                // state.
                                                commonApiUrl += "&" + tag.department.parmaKey + "=" + tag.department.select;
                                            }

                                            if (cellViewHolder.clickListener != null) {
                                                // The event carries the model and this row's view
                                                // type. Nothing is sent when no clickListener is
                                                // set.
                                                CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(tag, getViewType());
                                                clickEvent.url = commonApiUrl;
                                                // Both controls send -1, -1 as action codes and rely
                                                // on the URL in url.
                                                cellViewHolder.clickListener.onCellClick(clickEvent, -1, -1);
                                            }
                                        } catch (Exception e) {
                                            LogUtil.logException("CommonProductFilterRow", e);
                                        }
                                    }
                                }).show();
                            }catch(Exception e){
                                LogUtil.logException("CommonProductFilterRow", e);
                            }
                        }
                    });
                }else{
                    cellViewHolder.sortLayout.setVisibility(View.GONE);
                }

                final CommonProductFilter.Department department = commonProductFilter.department;
                // The department is shown only when its trimmed display equals "Y" exactly, with
                // case counting. select, by contrast, is compared without regard to case.
                if(department != null && "Y".equals(StringUtil.trimOrEmpty(department.display))){
                    cellViewHolder.departLayout.setVisibility(View.VISIBLE);
                    cellViewHolder.departTitle.setText(commonProductFilter.department.dispObjNm);
                    cellViewHolder.departLayout.setTag(commonProductFilter);
                    // The selected state of the layout mirrors the department's select flag.
                    cellViewHolder.departLayout.setSelected("Y".equalsIgnoreCase(commonProductFilter.department.select) ? true : false);

                    cellViewHolder.departLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GaClickUtil.onClick(v);
                            try {
                                final CommonProductFilter tag = (CommonProductFilter)v.getTag();
                                String commonApiUrl = tag.commonApiUrl;
                                // This appends departmentChoice, not select, as the department
                                // value. Example: "base" with parmaKey "dept" and departmentChoice
                                // "N" becomes "base&dept=N" before the sort is added.
                                commonApiUrl += "&" + tag.department.parmaKey + "=" + tag.department.departmentChoice;

                                // keep the currently selected sort in the request
                                SearchResultData.SortItem selectedItem = null;
                                if(tag.sort != null && tag.sort.items != null && tag.sort.items.size() > 0){
                                    for(SearchResultData.SortItem item : tag.sort.items){
                                        if(item != null &&  "Y".equalsIgnoreCase(StringUtil.trimOrEmpty(item.select))){
                                            selectedItem = item;
                                            break;
                                        }
                                    }
                                    // When no sort item is marked "Y", the URL carries no sort
                                    // parameter. Note that this path uses sort.parmaKey as the
                                    // key, while the dialog path uses the item's _paramKey.
                                    if(selectedItem != null){
                                        commonApiUrl += "&" + tag.sort.parmaKey + "=" + selectedItem.sortCd;
                                    }
                                }

                                if (cellViewHolder.clickListener != null) {
                                    CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(tag, getViewType());
                                    clickEvent.url = commonApiUrl;
                                    cellViewHolder.clickListener.onCellClick(clickEvent, -1, -1);
                                }
                            }catch(Exception e){
                                LogUtil.logException("CommonProductFilterRow", e);
                            }
                        }
                    });
                }else{
                    cellViewHolder.departLayout.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            LogUtil.logException("CommonProductFilterRow", e);
        }
    }

    /**
     * Looks up the two layouts and two titles once, when the holder is created, so binding does no
     * view lookups.
     */
    public class CommonProductFilterHolder extends CellViewHolder {
        public RelativeLayout sortLayout;
        public TextView sortTitle;

        public RelativeLayout departLayout;
        public TextView departTitle;


        public CommonProductFilterHolder(View itemView) {
            super(itemView);

            sortLayout = itemView.findViewById(R.id.sort_view);
            sortTitle = itemView.findViewById(R.id.sort_title);

            departLayout = itemView.findViewById(R.id.depart_view);
            departTitle = itemView.findViewById(R.id.depart_title);
        }
    }
}
