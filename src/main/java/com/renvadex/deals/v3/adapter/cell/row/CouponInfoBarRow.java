/*
 * Shows a single line of text from a CouponInfoBar model: newView inflates the info-bar layout
 * with a holder that caches its title view, and updateView copies the model's text into that view.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CouponInfoBar;

import viewholder.CellViewHolder;

public class CouponInfoBarRow extends CellRow {

    /**
     * Caches the title view lookup, so each bind skips findViewById.
     */
    public class CouponInfoViewHolder extends CellViewHolder {
        private TextView titleView;
        public CouponInfoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }

    public CouponInfoBarRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int orientation, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_coupon_info_bar, parent, false);
        return new CouponInfoViewHolder(v);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int orientation) {
        // Both type checks must pass; a mismatched holder or model leaves the view's existing text
        // unchanged rather than throwing.
        if (holder instanceof CouponInfoViewHolder) {
            CouponInfoViewHolder viewHolder = (CouponInfoViewHolder) holder;
            if (model instanceof CouponInfoBar) {
                CouponInfoBar infoBar = (CouponInfoBar) model;
                viewHolder.titleView.setText(infoBar.getText());

            }
        }
    }
}
