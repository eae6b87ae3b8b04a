/*
 * Holds one service banner entry: a display-object name, a link URL, two banner image URLs and
 * extra text. All are plain strings, stored and returned as given.
 */
package com.renvadex.deals.v3.model.preload;

public class ServiceArea {

    /**
     * lnkBnnrImgUrl and lnkBnnrImgUrl2 are two independent image URLs with separate accessors, and
     * nothing here chooses between them.
     */
    private String extraText, dispObjLnkUrl, lnkBnnrImgUrl, lnkBnnrImgUrl2;
    private String dispObjNm;

    public String getDispObjLnkUrl() {
        return dispObjLnkUrl;
    }

    public String getDispObjNm() {
        return dispObjNm;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getLnkBnnrImgUrl() {
        return lnkBnnrImgUrl;
    }

    public String getLnkBnnrImgUrl2() {
        return lnkBnnrImgUrl2;
    }

    public void setDispObjLnkUrl(String dispObjLnkUrl) {
        this.dispObjLnkUrl = dispObjLnkUrl;
    }

    public void setDispObjNm(String dispObjNm) {
        this.dispObjNm = dispObjNm;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
        this.lnkBnnrImgUrl = lnkBnnrImgUrl;
    }

    public void setLnkBnnrImgUrl2(String lnkBnnrImgUrl2) {
        this.lnkBnnrImgUrl2 = lnkBnnrImgUrl2;
    }
}
