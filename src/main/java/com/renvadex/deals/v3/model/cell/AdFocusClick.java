/*
 * Cell model drawn by an AdFocusClickRow; callers set its two public text fields directly, and
 * clicking the cell does nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.AdFocusClickRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

public class AdFocusClick extends BaseCellModel {
    public String toolTip;

    public String titleText;

    @Override
    protected CellRow initRow() {
        return new AdFocusClickRow(75);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
