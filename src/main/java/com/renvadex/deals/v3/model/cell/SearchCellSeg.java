/*
 * Segment cell model that wraps a SearchResultData and builds a SearchSegRow. It keeps that row so
 * callers can reach it by its own type.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchSegRow;
import com.renvadex.deals.v3.model.SearchResultData;

public class SearchCellSeg extends BaseCellModel{//세그먼트
    private SearchSegRow row;
    private SearchResultData data;

    public SearchCellSeg(SearchResultData data){
        this.data = data;
    }

    public SearchResultData getData(){
        return data;
    }

    /**
     * Null until initRow runs; after that it is the row from the latest initRow call.
     */
    public SearchSegRow getRow(){
        return row;
    }

    @Override
    protected CellRow initRow() {
        row = new SearchSegRow(65);
        return row;
    }

    @Override
    public void onClickCell(Context context) {
    }
}
