/*
 * Inflates a fixed power-link cell layout and wraps it in a holder that exposes the root view.
 * Binding a model changes nothing, so the cell shows only what the layout defines.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import viewholder.CellViewHolder;

public class PowerLinkRow2 extends CellRow {

    public PowerLinkRow2(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.cell_power_link, parent, false);

        return new PowerLinkHolder(baseView);
    }

    /**
     * Does nothing on bind, so a recycled cell keeps its inflated state.
     */
    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {

    }


    public class PowerLinkHolder extends CellViewHolder {
        /**
         * Public reference to the root view given to the constructor.
         */
        public View view;
        public PowerLinkHolder(View baseView) {
            super(baseView);
            view = baseView;
        }
    }
}
