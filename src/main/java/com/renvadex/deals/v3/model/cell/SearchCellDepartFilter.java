/*
 * Cell model that wraps a SearchResultData for the department and seller filter and builds a
 * SearchDepartmentSellerRow. It caches that row so callers get it back typed.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchDepartmentSellerRow;
import com.renvadex.deals.v3.model.SearchResultData;

public class SearchCellDepartFilter extends BaseCellModel{
    private SearchDepartmentSellerRow row;
    private SearchResultData data;

    public SearchCellDepartFilter(SearchResultData data){
        this.data = data;
    }

    public SearchResultData getData(){
        return data;
    }

    /**
     * Null before initRow runs; each later initRow call replaces the cached row with a new one.
     */
    public SearchDepartmentSellerRow getRow(){
        return row;
    }

    @Override
    protected CellRow initRow() {
        row = new SearchDepartmentSellerRow(67);
        return row;
    }

    @Override
    public void onClickCell(Context context) {
    }
}
