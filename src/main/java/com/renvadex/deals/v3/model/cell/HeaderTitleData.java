/*
 * Cell model for a list header that carries a type and a title, supplies a HeaderTitleRow and does
 * nothing on tap.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.HeaderTitleRow;

/**
 * List header: the realtime date ("rise") or the today-open banner ("open" or "close").
 */
public class HeaderTitleData extends BaseCellModel {

    /**
     * Kept as the raw string; nothing here checks it against the known values, so an unknown type
     * reaches the row unchanged.
     */
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    protected CellRow initRow() {
        return new HeaderTitleRow(60);
    }

    @Override
    public void onClickCell(Context context) {

    }

}
