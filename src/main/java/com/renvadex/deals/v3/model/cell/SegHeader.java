/*
 * Keeps a total item count string and a SegmentHeaderRow in step. The count reaches the row
 * whether it is set before or after the row is built.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SegmentHeaderRow;

public class SegHeader extends BaseCellModel{
    /**
     * Starts as an empty string, so initRow never passes null unless setTotalItems(null) was
     * called.
     */
    private String totalItems = "";
    private SegmentHeaderRow segHeaderRow;

    @Override
    protected CellRow initRow() {
        segHeaderRow = new SegmentHeaderRow(47);
        segHeaderRow.setProductCount(totalItems);
        return segHeaderRow;
    }

    @Override
    public void onClickCell(Context context) {
    }

    /**
     * If the row already exists, the new value is pushed to it at once; otherwise initRow applies
     * it later. For example, setTotalItems("12") followed by initRow gives the new row "12".
     */
    public void setTotalItems(String totalItems) {
        this.totalItems = totalItems;
        if(segHeaderRow != null){
            segHeaderRow.setProductCount(totalItems);
        }
    }

    public SegmentHeaderRow getSegHeaderRow() {
        return segHeaderRow;
    }

    public String getTotalItems() {
        return totalItems;
    }
}
