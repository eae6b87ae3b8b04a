/*
 * Holds one image attached to a review: the image URL, the URL it links to and a view type string,
 * each stored and returned as given with no checks.
 */
package com.renvadex.deals.detail.data;

public class JReviewImageItem {
    private String mImgUrl;
    private String mLinkUrl;
    private String mViewType;

    public String getImgUrl() {
        return this.mImgUrl;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }

    public String getViewType() {
        return this.mViewType;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public void setViewType(String viewType) {
        this.mViewType = viewType;
    }
}
