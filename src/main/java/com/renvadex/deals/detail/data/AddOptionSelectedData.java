/*
 * Holds one chosen add-on option. The view and its label text are fixed at construction; the
 * product number, two prices and the quantity are filled in later through setters. Until then they
 * stay null or zero.
 */
package com.renvadex.deals.detail.data;

import android.view.View;

public class AddOptionSelectedData {
	private String seletedString;
	private View rootView;
	private long price;
	private int calcPrice;
	private String addPrdNo;
	/**
	 * Starts at 1, so a new selection counts as one unit until setQty changes it.
	 */
	private int qty = 1;

	public AddOptionSelectedData(View rootView, String seletedString) {
		this.rootView = rootView;
		this.seletedString = seletedString;
	}

	public String getAddPrdNo() {
		return addPrdNo;
	}

	public int getCalcPrice() {
		return calcPrice;
	}

	public long getPrice() {
		return price;
	}

	public int getQty() {
		return qty;
	}

	public View getRootView() {
		return rootView;
	}

	public String getSeletedString() {
		return seletedString;
	}

	public void setAddPrdNo(String addPrdNo) {
		this.addPrdNo = addPrdNo;
	}

	public void setCalcPrice(int calcPrice) {
		this.calcPrice = calcPrice;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
