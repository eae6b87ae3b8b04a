/*
 * Cell model that wraps a SearchResultData for the search filter and builds a SearchFilterRow. It
 * keeps that row so getRow can return it with its own type.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchFilterRow;
import com.renvadex.deals.v3.model.SearchResultData;

public class SearchCellFilter extends BaseCellModel{
    private SearchFilterRow row;
    private SearchResultData data;

    public SearchCellFilter(SearchResultData data){
        this.data = data;
    }

    public SearchResultData getData(){
        return data;
    }

    /**
     * Gives null until initRow has been called, then the row from the most recent call.
     */
    public SearchFilterRow getRow(){
        return row;
    }

    @Override
    protected CellRow initRow() {
        row = new SearchFilterRow(61);
        return row;
    }

    @Override
    public void onClickCell(Context context) {
    }
}
