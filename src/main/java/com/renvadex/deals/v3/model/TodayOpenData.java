/*
 * Holds a cell list and page counts, both settable. getContents removes every null in place before
 * returning the held list.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class TodayOpenData extends BaseNetworkModel {
    private LinkedList<BaseCellModel> contents;
    private PageCountInfo totCntInfo;

    /**
     * A separate class from SearchResultData.PageCountInfo: its totals are ints, so unset values
     * read as 0 rather than null.
     */
    public class PageCountInfo {
        private int totPages;
        private int totItems;

        public int getTotPages() {
            return totPages;
        }

        public int getTotItems() {
            return totItems;
        }

        public void setTotPages(int totPages) {
            this.totPages = totPages;
        }

        public void setTotItems(int totItems) {
            this.totItems = totItems;
        }
    }

    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) {
            contents.removeAll(Collections.singleton(null));
        }
        return contents;
    }

    public PageCountInfo getTotCntInfo() {
        return totCntInfo;
    }

    public void setContents(LinkedList<BaseCellModel> contents) {
        this.contents = contents;
    }

    /**
     * Stores the given object as is; passing null clears the page counts, and getTotCntInfo then
     * returns null.
     */
    public void setTotCntInfo(PageCountInfo totCntInfo) {
        this.totCntInfo = totCntInfo;
    }
}
