/*
 * Product row whose updateView adds nothing: every call goes straight to
 * CommonProductRow.updateView with the same arguments.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import viewholder.CellViewHolder;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

public class SimpleProductRow extends CommonProductRow {

    public SimpleProductRow(int viewType) {
        super(viewType);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel data, int position) {
        super.updateView(viewHolder, data, position);
    }
}
