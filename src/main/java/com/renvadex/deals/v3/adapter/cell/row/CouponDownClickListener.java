/*
 * Handles a tap on a coupon's download button. It logs a click event, then sends a GET request to
 * the coupon's download url with euc-kr charset and cookies on. The response goes to
 * CouponDownResponseListener, which reaches the holder's context through the row, data and holder
 * kept here.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.view.View;

import com.renvadex.deals.v3.model.cell.CouponInfoData;
import com.renvadex.deals.v3.util.RequestUtil;

import deals.accesslog.AccessLogManager;

class CouponDownClickListener implements View.OnClickListener {
	final CouponDownRow row;
	final CouponInfoData data;
	final CouponDownRow.CouponDownViewHolder holder;

	@Override
	public void onClick(View view) {
		String url = data.getCouponInfo().getCupnDownUrl();
		AccessLogManager.getInstance().logClickEvent(view.getContext(), "buy", "buy_how", "coupon");
		RequestUtil requestutil = (new RequestUtil()).setUsePost(false);
		RequestUtil requestutil1 = requestutil.setCharset("euc-kr");
		RequestUtil requestutil2 = requestutil1.setCookieEnabled(true);
		// The clicked view is passed along so the dialog listener can relabel and disable that
		// same button.
		RequestUtil.StringCallback responseListener = new CouponDownResponseListener(this, view);
		requestutil2.getString2(url, responseListener);
	}

	CouponDownClickListener(CouponDownRow couponDownRow, CouponInfoData couponInfoData, CouponDownRow.CouponDownViewHolder couponDownViewHolder) {
		row = couponDownRow;
		data = couponInfoData;
		holder = couponDownViewHolder;
	}

}
