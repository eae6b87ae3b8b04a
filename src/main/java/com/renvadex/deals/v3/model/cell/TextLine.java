/*
 * Holds a title and a side UI marker and is shown by a CustomerSettingRow. Neither field has a
 * setter here.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CustomerSettingRow;

public class TextLine extends BaseCellModel {

    private String titleText;
    private String sideUI;

    /**
     * True only when sideUI equals "mySegment"; null or any other value gives false.
     */
    public boolean isSegmentUi() {
        return (sideUI != null && "mySegment".equals(sideUI));
    }

    public String getItemText() {
        return titleText;
    }

    @Override
    protected CellRow initRow() {
        return new CustomerSettingRow(27);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
