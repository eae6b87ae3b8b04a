/*
 * Cell model that wraps a SearchResultData for category navigation and builds a SearchCtgrNaviRow.
 * It keeps that row so callers can reach it by its own type through getRow.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchCtgrNaviRow;
import com.renvadex.deals.v3.model.SearchResultData;

//카테고리 네비게이션 셀
public class SearchCellCtgrNavi extends BaseCellModel{
    private SearchCtgrNaviRow row;
    private SearchResultData data;

    public SearchCellCtgrNavi(SearchResultData data){
        this.data = data;
    }

    public SearchResultData getData(){
        return data;
    }

    /**
     * Returns null until initRow has run, and afterwards the row from its latest call.
     */
    public SearchCtgrNaviRow getRow(){
        return row;
    }

    @Override
    protected CellRow initRow() {
        row = new SearchCtgrNaviRow(64);
        return row;
    }

    @Override
    public void onClickCell(Context context) {
    }
}
