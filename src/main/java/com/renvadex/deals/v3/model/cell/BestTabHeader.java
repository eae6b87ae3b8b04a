/*
 * Cell model drawn by a BestTabHeaderRow; getRow lets outside code reach the row built when the
 * model is constructed.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.BestTabHeaderRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

public class BestTabHeader extends BaseCellModel {

    public CellRow getRow(){
        return listRow;
    }

    @Override
    protected CellRow initRow() {
        return new BestTabHeaderRow(16);
    }

    @Override
    public void onClickCell(Context context) {

    }

}
