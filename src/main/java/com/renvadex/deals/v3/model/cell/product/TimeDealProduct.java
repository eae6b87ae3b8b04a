/*
 * Cell model for a swipeable time-deal area. It holds a list of BannerProduct entries plus a
 * more-link, a highlight colour and text, and title text. initRow binds it to a
 * TimeDealProductRow.
 */
package com.renvadex.deals.v3.model.cell.product;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.TimeDealProductRow;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.LinkedList;

public class TimeDealProduct extends BaseCellModel {

	private LinkedList<BannerProduct> swipeTimeDealBannerProduct;

	public String moreUrl;
	public String highlightColor;	// 큰 글자 color
	public String highlightText;	// 큰 글자
	public String titleText;		// 일반 글자

	/**
	 * The getter and setter call the swipeTimeDealBannerProduct field "TimeDealArea". The getter
	 * returns the stored list itself, so a caller's edits change this model, and it returns null
	 * until setTimeDealAreaList is called.
	 */
	public LinkedList<BannerProduct> getTimeDealAreaList() {
		return swipeTimeDealBannerProduct;
	}

	@Override
	public void onClickCell(Context context) {

	}

	@Override
	protected CellRow initRow() {
		return new TimeDealProductRow(70);
	}

	public void setTimeDealAreaList(LinkedList<BannerProduct> swipeTimeDealBannerProduct) {
		this.swipeTimeDealBannerProduct = swipeTimeDealBannerProduct;
	}
}
