/*
 * Cell model for a coupon line that supplies a CouponInfoSubRow to the list and does nothing when
 * tapped.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CouponInfoSubRow;

/**
 * A coupon line with an option text; a value of "-1" or none means no option text.
 */
public class CouponInfoSub extends BaseCellModel {

    private String text;
    /**
     * Stored as received; the "-1" rule isn't applied in this class, so whoever reads getValue
     * must check it.
     */
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    protected CellRow initRow() {
        return new CouponInfoSubRow(49);
    }

    @Override
    public void onClickCell(Context context) {

    }

}
