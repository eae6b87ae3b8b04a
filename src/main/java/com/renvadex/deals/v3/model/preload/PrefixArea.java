/*
 * Stores URL prefixes as plain strings, mostly behind getter and setter pairs that store and
 * return values unchanged. Two public fields, searchFilterListingPrefix and
 * categoryFilterListingPrefix, have no accessors and are used directly. The similarly named
 * searchListingPrefix and categoryListingPrefix are private and go through accessors.
 * minorSelYnImgUrl holds an image URL rather than a prefix. Nothing is validated or defaulted, so
 * any value never filled in stays null.
 */
package com.renvadex.deals.v3.model.preload;

public class PrefixArea {

    private String shoppingTalkDetailPrefix;
    private String shoppingTalkWebViewPrefix;
    private String trendWebViewPrefix;
    private String trendTagListWebViewPrefix;
    private String suggestDetailPrefix;
    private String suggestTagListPrefix;
    private String myPriceInfoPrefix;
    private String updateMoviePlayCntPrefix;
    /**
     * The count prefixes (alimiCnt, cartListCnt, updateMoviePlayCnt) are separate fields from
     * their non-count counterparts and are set independently.
     */
    private String alimiCntPrefix;
    private String alimiPrefix;
    private String planningDetailPrefix;
    private String orderCompletePrefix;
    private String loginCheckPrefix;
    private String loginPrefix;
    private String categoryMainPrefix;
    private String cartListCntPrefix;
    private String cartListPrefix;
    private String myTabPrefix;
    // minorSelYn 이미지 설정
    private String minorSelYnImgUrl;
    // searchList
    public String searchFilterListingPrefix;
    // categoryList
    public String categoryFilterListingPrefix;
    /**
     * Stored like the prefixes above; their accessors sit among the others in alphabetical order.
     */
    private String prdImgUrlPrefix;
    private String itemDetailPrefix;
    private String recommendItemDetailPrefix;

    public String getAlimiCntPrefix() {
        return alimiCntPrefix;
    }

    public String getAlimiPrefix() {
        return alimiPrefix;
    }

    public String getCartListCntPrefix() {
        return cartListCntPrefix;
    }

    public String getCartListPrefix() {
        return cartListPrefix;
    }

    /**
     * Returns the private categoryListingPrefix declared further down, not the public
     * categoryFilterListingPrefix. The two are separate fields, and setting one leaves the other
     * unchanged.
     */
    public String getCategoryListingPrefix() {
        return categoryListingPrefix;
    }

    public String getCategoryMainPrefix() {
        return categoryMainPrefix;
    }

    public String getItemDetailPrefix() {
        return itemDetailPrefix;
    }

    public String getLoginCheckPrefix() {
        return loginCheckPrefix;
    }

    public String getLoginPrefix() {
        return loginPrefix;
    }

    /**
     * Returns an image URL, not a prefix, tied by the field comment to the minorSelYn setting.
     */
    public String getMinorSelYnImgUrl() {
        return minorSelYnImgUrl;
    }

    public String getMyPriceInfoPrefix() {
        return myPriceInfoPrefix;
    }

    public String getMyTabPrefix() {
        return myTabPrefix;
    }

    public String getOrderCompletePrefix() {
        return orderCompletePrefix;
    }

    public String getPlanningDetailPrefix() {
        return planningDetailPrefix;
    }

    public String getPrdImgUrlPrefix() {
        return prdImgUrlPrefix;
    }

    public String getRecommendItemDetailPrefix() {
        return recommendItemDetailPrefix;
    }

    /**
     * Returns the private searchListingPrefix, which is independent of the public
     * searchFilterListingPrefix field.
     */
    public String getSearchListingPrefix() {
        return searchListingPrefix;
    }

    public String getShoppingTalkDetailPrefix() {
        return shoppingTalkDetailPrefix;
    }

    public String getShoppingTalkWebViewPrefix() {
        return shoppingTalkWebViewPrefix;
    }

    public String getSuggestDetailPrefix() {
        return suggestDetailPrefix;
    }

    public String getSuggestTagListPrefix() {
        return suggestTagListPrefix;
    }

    public String getTrendTagListWebViewPrefix() {
        return trendTagListWebViewPrefix;
    }

