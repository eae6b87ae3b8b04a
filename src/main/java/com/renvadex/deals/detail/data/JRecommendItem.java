/*
 * Holds one row of a recommendation list as string fields filled by setters, with getListItemType
 * (default TYPE_ITEM) saying whether the row is a group header, a product or an empty row. Flags
 * arrive as "Y"/other strings and become booleans at different points: setIsDealPrd converts on
 * write, while the minor-sell flag is stored raw and converted on read. getDcRate appends a
 * percent sign only when the stored rate passes DeviceUtil.isNumeric.
 */
package com.renvadex.deals.detail.data;

import com.renvadex.deals.util.DeviceUtil;

import java.io.Serializable;

public class JRecommendItem implements Serializable {
    /**
     * Values for listItemType; a row built without calling setListItemType counts as TYPE_ITEM.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 2;

    /**
     * Kept apart from mType below; only this field starts at one of the TYPE_ constants here.
     */
    private int listItemType = TYPE_ITEM;

    private String clickLogUrl;
    private long groupId;
    private String groupTitle;
    private String mDcRate;
    private String mFinalPrice;
    private boolean mIsDealPrd;
    private String mIsMinorSell;
    private String mImgPrefix;
    private String mImgUrl;
    private String mOptPrcText;
    private String mProductName;
    private String mProductNo;
    private String mSellPrice;
    private String mSellQty;
    private int mType;
    private String trTypeCd;

    /**
     * True only for exactly "Y"; null, "y", "N" or any other text gives false.
     */
    public boolean getIsMinorSell() {
        return "Y".equals(this.mIsMinorSell);
    }

    /**
     * Converts at write time, so the original string is not kept; null or anything but "Y" stores
     * false.
     */
    public void setIsDealPrd(String isDealPrd) {
        this.mIsDealPrd = "Y".equals(isDealPrd);
    }

    public void setPrice(String sellPrice, String finalPrice) {
        this.mSellPrice = sellPrice;
        this.mFinalPrice = finalPrice;
    }

    /**
     * caption is accepted but not stored anywhere.
     */
    public void setProduct(String productNo, String title, String caption) {
        this.mProductNo = productNo;
        this.mProductName = title;
    }

    public String getClickLogUrl() {
        return this.clickLogUrl;
    }

    public String getDcRate() {
        // For example a stored "15" is returned as "15%"; a value that fails the numeric check is
        // returned exactly as stored.
        if (DeviceUtil.isNumeric(this.mDcRate)) {
            return this.mDcRate+"%";
        }
        return this.mDcRate;
    }

    public String getFinalPrice() {
        return this.mFinalPrice;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public String getGroupTitle() {
        return this.groupTitle;
    }

    public String getImgPrefix() {
        return this.mImgPrefix;
    }

    public String getImgUrl() {
        return this.mImgUrl;
    }

    public boolean getIsDealPrd() {
        return this.mIsDealPrd;
    }

    public int getListItemType() {
        return this.listItemType;
    }

    public String getOptPrcText() {
        return this.mOptPrcText;
    }

    public String getProductName() {
        return this.mProductName;
    }

    public String getProductNo() {
        return this.mProductNo;
    }

    public String getSellPrice() {
        return this.mSellPrice;
    }

    public String getSellQty() {
        return this.mSellQty;
    }

    public String getTrTypeCd() {
        return this.trTypeCd;
    }

    public int getType() {
        return this.mType;
    }

    public void setClickLogUrl(String clickLogUrl) {
        this.clickLogUrl = clickLogUrl;
    }

    public void setDcRate(String dcRate) {
        this.mDcRate = dcRate;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setImgPrefix(String imgPrefix) {
        this.mImgPrefix = imgPrefix;
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }

    public void setIsMinorSell(String isMinorSell) {
        this.mIsMinorSell = isMinorSell;
    }

    public void setListItemType(int type) {
        this.listItemType = type;
    }

    public void setOptPrcText(String optPrcText) {
        this.mOptPrcText = optPrcText;
    }

    public void setSellQty(String sellQty) {
        this.mSellQty = sellQty;
    }

    public void setTrTypeCd(String trTypeCd) {
        this.trTypeCd = trTypeCd;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
