/*
 * Cell model for a sliding billboard of BillBanner entries, each paired with a position. It
 * creates a BillboardBannerRow and forwards auto-slide start and stop to it through listRow once
 * that row exists. A random-start flag, set by initRandomAdapter or setInitRandom, is exposed
 * through isInitRandom.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.BillboardBannerRow;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.LinkedList;

public class BillboardBanner extends BaseCellModel {

	public static final String name = "billBannerList";

	/**
	 * Inner, non-static class, so each item is created through an enclosing BillboardBanner
	 * instance.
	 */
	public class BillBoardItem {
		private BillBanner billBanner;
		private int position;

		public BillBanner getBillBanner() {
			return billBanner;
		}

		public int getPosition() {
			return position;
		}

		public void setBillBanner(BillBanner billBanner) {
			this.billBanner = billBanner;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	private LinkedList<BillBoardItem> billBannerList;
	private boolean initRandom = false;

	/**
	 * Stops auto-sliding; does nothing while listRow is still null.
	 */
	public void destroy() {
		if (listRow != null) {
			((BillboardBannerRow) listRow).stopAutoSlide();
		}
	}

	public LinkedList<BillBoardItem> getBillBannerList() {
		return billBannerList;
	}

	/**
	 * Only ever sets the flag to true; setInitRandom can also clear it.
	 */
	public void initRandomAdapter() {
		this.initRandom = true;
	}

	@Override
	protected CellRow initRow() {
		return new BillboardBannerRow(0);
	}

	public boolean isInitRandom() {
		return initRandom;
	}

	@Override
	public void onClickCell(Context context) {
	}

	/**
	 * Ignored while listRow is null, so a value given before the row exists is not remembered.
	 */
	public void setAutoScroll(boolean autoScroll) {
		if (listRow != null) {
			((BillboardBannerRow) listRow).setAutoSlide(autoScroll);
		}
	}

	public void setBillBannerList(LinkedList<BillBoardItem> billBannerList) {
		this.billBannerList = billBannerList;
	}

	public void setInitRandom(boolean initRandom) {
		this.initRandom = initRandom;
	}
}
