/*
 * Cell model for a centered flat button drawn by a FlatButtonCenterRow, with public fields for a
 * highlight color and text, one link URL and one title.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.FlatButtonCenterRow;

public class FlatButtonCenter extends BaseCellModel {

    public String highlightColor;
    public String highlightText;
    public String linkUrl1;
    public String title1;

    @Override
    protected CellRow initRow() {
        return new FlatButtonCenterRow(74);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
