/*
 * Holds a TextView and a string together; both stay null until set, and there is no other logic.
 */
package com.renvadex.deals.event;

import android.widget.TextView;

public class CouponInfoEventData {

	private TextView view = null;
	private String text = null;
	
	public TextView getView() {
		return view;
	}
	public String getText() {
		return text;
	}
	public void setView(TextView view) {
		this.view = view;
	}
	public void setText(String text) {
		this.text = text;
	}	
}
