/*
 * Holds cells, keyword tags and a background image, like WhatBuyData but without the rank update
 * text. getContents removes nulls in place, while keywords and image pass through their getters
 * and setters unchanged.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class WhatBuyThemeData extends BaseNetworkModel {
    private LinkedList<BaseCellModel> contents;
    private LinkedList<WhatBuyThemeKeywordClass> keywords;
    private String backgroundImage;

    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) contents.removeAll(Collections.singleton(null));
        return contents;
    }

    /**
     * An inner class distinct from WhatBuyData's keyword class, though both hold the same two
     * string fields.
     */
    public class WhatBuyThemeKeywordClass {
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
     * Returns the held list as is, with null entries kept, unlike getContents.
     */
    public LinkedList<WhatBuyThemeKeywordClass> getKeywords() {
        return keywords;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setKeywords(LinkedList<WhatBuyThemeKeywordClass> keywords) {
        this.keywords = keywords;
    }
}
