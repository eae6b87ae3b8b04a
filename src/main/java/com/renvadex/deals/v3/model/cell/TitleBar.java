/*
 * Cell model for a title row: holds a tab id and title text, supplies a TitleBarRow as its view,
 * and ignores clicks.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.TitleBarRow;

public class TitleBar extends BaseCellModel {

	private String tabId;
	private String titleText;

	public String getTabId() {
		return tabId;
	}

	public String getTitleText() {
		return titleText;
	}

	/**
	 * The integer passed to TitleBarRow is fixed for this cell type; its meaning lives in the row
	 * class.
	 */
	@Override
	protected CellRow initRow() {
		return new TitleBarRow(9);
	}

	/**
	 * Empty, so tapping a title does nothing.
	 */
	@Override
	public void onClickCell(Context context) {
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
}
