/*
 * Runs when the result dialog's confirm button is pressed. On a status code of 200 it sets the
 * clicked button's text to the complete string and disables it until the row is bound again; any
 * other code leaves the button unchanged.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.DialogInterface;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.model.CouponListsData;

class CouponDownDialogListener implements android.content.DialogInterface.OnClickListener {
	final CouponDownResponseListener responseListener;
	final CouponListsData data;

	CouponDownDialogListener(CouponDownResponseListener couponDownResponseListener, CouponListsData whatBuyCouponDownData) {
		this.responseListener = couponDownResponseListener;
		this.data = whatBuyCouponDownData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(data.getStatus().getCode() == 200) {
			// The clicked view is the row's download button, a TextView, so this cast holds.
			android.widget.TextView textview = (android.widget.TextView)responseListener.view;
			String s = responseListener.clickListener.holder.getView().getContext().getString(R.string.complete);
			textview.setText(s);
			responseListener.view.setEnabled(false);
		}
	}
}
