/*
 * Cell model for a discount line under a benefit: supplies a BenefitBarSubRow to the list and does
 * nothing when tapped.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.BenefitBarSubRow;

/**
 * A discount line under a benefit: its name, the amount taken off and an optional description.
 */
public class BenefitBarSub extends BaseCellModel {

    private String text;
    private String value;
    /**
     * Unlike text and value, description is a public field with no getter; it stays null when not
     * filled.
     */
    public String description;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    protected CellRow initRow() {
        return new BenefitBarSubRow(44);
    }

    @Override
    public void onClickCell(Context context) {

    }

}
