/*
 * Cell model for one benefit line: holds the label and amount as strings, supplies a BenefitBarRow
 * to the list and ignores taps.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.BenefitBarRow;

/**
 * One benefit line of the my-price list: its name and amount in won.
 */
public class BenefitBar extends BaseCellModel {

    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    protected CellRow initRow() {
        // A new row object is made on each call; the constant passed differs for every cell class
        // shown here.
        return new BenefitBarRow(42);
    }

    @Override
    public void onClickCell(Context context) {

    }

}
