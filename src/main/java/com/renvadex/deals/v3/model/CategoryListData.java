/*
 * Category listing response: sub-category data, total item and page counts, a view type and a cell
 * list. CategoryListMoreData reuses it unchanged.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.common.SubCategoryData;

import java.util.Collections;
import java.util.LinkedList;

public class CategoryListData extends BaseNetworkModel {

    /**
     * Counts are kept as strings, so callers must parse them before doing arithmetic; a
     * non-numeric value is not rejected here.
     */
    public class TotalCountInfo {
        private String totItems;
        private String totPages;

        public String getTotItems() {
            return totItems;
        }

        public String getTotPages() {
            return totPages;
        }

        public void setTotItems(String totItems) {
            this.totItems = totItems;
        }

        public void setTotPages(String totPages) {
            this.totPages = totPages;
        }
    }

    /**
     * Holds one SubCategoryData object rather than a collection.
     */
    private SubCategoryData subCtgrList;
    private TotalCountInfo totCntInfo;
    private String viewType;

    /**
     * Has no setter here and is reached only through getContents.
     */
    private LinkedList<BaseCellModel> contents;


    /**
     * Mutates the stored list by dropping nulls, so a later read sees the already-cleaned list.
     */
    public LinkedList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }

    public SubCategoryData getSubCtgrList() {
        return subCtgrList;
    }

    public TotalCountInfo getTotCntInfo() {
        return totCntInfo;
    }

    public String getViewType() {
        return viewType;
    }

    public void setSubCtgrList(SubCategoryData subCtgrList) {
        this.subCtgrList = subCtgrList;
    }

    public void setTotCntInfo(TotalCountInfo totCntInfo) {
        this.totCntInfo = totCntInfo;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
