/*
 * A list cell showing a title and an optional second text for a CouponInfoSub model. updateView
 * sets the title itself but never writes the option text. When a value is present, it makes the
 * view visible and posts a CouponInfoEventData carrying that view and the value on the default
 * EventBus. A subscriber is left to fill the text in.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.event.CouponInfoEventData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CouponInfoSub;

import viewholder.CellViewHolder;

public class CouponInfoSubRow extends CellRow {
    /**
     * Shared default bus; if no subscriber for CouponInfoEventData is registered, the option view
     * is shown but its text is not set here.
     */
    private de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();

    public CouponInfoSubRow(int cellType) {
        super(cellType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {
        return new CouponInfoSubViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_coupon_info_sub_row, parent, false));
    }

    @Override
    public void updateView(CellViewHolder baseViewHolder, BaseCellModel baseCellModel, int position) {
        // A holder or model of another type is left untouched instead of failing on the casts
        // below.
        if (!(baseViewHolder instanceof CouponInfoSubViewHolder) || !(baseCellModel instanceof CouponInfoSub)) {
            return;
        }
        CouponInfoSubViewHolder holder = (CouponInfoSubViewHolder) baseViewHolder;
        CouponInfoSub data = (CouponInfoSub) baseCellModel;

        holder.titleText.setText(data.getText());
        // Null and "-1" both mean no option: e.g. value "3" shows the view and posts the event,
        // while "-1" hides it with GONE so it takes no space.
        if (data.getValue() != null && !"-1".equals(data.getValue())) {
            holder.optionText.setVisibility(View.VISIBLE);

            // hand the value and its target view on to whoever fills in the option text
            CouponInfoEventData couponInfoEventData = new CouponInfoEventData();
            couponInfoEventData.setView(holder.optionText);
            couponInfoEventData.setText(data.getValue());
            eventBus.post(couponInfoEventData);
        } else {
            holder.optionText.setVisibility(View.GONE);
        }
    }

    public class CouponInfoSubViewHolder extends CellViewHolder {
        private TextView titleText;
        private TextView optionText;

        public CouponInfoSubViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            optionText = (TextView) itemView.findViewById(R.id.tv_title_option);
        }
    }
}
