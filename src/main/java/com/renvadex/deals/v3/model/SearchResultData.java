/*
 * Carries one search result page in public fields: cells, footer cells, filters, sort and segment
 * options, category navigation and page counts. The getters for cells and footers strip nulls in
 * place before returning. The two emptiness checks read the lists as they are and treat a missing
 * list in opposite ways.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class SearchResultData extends BaseNetworkModel{
    public int dataKey;
    public PageCountInfo totCntInfo;
    /**
     * Stays "list" until another value is assigned.
     */
    public String viewType = "list";
    public LinkedList<Filter> filter;
    public DepartmentSellerList departmentSellerList;
    public FilterParams filterParams;
    public Sort sort;
    public SegSort segSortInfo;
    public String filterSelectCnt;
    public LinkedList<BaseCellModel> contents;
    public String commonApiUrl;
    public LinkedList<RelatedKeywordList> relatedKeywordList;
    public LinkedList<DispCtgr> ctgrNaviInfo;
    public LinkedList<BaseCellModel> footerData;
    /**
     * All nested types are inner, not static, classes, so each instance needs an enclosing
     * SearchResultData.
     */
    public class PageCountInfo{
        /**
         * Totals are held as strings here, unlike the int fields of the separate PageCountInfo
         * class in TodayOpenData.
         */
        public String totPages;
        public String totItems;
    }
    public class RelatedKeywordList{
        public String text;
    }

    public class DispCtgr{
        public String dispCtgrNo;
        public String dispObjNm;
    }
    /**
     * Base for Seg, SortItem and FilterItem. It gives each of them a key and a title that are
     * non-null until reassigned.
     */
    public class BaseItem{
        public String _paramKey = "";
        public String _title = "";
    }
    public class SegSort{
        public String parmaKey;
        public LinkedList<Seg> sex;
        public LinkedList<Seg> ages;
    }
    public class Seg extends BaseItem{
        public String segSortCd;
        public String select;
        public String dispObjNm;
    }
    public class Sort{
        public String parmaKey;
        public LinkedList<SortItem> items;

    }
    public class SortItem extends BaseItem{
        public String sortCd;
        public String select;
        public String dispObjNm;
    }
    public class DepartmentSellerList{
        public String title;
        public String multiSelectYn;
        public String parmaKey;
        public LinkedList<FilterItem> items;
    }
    public class Filter{
        public String multiSelectYn;
        public String title;
        public String parmaKey;
        public LinkedList<FilterItem> items;
        public LinkedList<FilterItem> hierarchy;
    }
    public class FilterItem extends BaseItem{
        public String select;

        public LinkedList<String> prevKeyword;
        public String sortCd;
        public String fromPrice;
        public String toPrice;
        public String selectImgUrl;
        public String notSelectImgUrl;
        public String filterImgUrl;
        public String imgUrl;
        public String choiceViewCd;
        public String dispObjNm;
        public String dispCtgrNo;
        public String dispCtgrLevel;
        public String brandCd;
        public String sellerGroupNo;
        public String prdCnt;
    }
    public class FilterParams{
        public LinkedList<String> brandCd;
        public LinkedList<String> sellerGroupNo;
        public LinkedList<String> choiceViewCd;
        public LinkedList<String> dispCtgrNo;
    }
    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) contents.removeAll(Collections.singleton(null));
        return contents;
    }
    /**
     * Removes every null from footerData in place and returns that same list, or null when it is
     * unset.
     */
    public LinkedList<BaseCellModel> getFooters(){
        if(footerData != null) {
            footerData.removeAll(Collections.singleton(null));
        }
        return footerData;
    }

    /**
     * Returns false when footerData is null, the opposite of isEmpty for contents. It does not
     * strip nulls, so [null] counts as non-empty until getFooters runs.
     */
    public boolean getFootersIsEmpty(){
        if(footerData != null) {
            return footerData.isEmpty();
        }
        return false;
    }

    public PageCountInfo getTotCntInfo() {
        return totCntInfo;
    }

    /**
     * A missing contents list counts as empty. Nulls are not removed first, so a list holding only
     * nulls reports false.
     */
    public boolean isEmpty(){
        if(contents != null)return contents.isEmpty();
        else return true;
    }
}
