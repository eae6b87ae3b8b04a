/*
 * ServiceBanner drawn by a TrendItemRow; on click it opens its link wrapped in a page URL built
 * from the application's trend web-view prefix.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.TrendItemRow;

public class StyleBanner extends ServiceBanner {

	@Override
	protected CellRow initRow() {
		return new TrendItemRow(24);
	}

	@Override
	public void onClickCell(Context context) {
		String webViewUrl = getDispObjLnkUrl();
		String prefix = ShockingDealsApplication.getInstance().getPrefixArea()
				.getTrendWebViewPrefix();
		// Opens only when the prefix contains the {{dispObjLnkUrl}} placeholder, which is replaced
		// by the raw link; otherwise the click does nothing and no click code is sent.
		if (prefix.contains("{{dispObjLnkUrl}}")) {
			GlobalWebViewActivity.openWebView(context,
					prefix.replace("{{dispObjLnkUrl}}", webViewUrl), 2, null,
					null);
		}
	}
}
