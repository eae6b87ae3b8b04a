/*
 * Models a clickable banner whose click opens either a web view for its link or a detail screen
 * built from a planning number. clickProduct prefers a non-empty dispObjLnkUrl; otherwise it fills
 * the application's planning-detail prefix with plnDispNo and starts ShopingTalkDetailActivity
 * with that URL. After either path it records a depth-path log, and any exception along the way is
 * logged and swallowed.
 */
package com.renvadex.deals.v2.model.type;

import android.app.Activity;
import android.content.Intent;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.ShopingTalkDetailActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.WebLogController;

public class Banner extends BaseProduct{

	String plnDispNo;
	String dispObjNm;
	String prdNo;
	String lnkBnnrImgUrl;
    /**
     * Starts empty rather than null so the length check in clickProduct works before any setter
     * runs; setting it to null makes that check throw, which the catch block absorbs.
     */
    String dispObjLnkUrl = "";
    boolean minorSelCnYn;
    boolean soldout;
    /**
     * Forwarded both to the web view and to the detail activity's intent extras.
     */
    private boolean isPushAccept = false;

    private static final String TAG = "Banner";
    public Banner(String strType) {
		super(strType);
	}

    @Override
    public void clickProduct(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // A non-empty link wins over the planning number even when both are set.
            if (getDispObjLnkUrl().length() > 0) {
                GlobalWebViewActivity.openWebView(activity,this.getDispObjLnkUrl(), 2, null, null, isPushAccept);
            } else if (ShockingDealsApplication.getInstance().getPrefixArea() != null) {
                // Needs all of: a prefix area, a non-null prefix containing {{plnDispNo}}, and a
                // non-empty plnDispNo; a null plnDispNo throws here and is caught below. Example:
                // prefix "plan?no={{plnDispNo}}" with plnDispNo "42" gives apiurl "plan?no=42".
                if (ShockingDealsApplication.getInstance().getPrefixArea().getPlanningDetailPrefix() != null
                        && ShockingDealsApplication.getInstance().getPrefixArea().getPlanningDetailPrefix().contains("{{plnDispNo}}") && this.getPlnDispNo().length() > 0) {

                    String apiurl = ShockingDealsApplication.getInstance().getPrefixArea().getPlanningDetailPrefix().replace("{{plnDispNo}}", this.getPlnDispNo());

                    if (apiurl != null) {
                        Intent intent = new Intent(activity, ShopingTalkDetailActivity.class);

                        intent.putExtra("intent_top_title", activity.getString(R.string.menu_name_planning));
                        intent.putExtra("intent_apiurl", apiurl);
                        intent.putExtra("intent_num", this.getPlnDispNo());
                        intent.putExtra("intent_push_accept", isPushAccept);
                        activity.startActivity(intent);
                    }
                }
            }

            // Logged after either branch, and also when neither opened anything; skipped only when
            // an exception was thrown earlier.
            WebLogController.logDepthPath(activity, "mainArea", getTabLinkNM(), "planEvent_item");

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    public String getDispObjLnkUrl() {
		return dispObjLnkUrl;
	}
	public String getDispObjNm() {
		return dispObjNm;
	}
	public String getLnkBnnrImgUrl() {
		return lnkBnnrImgUrl;
	}
	public String getPlnDispNo() {
		return plnDispNo;
	}
	public String getPrdNo() {
		return prdNo;
	}
	public boolean isMinorSelCnYn() {
		return minorSelCnYn;
	}
    public boolean isPushAccept() {
        return isPushAccept;
    }
	public boolean isSoldout() {
		return soldout;
	}
	public void setDispObjLnkUrl(String dispObjLnkUrl) {
		this.dispObjLnkUrl = dispObjLnkUrl;
	}
	public void setDispObjNm(String dispObjNm) {
		this.dispObjNm = dispObjNm;
	}
	public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
		this.lnkBnnrImgUrl = lnkBnnrImgUrl;
	}
	public void setMinorSelCnYn(boolean minorSelCnYn) {
		this.minorSelCnYn = minorSelCnYn;
	}
	public void setPlnDispNo(String plnDispNo) {
		this.plnDispNo = plnDispNo;
	}
	public void setPrdNo(String prdNo) {
		this.prdNo = prdNo;
	}
    public void setPushAccept(boolean isPushAccept) {
        this.isPushAccept = isPushAccept;
    }
	public void setSoldout(boolean soldout) {
		this.soldout = soldout;
	}
}
