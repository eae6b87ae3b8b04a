/*
 * Banner detail response: a header title and a list of cell models, plus the result fields it
 * inherits.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class BannerDetailData extends BaseNetworkModel {

    /**
     * Non-static inner class, so each instance needs an enclosing BannerDetailData.
     */
    public class HeaderData {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private HeaderData header;
    public HeaderData getHeader() {
        return header;
    }
    public void setHeader(HeaderData header) {
        this.header = header;
    }

    private LinkedList<BaseCellModel> contents;

    /**
     * Strips nulls from the stored list in place and returns that same list; [a, null, b] becomes
     * [a, b], and a null list stays null.
     */
    public LinkedList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }

    public void setContents(LinkedList<BaseCellModel> contents) {
        this.contents = contents;
    }
}
