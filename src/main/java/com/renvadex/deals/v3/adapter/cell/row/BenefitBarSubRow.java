/*
 * Renders one benefit line of a price breakdown: newView inflates the row layout and caches its
 * three text views in a BenefitBarSubHolder, and updateView later fills those views from a
 * BenefitBarSub model. The value is shown with a leading "- " so it reads as a deduction, and the
 * description line is shown only when it has visible text.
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
import com.renvadex.deals.v3.model.cell.BenefitBarSub;
import com.renvadex.deals.v3.util.StringUtil;

import viewholder.CellViewHolder;

public class BenefitBarSubRow extends CellRow {

    public BenefitBarSubRow(int row) {
        super(row);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_benefit_bar_sub_row, parent, false);
        return new BenefitBarSubHolder(convertView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel data, int position) {
        // A mismatched holder or model makes updateView return silently, leaving whatever a
        // recycled view showed before.
        if(holder instanceof BenefitBarSubHolder == false)
            return;

        BenefitBarSubHolder viewHolder = (BenefitBarSubHolder) holder;

        if(data instanceof BenefitBarSub == false)
            return;

        BenefitBarSub benefitBarSub = (BenefitBarSub) data;
        viewHolder.titleView.setText(benefitBarSub.getText());
        // The "- " prefix is added here, not in the model, so getValue() stays a plain number.
        viewHolder.priceView.setText("- " + NumberFormatUtil.addCommas(benefitBarSub.getValue()));

        // Both branches are needed because holders are recycled: without the GONE branch, a row
        // with no description would keep the previous row's text.
        if(StringUtil.isNotBlank(benefitBarSub.description)) {
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.descriptionView.setText(benefitBarSub.description);
        } else {
            viewHolder.descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Inner (non-static) holder; each instance keeps a reference to its enclosing row object.
     */
    public class BenefitBarSubHolder extends CellViewHolder {
        private TextView titleView;
        private TextView priceView;
        private TextView descriptionView;

        public BenefitBarSubHolder(View parent) {
            super(parent);
            titleView = (TextView) parent.findViewById(R.id.tv_title);
            priceView = (TextView) parent.findViewById(R.id.tv_price);
            descriptionView = (TextView) parent.findViewById(R.id.tv_description);
        }
    }
}
