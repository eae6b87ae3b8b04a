/*
 * Mutable holder that callers fill through its setters before handing it to the share dialog;
 * nothing is checked or defaulted, so any field not set reads as null.
 */
package com.renvadex.deals.v3.data;

/**
 * What the share dialog shares: a product (number, detail page, name, price, image) or a page
 * (title, message, link, image).
 */
public class SharePrdData {

    /**
     * prdNo, detailUrl, prdName and price belong to a product share, title, message and linkUrl to
     * a page share, and imageUrl to both. The class doesn't stop both groups being filled; the
     * reader decides which to use.
     */
    private String prdNo;
    private String detailUrl;
    private String prdName;
    /**
     * Price is kept as text and passed on as given; no number formatting happens here.
     */
    private String price;
    private String imageUrl;
    private String title;
    private String message;
    private String linkUrl;

    public String getPrdNo() {
        return prdNo;
    }

    public void setPrdNo(String prdNo) {
        this.prdNo = prdNo;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
