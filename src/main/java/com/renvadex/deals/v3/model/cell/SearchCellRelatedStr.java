/*
 * Cell model that wraps a SearchResultData for related search strings and builds a
 * SearchRelatedRow. It caches the row for typed access.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchRelatedRow;
import com.renvadex.deals.v3.model.SearchResultData;

public class SearchCellRelatedStr extends BaseCellModel{
    private SearchRelatedRow row;
    private SearchResultData data;

    public SearchCellRelatedStr(SearchResultData data){
        this.data = data;
    }

    public SearchResultData getData(){
        return data;
    }

    public SearchRelatedRow getRow(){
        return row;
    }

    /**
     * Each call replaces the cached row, so getRow always returns the newest row and null before
     * the first call.
     */
    @Override
    protected CellRow initRow() {
        row = new SearchRelatedRow(71);
        return row;
    }

    @Override
    public void onClickCell(Context context) {
    }
}
