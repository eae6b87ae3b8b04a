/*
 * Shows one benefit amount as a title plus the cell's value run through NumberFormatUtil.addCommas
 * with "원" appended. newView inflates the layout, and updateView binds only when the holder is a
 * BenefitBarHolder and the cell is a BenefitBar.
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
import com.renvadex.deals.v3.model.cell.BenefitBar;

import viewholder.CellViewHolder;

public class BenefitBarRow extends CellRow {
    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_benefit_bar_row, parent, false);
        return new BenefitBarHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel cell, int index) {
        // A holder from another row type is skipped before the cast.
        if (!(holder instanceof BenefitBarHolder)) {
            return;
        }
        BenefitBarHolder benefitBarHolder = (BenefitBarHolder) holder;
        if (cell instanceof BenefitBar) {
            BenefitBar benefitBar = (BenefitBar) cell;

            benefitBarHolder.titleText.setText(benefitBar.getText());
            // The formatted value is joined with the "원" suffix, so the price text always ends
            // with that unit.
            benefitBarHolder.priceText.setText(NumberFormatUtil.addCommas(benefitBar.getValue())+ "원");
        }
    }

    public BenefitBarRow(int viewType) {
        super(viewType);
    }

    public class BenefitBarHolder extends CellViewHolder {
        private TextView titleText;
        private TextView priceText;


        public BenefitBarHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
        }
    }
}
