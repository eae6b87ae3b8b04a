/*
 * Serializable holder for one display category: its number, name, image URLs, title text and a
 * selection flag. sendClickCode forwards the category's click code to the shared AccessLogManager.
 */
package com.renvadex.deals.v3.model.common;

import com.renvadex.deals.v3.model.cell.ClickCodeInfo;

import java.io.Serializable;

import deals.accesslog.AccessLogManager;

public class CategoryInfo implements Serializable {
    /**
     * A fixed serial version keeps instances readable across serialization while the fields stay
     * compatible; SubCategory declares its own.
     */
    private static final long serialVersionUID = 1L;
    private String dispCtgrNo;
    private String dispCtgrNm;
    /**
     * This field is read and written through getImgUrl and setImgUrl rather than under its own
     * name.
     */
    private String aImageUrl;

    private String titleText;
    private ClickCodeInfo clickCodeInfo;
    private String lnkBnnrImgUrl;
    /**
     * Stored as the raw string; this class never turns it into a boolean.
     */
    private String selectYn;

    public String getDispCtgrNm() {
        return dispCtgrNm;
    }

    public String getDispCtgrNo() {
        return dispCtgrNo;
    }

    public String getImgUrl() {
        return aImageUrl;
    }

    public String getLnkBnnrImgUrl() {
        return lnkBnnrImgUrl;
    }

    public String getSelectYn() {
        return selectYn;
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Passes the clickCodeInfo field to logClick on the AccessLogManager singleton. This class
     * never assigns that field itself, so the value logged is whatever the object was populated
     * with.
     */
    public void sendClickCode(){
        AccessLogManager.getInstance().logClick(clickCodeInfo);
    }

    public void setDispCtgrNm(String dispCtgrNm) {
        this.dispCtgrNm = dispCtgrNm;
    }

    public void setDispCtgrNo(String dispCtgrNo) {
        this.dispCtgrNo = dispCtgrNo;
    }

    public void setImgUrl(String aImageUrl) {
        this.aImageUrl = aImageUrl;
    }

    public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
        this.lnkBnnrImgUrl = lnkBnnrImgUrl;
    }

    public void setSelectYn(String selectYn) {
        this.selectYn = selectYn;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
