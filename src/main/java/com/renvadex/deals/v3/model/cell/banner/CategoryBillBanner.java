/*
 * Cell model for a category billboard of BannerProduct items drawn by CategoryBillboardRow.
 * Besides the list and a price flag, it tracks update state per position in a map:
 * setUpdatePosition registers a position as false, and isUpdate reads that mark and then flips it
 * to true.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CategoryBillboardRow;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;

import java.util.HashMap;
import java.util.LinkedList;

public class CategoryBillBanner extends BaseCellModel {


	public CategoryBillBanner() {
		// Created here so isUpdate and setUpdatePosition never meet a null map.
		this.updatePositionMap = new HashMap<Integer, Boolean>();
	}

	private HashMap<Integer, Boolean> updatePositionMap;
	private LinkedList<BannerProduct> ctgrBillBannerList;
	private boolean isMyPriceUdate = false;

	/**
	 * Unregistered positions always give true. For example, after setUpdatePosition(3),
	 * isUpdate(3) returns false once and true on every later call.
	 */
	public boolean isUpdate(int position) {
		boolean result;

		if (updatePositionMap.containsKey(position)) {
			result = updatePositionMap.get(position);
			updatePositionMap.put(position, true);
		} else {
			result = true;
		}

		return result;
	}

	public void setUpdatePosition(int position) {
		// Registers a position only once, so an entry already flipped to true by isUpdate is not
		// reset to false.
		if (!updatePositionMap.containsKey(position)) {
			updatePositionMap.put(position, false);
		}
	}

	public LinkedList<BannerProduct> getCtgrBillBannerList() {
		return ctgrBillBannerList;
	}

	@Override
	protected CellRow initRow() {
		return new CategoryBillboardRow(14);
	}

	public boolean isMyPriceUdate() {
		return isMyPriceUdate;
	}

	@Override
	public void onClickCell(Context context) {
	}

	public void setCtgrBillBannerList(
			LinkedList<BannerProduct> ctgrBillBannerList) {
		this.ctgrBillBannerList = ctgrBillBannerList;
	}

	public void setIsMyPriceUdate(boolean isMyPriceUdate) {
		this.isMyPriceUdate = isMyPriceUdate;
	}
}
