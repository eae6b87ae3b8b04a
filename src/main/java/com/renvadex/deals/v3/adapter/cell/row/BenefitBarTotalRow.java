/*
 * Renders the total line of a benefit breakdown: newView inflates the total-row layout and caches
 * its title and price views in a BenefitBarTotalHolder, and updateView fills them from a
 * BenefitBarTotal model. The price is the formatted value followed by the currency suffix 원.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.BenefitBarTotal;

import viewholder.CellViewHolder;

public class BenefitBarTotalRow extends CellRow {

    public BenefitBarTotalRow(int row) {
        super(row);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_benefit_bar_total_row, parent, false);
        return new BenefitBarTotalHolder(convertView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel data, int position) {
        // A wrong holder or model type returns without touching the views, so a recycled view
        // keeps its old text.
        if(holder instanceof BenefitBarTotalHolder == false)
            return;

        BenefitBarTotalHolder viewHolder = (BenefitBarTotalHolder) holder;

        if(data instanceof BenefitBarTotal == false)
            return;

        BenefitBarTotal benefitBarTotal = (BenefitBarTotal) data;
        viewHolder.titleView.setText(benefitBarTotal.getText());
        // Unlike the sub rows, no minus sign is added; the suffix is appended after formatting, so
        // the model value stays numeric.
        viewHolder.priceView.setText(NumberFormatUtil.addCommas(benefitBarTotal.getValue()) + "원");
    }

    public class BenefitBarTotalHolder extends CellViewHolder {
        private TextView titleView;
        private TextView priceView;

        public BenefitBarTotalHolder(View parent) {
            super(parent);
            titleView = (TextView) parent.findViewById(R.id.tv_title);
            priceView = (TextView) parent.findViewById(R.id.tv_price);
        }
    }
}
