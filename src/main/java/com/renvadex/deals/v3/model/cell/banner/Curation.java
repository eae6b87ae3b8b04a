/*
 * Banner cell that, on click, launches an implicit intent whose data URI is a fixed scheme and
 * path followed by tabId, instead of opening BaseBanner's link.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CurationRow;

public class Curation extends BaseBanner {
	private static final String TAG = "Curation";

	private String tabId;

	public String getTabId() {
		return tabId;
	}
	@Override
	protected CellRow initRow() {
		return new CurationRow(6);
	}
	@Override
	public void onClickCell(Context context) {

		// Any exception, such as no activity matching the URI, is logged and swallowed; the click
		// code is sent only after startActivity returns normally.
		try {
			Intent intent = new Intent();
			intent.setData(Uri
					.parse("elevenstdeal://maintab/" + tabId));
			context.startActivity(intent);
			sendClickCode();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
}
