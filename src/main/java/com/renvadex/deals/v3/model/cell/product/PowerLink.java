/*
 * Cell model that holds only a public url field. Tapping it does nothing, and it is drawn by a
 * PowerLinkRow constructed with 68.
 */
package com.renvadex.deals.v3.model.cell.product;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.PowerLinkRow;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

public class PowerLink extends BaseCellModel {
    public String url;

    @Override
    public void onClickCell(Context context) {
    }

    @Override
    protected CellRow initRow() {
        return new PowerLinkRow(68);
    }
}
