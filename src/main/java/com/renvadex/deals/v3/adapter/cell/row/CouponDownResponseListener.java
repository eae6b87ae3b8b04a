/*
 * Receives the body of a coupon download request and parses it with Gson into CouponListsData. It
 * then shows a dialog with the server's result message, whose confirm button runs
 * CouponDownDialogListener. Errors are dropped in onError, so a failed request shows no dialog and
 * the button keeps its state.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.app.AlertDialog;
import android.view.View;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.model.CouponListsData;
import com.renvadex.deals.v3.util.RequestUtil;

class CouponDownResponseListener implements RequestUtil.StringCallback {
	final View view;

	@Override
	public void onError(String s) {}

	@Override
	public void onResponse(String s) {
		if(s != null && s.length() >= 1) {
			// A null result from fromJson also ends here with no dialog.
			com.google.gson.Gson jsonmapper = new com.google.gson.Gson();
			CouponListsData whatbuycoupondowndata = jsonmapper.fromJson(s, CouponListsData.class);
			if(whatbuycoupondowndata != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.holder.getView().getContext());
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle(R.string.message_info);
				builder.setMessage(whatbuycoupondowndata.getResultMsg());
				// The dialog can only be closed through the confirm button, so the status check in
				// CouponDownDialogListener runs whenever it is dismissed.
				builder.setCancelable(false);
				String s1 = clickListener.holder.getView().getContext().getString(R.string.confirm);
				android.content.DialogInterface.OnClickListener onclicklistener = new CouponDownDialogListener(this, whatbuycoupondowndata);
				builder.setPositiveButton(s1, onclicklistener);
				builder.show();
			}
		}
	}

	CouponDownResponseListener(CouponDownClickListener couponDownClickListener, View view) {
		this.clickListener = couponDownClickListener;
		this.view = view;
	}

	final CouponDownClickListener clickListener;
}
