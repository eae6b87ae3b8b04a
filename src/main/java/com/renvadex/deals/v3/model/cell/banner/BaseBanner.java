/*
 * Shared base for banner cells: stores a link URL and an image URL and, by default, opens the link
 * in the in-app web view on click and then reports the click through sendClickCode.
 */
package com.renvadex.deals.v3.model.cell.banner;

import android.content.Context;
import android.webkit.URLUtil;

import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

public abstract class BaseBanner extends BaseCellModel {
    private String dispObjLnkUrl;
    private String lnkBnnrImgUrl;

    public String getDispObjLnkUrl() {
        return dispObjLnkUrl;
    }

    @Override
    public void onClickCell(Context context) {
        // URLUtil.isNetworkUrl accepts only http and https, so a null, empty or other-scheme link
        // skips navigation, while the click is still reported below.
        if (URLUtil.isNetworkUrl(getDispObjLnkUrl())) {
            GlobalWebViewActivity.openWebView(context, getDispObjLnkUrl(), 2, null, null);
        }

        sendClickCode();
    }

    public String getLnkBnnrImgUrl() {
        return lnkBnnrImgUrl;
    }

    public void setDispObjLnkUrl(String dispObjLnkUrl) {
        this.dispObjLnkUrl = dispObjLnkUrl;
    }


    public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
        this.lnkBnnrImgUrl = lnkBnnrImgUrl;
    }
}
