/*
 * Floating banner with an image URL and a deep link; sendClickCode forwards the stored click info
 * to the AccessLogManager singleton.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.ClickCodeInfo;

import deals.accesslog.AccessLogManager;

public class FloatingBannerData {
    private ClickCodeInfo clickCodeInfo;
    private String lnkBnnrImgUrl;
    private String deepLinkUrl;


    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getLnkBnnrImgUrl() {
        return lnkBnnrImgUrl;
    }

    /**
     * Passes clickCodeInfo unchanged, whatever it holds.
     */
    public void sendClickCode() {
        AccessLogManager.getInstance().logClick(clickCodeInfo);
    }
}