    public String getTrendWebViewPrefix() {
        return trendWebViewPrefix;
    }

    public String getUpdateMoviePlayCntPrefix() {
        return updateMoviePlayCntPrefix;
    }

    public void setAlimiCntPrefix(String alimiCntPrefix) {
        this.alimiCntPrefix = alimiCntPrefix;
    }

    public void setAlimiPrefix(String alimiPrefix) {
        this.alimiPrefix = alimiPrefix;
    }

    public void setCartListCntPrefix(String cartListCntPrefix) {
        this.cartListCntPrefix = cartListCntPrefix;
    }

    public void setCartListPrefix(String cartListPrefix) {
        this.cartListPrefix = cartListPrefix;
    }

    public void setCategoryListingPrefix(String categoryListingPrefix) {
        this.categoryListingPrefix = categoryListingPrefix;
    }

    public void setCategoryMainPrefix(String categoryMainPrefix) {
        this.categoryMainPrefix = categoryMainPrefix;
    }

    public void setItemDetailPrefix(String itemDetailPrefix) {
        this.itemDetailPrefix = itemDetailPrefix;
    }

    public void setLoginCheckPrefix(String loginCheckPrefix) {
        this.loginCheckPrefix = loginCheckPrefix;
    }

    public void setLoginPrefix(String loginPrefix) {
        this.loginPrefix = loginPrefix;
    }

    public void setMinorSelYnImgUrl(String minorSelYnImgUrl) {
        this.minorSelYnImgUrl = minorSelYnImgUrl;
    }

    public void setMyPriceInfoPrefix(String myPriceInfoPrefix) {
        this.myPriceInfoPrefix = myPriceInfoPrefix;
    }

    public void setMyTabPrefix(String myTabPrefix) {
        this.myTabPrefix = myTabPrefix;
    }

    /**
     * Declared between the setters but still an ordinary instance field; it backs
     * getSearchListingPrefix and setSearchListingPrefix.
     */
    private String searchListingPrefix;

    /**
     * Backs getCategoryListingPrefix and setCategoryListingPrefix, and is distinct from
     * categoryFilterListingPrefix.
     */
    private String categoryListingPrefix;

    public void setPlanningDetailPrefix(String planningDetailPrefix) {
        this.planningDetailPrefix = planningDetailPrefix;
    }

    public void setPrdImgUrlPrefix(String prdImgUrlPrefix) {
        this.prdImgUrlPrefix = prdImgUrlPrefix;
    }

    public void setRecommendItemDetailPrefix(String recommendItemDetailPrefix) {
        this.recommendItemDetailPrefix = recommendItemDetailPrefix;
    }

    public void setSearchListingPrefix(String searchListingPrefix) {
        this.searchListingPrefix = searchListingPrefix;
    }

    public void setShoppingTalkDetailPrefix(String shoppingTalkDetailPrefix) {
        this.shoppingTalkDetailPrefix = shoppingTalkDetailPrefix;
    }

    public void setShoppingTalkWebViewPrefix(String shoppingTalkWebViewPrefix) {
        this.shoppingTalkWebViewPrefix = shoppingTalkWebViewPrefix;
    }

    public void setSuggestDetailPrefix(String suggestDetailPrefix) {
        this.suggestDetailPrefix = suggestDetailPrefix;
    }

    public void setSuggestTagListPrefix(String suggestTagListPrefix) {
        this.suggestTagListPrefix = suggestTagListPrefix;
    }

    /**
     * The parameter is named tagListPrefix, but the value is stored in trendTagListWebViewPrefix,
     * not suggestTagListPrefix.
     */
    public void setTrendTagListWebViewPrefix(String tagListPrefix) {
        this.trendTagListWebViewPrefix = tagListPrefix;
    }

    /**
     * Stores into trendWebViewPrefix despite the shorter parameter name.
     */
    public void setTrendWebViewPrefix(String trendPrefix) {
        this.trendWebViewPrefix = trendPrefix;
    }

    public void setUpdateMoviePlayCntPrefix(String updateMoviePlayCntPrefix) {
        this.updateMoviePlayCntPrefix = updateMoviePlayCntPrefix;
    }
}
