/*
 * Cell model for a tab header row drawn by TrendTabHeaderRow; it only carries a RadioGroup
 * checked-change listener, set from outside, and ignores clicks on the cell itself.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;
import android.widget.RadioGroup;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.TrendTabHeaderRow;

public class TrendTabBar extends BaseCellModel {

	/**
	 * Stays null until setOnCheckedChangeListener is called, so anything reading the getter must
	 * handle null.
	 */
	private RadioGroup.OnCheckedChangeListener
			onCheckedChangeListener;

	public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	@Override
	protected CellRow initRow() {
		return new TrendTabHeaderRow(12);
	}

	/**
	 * Empty, so clicks on the cell have no effect.
	 */
	@Override
	public void onClickCell(Context context) {
	}

	public void setOnCheckedChangeListener(
			RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
}
