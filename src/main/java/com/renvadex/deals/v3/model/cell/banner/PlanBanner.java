/*
 * Banner cell that links to a planning detail screen. Its click replaces BaseBanner's entirely:
 * with a non-empty plnDispNo it fills the planning URL template and starts
 * ShopingTalkDetailActivity, and otherwise it does nothing. In neither case does it open
 * dispObjLnkUrl or send the click code.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;
import android.content.Intent;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.ShopingTalkDetailActivity;
import com.renvadex.deals.v3.adapter.cell.row.BannerRow2;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

public class PlanBanner extends BaseBanner {

	private String plnDispNo;

	public String getPlnDispNo() {
		return plnDispNo;
	}

	@Override
	protected CellRow initRow() {
		return new BannerRow2(35);
	}

	@Override
	public void onClickCell(Context context) {
		// A null or empty number skips the click. Otherwise every {{plnDispNo}} in the template is
		// replaced; for example, "77" fills each placeholder with 77.
		if (plnDispNo != null && plnDispNo.length() > 0) {
			String apiUrl = ShockingDealsApplication.getInstance()
					.getPrefixArea().getPlanningDetailPrefix()
					.replace("{{plnDispNo}}", plnDispNo);

			if (apiUrl != null) {
				Intent intent = new Intent(context,
						ShopingTalkDetailActivity.class);
				intent.putExtra("intent_top_title",
						context.getString(R.string.menu_name_planning));
				intent.putExtra("intent_apiurl", apiUrl);
				intent.putExtra("intent_num", plnDispNo);
				context.startActivity(intent);
			}
		}
	}

	public void setPlnDispNo(String plnDispNo) {
		this.plnDispNo = plnDispNo;
	}
}
