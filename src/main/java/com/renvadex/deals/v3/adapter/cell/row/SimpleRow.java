/*
 * Behaves exactly like FooterCategoryRow: both overrides pass their arguments straight to the
 * superclass. The layout and binding are therefore the parent's, and only the class and the
 * viewType given to its constructor differ.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.ViewGroup;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import viewholder.CellViewHolder;

public class SimpleRow extends FooterCategoryRow {

    public SimpleRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int orientation, ViewGroup parent) {
        return super.newView(context, model, orientation, parent);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int orientation) {
        super.updateView(holder, model, orientation);
    }
}
