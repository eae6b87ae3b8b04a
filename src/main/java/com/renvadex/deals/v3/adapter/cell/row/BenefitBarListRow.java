/*
 * Renders one benefit line: a title and an icon chosen by the cell's key string. For the
 * "couponDsc" key it also shows a coupon link that opens a price-coupon dialog. newView inflates
 * the layout and caches the three child views in BenefitBarListHolder, and updateView binds a
 * BenefitBarList into them.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.BenefitBarList;

import app.dialog.MyPriceCouponDialog;
import viewholder.CellViewHolder;

public class BenefitBarListRow extends CellRow {
    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_benefit_bar_list_row, parent, false);
        return new BenefitBarListHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel cell, int index) {
        // Holders made by other row types are left alone, so the casts below cannot fail.
        if (!(holder instanceof BenefitBarListHolder)) {
            return;
        }
        BenefitBarListHolder benefitBarHolder = (BenefitBarListHolder) holder;
        if (cell instanceof BenefitBarList) {

            BenefitBarList benefitBarList = (BenefitBarList) cell;

            benefitBarHolder.titleText.setText(benefitBarList.getText());
            // A key that matches none of the three branches sets only the title, and the icon and
            // coupon link keep whatever state the view had before.
            if (benefitBarList.getKey().equals("pointDsc")) {
                benefitBarHolder.icon.setImageResource(R.drawable.ic_point);
                benefitBarHolder.couponText.setVisibility(View.GONE);
                // The listener is cleared as well as hidden, so a recycled view that last showed a
                // coupon drops its old click target.
                benefitBarHolder.couponText.setOnClickListener(null);
            } else if (benefitBarList.getKey().equals("couponDsc")) {
                benefitBarHolder.icon.setImageResource(R.drawable.ic_coupon);
                benefitBarHolder.couponText.setVisibility(View.VISIBLE);
                // The model goes into the view's tag, and the listener reads it back from the tag
                // on click, so it always uses the item bound most recently.
                benefitBarHolder.couponText.setTag(benefitBarList);
                benefitBarHolder.couponText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BenefitBarList benefitBarList = (BenefitBarList) v.getTag();
                        // The optional close callback runs first, before the coupon dialog is
                        // opened.
                        if (benefitBarList.getOnCloseMyPriceDialog() != null) {
                            benefitBarList.getOnCloseMyPriceDialog().onCloseMyPriceDialog();
                        }

                        // The dialog gets the product name and the detail API URL of the clicked
                        // item.
                        MyPriceCouponDialog dialog = new MyPriceCouponDialog(v.getContext(), benefitBarList.getPrdNm(), benefitBarList.getDetailApiUrl());
                        dialog.show();
                    }
                });
            } else if (benefitBarList.getKey().equals("addDsc")) {
                benefitBarHolder.icon.setImageResource(R.drawable.ic_add);
                benefitBarHolder.couponText.setVisibility(View.GONE);
                benefitBarHolder.couponText.setOnClickListener(null);
            }

        }
    }

    public BenefitBarListRow(int viewType) {
        super(viewType);
    }

    /**
     * Caches the title, coupon link and icon views once per inflated row, so binding does not
     * repeat the findViewById lookups.
     */
    public class BenefitBarListHolder extends CellViewHolder {
        private TextView titleText;
        private TextView couponText;
        private ImageView icon;


        public BenefitBarListHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
            couponText = (TextView)itemView.findViewById(R.id.tv_coupon);
            icon = (ImageView)itemView.findViewById(R.id.iv_icon);
        }
    }
}
