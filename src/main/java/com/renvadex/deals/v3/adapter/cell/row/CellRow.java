/*
 * Base for row types in the cell list. It keeps a view-type number, returned by getViewType and
 * changeable through setViewListType. A subclass must create its holder in newView and fill it
 * from a cell model in updateView.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.ViewGroup;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import viewholder.CellViewHolder;

public abstract class CellRow {

    private int viewListType;

    public CellRow(int viewListType) {
        this.viewListType = viewListType;
    }

    public abstract CellViewHolder newView(final Context context, final BaseCellModel cell, int position, final ViewGroup parent);
    public abstract void updateView(CellViewHolder viewHolder, final BaseCellModel cell, int position);

    public int getViewType() {
        return viewListType;
    }

    public void setViewListType(int viewListType){
        this.viewListType = viewListType;
    }

}
