/*
 * Plain holder for an ad area: the API URL to request ads from, plus a display-object number and
 * name. Each is set and read as a raw string with no checks.
 */
package com.renvadex.deals.v3.model.preload;

public class AdsArea {

    private String adsApiUrl;
    private String dispObjNo;
    private String dispObjNm;

    public String getAdsApiUrl(){
        return adsApiUrl;
    }

    public String getDispObjNm() {
        return dispObjNm;
    }

    public String getDispObjNo() {
        return dispObjNo;
    }

    public void setAdsApiUrl(String adsApiUrl) {
        this.adsApiUrl = adsApiUrl;
    }

    public void setDispObjNm(String dispObjNm) {
        this.dispObjNm = dispObjNm;
    }

    public void setDispObjNo(String dispObjNo) {
        this.dispObjNo = dispObjNo;
    }
}
