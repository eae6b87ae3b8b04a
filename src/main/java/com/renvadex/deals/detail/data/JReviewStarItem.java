/*
 * Holds one evaluation attribute line of a review: its text value and the colour to show it in,
 * both kept as strings exactly as set.
 */
package com.renvadex.deals.detail.data;

public class JReviewStarItem {
    private String mEvlAttrVal;
    private String mTextColor;

    public String getEvlAttrVal() {
        return this.mEvlAttrVal;
    }

    public String getTextColor() {
        return this.mTextColor;
    }

    public void setEvlAttrVal(String evlAttrVal) {
        this.mEvlAttrVal = evlAttrVal;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }
}
