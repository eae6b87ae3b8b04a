/*
 * Holds a cell list, keyword tags, rank update text and a background image; every field but
 * contents has a getter and a setter. Only getContents filters out nulls, in place, while the
 * keyword list is returned as held.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class WhatBuyData extends BaseNetworkModel {
    private LinkedList<BaseCellModel> contents;
    private LinkedList<WhatBuyKeywordClass> keywords;
    private String rankUpdateDt;
    private String backgroundImage;

    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) contents.removeAll(Collections.singleton(null));
        return contents;
    }
    /**
     * An inner class, so each keyword instance belongs to an enclosing WhatBuyData.
     */
    public class WhatBuyKeywordClass {
        private String tagNm;
        private String tagNo;

        public String getTagNm() {
            return tagNm;
        }

        public String getTagNo() {
            return tagNo;
        }

        public void setTagNm(String tagNm) {
            this.tagNm = tagNm;
        }

        public void setTagNo(String tagNo) {
            this.tagNo = tagNo;
        }
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Returns the held list itself, nulls included, so changes a caller makes to it show up in
     * this object.
     */
    public LinkedList<WhatBuyKeywordClass> getKeywords() {
        return keywords;
    }

    /**
     * Kept as a string, with no parsing or format check here.
     */
    public String getRankUpdateDt() {
        return rankUpdateDt;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setKeywords(LinkedList<WhatBuyKeywordClass> keywords) {
        this.keywords = keywords;
    }

    public void setRankUpdateDt(String rankUpdateDt) {
        this.rankUpdateDt = rankUpdateDt;
    }
}
