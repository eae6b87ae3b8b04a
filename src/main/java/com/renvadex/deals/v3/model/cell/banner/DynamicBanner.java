/*
 * BaseBanner whose only change is its row, a DynamicBannerRow; clicks use the base link handling.
 */
package com.renvadex.deals.v3.model.cell.banner;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.DynamicBannerRow;

public class DynamicBanner extends BaseBanner {
	@Override
	protected CellRow initRow() {
		return new DynamicBannerRow(28);
	}
}
