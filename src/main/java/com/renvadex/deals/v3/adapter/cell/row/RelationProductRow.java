/*
 * Binds a product row through CommonProductRow, using its own layout, and then hides the bottom
 * divider. The holder extends ProductViewHolder so the parent's updateView can bind it like any
 * product row.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import viewholder.CellViewHolder;

/**
 * Product row that reuses CommonProductRow binding and hides the bottom divider.
 */
public class RelationProductRow extends CommonProductRow {

    public RelationProductRow(int viewType) {
        super(viewType);

    }

    /**
     * Uses a different layout, but the holder must still be a ProductViewHolder for the parent's
     * binding.
     */
    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {

        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_relation_product_row, parent, false);

        return new RelationProductHolder(baseView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {
        // The parent binds first, so hiding the divider afterwards is the final state of that
        // view.
        super.updateView(holder, obj, viewType);

        try {
            // Hides the divider only for this row's own holder. A layout without
            // bottom_divider_line throws here, and the catch logs it.
            if (holder instanceof RelationProductHolder) {
                holder.getBaseView().findViewById(R.id.bottom_divider_line).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException("RelationProductRow", e);
        }
    }

    /**
     * Adds nothing to ProductViewHolder; the distinct type lets updateView recognise this row.
     */
    public class RelationProductHolder extends CommonProductRow.ProductViewHolder {
        public RelationProductHolder(View baseView) {
            super(baseView);
        }
    }
}
