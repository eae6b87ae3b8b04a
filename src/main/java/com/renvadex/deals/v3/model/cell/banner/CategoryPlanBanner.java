/*
 * PlanBanner variant that changes only its row, a PlanBannerRow, and keeps PlanBanner's click
 * handling.
 */
package com.renvadex.deals.v3.model.cell.banner;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.PlanBannerRow;

public class CategoryPlanBanner extends PlanBanner {
	@Override
	protected CellRow initRow() {
		return new PlanBannerRow(51);
	}
}
