/*
 * A list cell for one coupon. newView inflates the coupon layout into a CouponDownViewHolder, and
 * updateView fills its texts from CouponInfoData and attaches a fresh CouponDownClickListener to
 * the download button. Because holders are reused, each bind also resets the button state that a
 * completed download changes.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CouponInfoData;

import viewholder.CellViewHolder;

public class CouponDownRow extends CellRow {

	public CouponDownRow(int cellType) {
		super(cellType);
	}
	
	@Override
	public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {
		return new CouponDownViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_coupon_down_item, parent, false));
	}

	@Override
	public void updateView(CellViewHolder holder, BaseCellModel baseCellModel, int position) {
		CouponDownViewHolder couponHolder = (CouponDownViewHolder)holder;
		CouponInfoData data = (CouponInfoData)baseCellModel;
		if(data != null){
			couponHolder.descriptionText.setText(data.getCouponInfo().getLimitStr());
			couponHolder.discountRateText.setText(data.getCouponInfo().getCupnDscStr());
			couponHolder.nameText.setText(data.getCouponInfo().getCupnKindNm());
			couponHolder.downButton.setEnabled(true); // a finished download disables the button, so reset it here
			// The label goes back to the download text, undoing the complete text set after a
			// successful download shown in an earlier position.
			couponHolder.downButton.setText(holder.getView().getContext().getString(R.string.coupon_down));
			// A new listener per bind ties the click to this position's data and holder, not to
			// whatever the holder showed before.
			couponHolder.downButton.setOnClickListener(new CouponDownClickListener(this, data, couponHolder));
		}
	}

	/**
	 * Looks up its four views once at creation; the outer row reads these private fields directly.
	 */
	class CouponDownViewHolder extends CellViewHolder {
		private TextView descriptionText;
		private TextView discountRateText;
		private TextView nameText; 
		private TextView downButton;
		
		public CouponDownViewHolder(View v) {
			super(v);
			descriptionText = (TextView)getView().findViewById(R.id.tv_coupon_description);
			discountRateText = (TextView)getView().findViewById(R.id.tv_coupon_discount_rate);
			nameText = (TextView)getView().findViewById(R.id.tv_coupon_name);
			downButton = (TextView)getView().findViewById(R.id.tv_coupon_down);
		}
	}
	
	
	
}
