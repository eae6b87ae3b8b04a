/*
 * BaseBanner whose only change is its row, a BannerRow2; clicks use the base link handling.
 */
package com.renvadex.deals.v3.model.cell.banner;

import com.renvadex.deals.v3.adapter.cell.row.BannerRow2;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

public class LineBanner extends BaseBanner {

	@Override
	protected CellRow initRow() {
		return new BannerRow2(7);
	}
}
