/*
 * Cell model for a header row drawn by TodayOpenHeaderRow; it carries one integer mode state and
 * does nothing on click.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.TodayOpenHeaderRow;

public class TodayOpenHeader extends BaseCellModel {

	/**
	 * Keeps this starting value until setTodayModeState overwrites it.
	 */
	private int todayModeState = 23;

	public int getTodayModeState() {
		return todayModeState;
	}

	@Override
	protected CellRow initRow() {
		return new TodayOpenHeaderRow(18);
	}

	@Override
	public void onClickCell(Context context) {
	}

	public void setTodayModeState(int todayModeState) {
		this.todayModeState = todayModeState;
	}

}
