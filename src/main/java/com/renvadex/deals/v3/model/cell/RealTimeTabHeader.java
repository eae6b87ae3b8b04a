/*
 * Holds a real-time date string for a tab header and supplies a RealTimeDateRow to display it;
 * clicks on the cell do nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.RealTimeDateRow;

public class RealTimeTabHeader extends BaseCellModel {

    /**
     * Kept exactly as given, since nothing here parses or checks its format.
     */
    private String realTimeDate;

    public void setRealTimeDate(String realTimeDate) {
        this.realTimeDate = realTimeDate;
    }

    public String getRealTimeDate() {
        return realTimeDate;
    }

    @Override
    protected CellRow initRow() {
        return new RealTimeDateRow(58);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
