/*
 * Models an item whose click opens its link in a web view, but only when the link is non-null and
 * as a whole matches Android's Patterns.WEB_URL; otherwise the click does nothing.
 */
package com.renvadex.deals.v2.model.type;

import android.app.Activity;
import android.util.Patterns;

import com.renvadex.deals.activity.GlobalWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Apply extends BaseProduct{

    String dispObjLnkUrl;
    String dispObjNm;
    String lnkBnnrImgUrl;

    @Override
    public void clickProduct(Activity activity)
    {
        String strLink = dispObjLnkUrl;

        if(strLink == null)
            return;

        Pattern p = Patterns.WEB_URL;
        // matches() needs the entire string to be a URL, so a link with leading spaces or trailing
        // text is rejected rather than partly used.
        Matcher m = p.matcher(strLink);
        if(!m.matches())
            return;

        GlobalWebViewActivity.openWebView(activity,strLink, 2, null, null);

    }

    /**
     * The type string goes to BaseProduct, which derives the numeric type id from it.
     */
    public Apply(String strType) {
        super(strType);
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
    public void setDispObjLnkUrl(String dispObjLnkUrl) {
        this.dispObjLnkUrl = dispObjLnkUrl;
    }
    public void setDispObjNm(String dispObjNm) {
        this.dispObjNm = dispObjNm;
    }
    public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
        this.lnkBnnrImgUrl = lnkBnnrImgUrl;
    }
}
