/*
 * Holds a list of category shortcut entries, each with a display category number, name and banner
 * image URL, but builds no row because initRow returns null.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;

import java.util.LinkedList;

public class CategoryShortCut extends BaseCellModel {
    private LinkedList<CategoryShortCutInfo> ctrgShortCutList;

    @Override
    public void onClickCell(Context context) {
    }

    /**
     * With a null row, the base class reports view type -1, newView returns null and updateView
     * does nothing, so the list that shows this model must cope with those results.
     */
    @Override
    protected CellRow initRow() {
        return null;
    }

    public LinkedList<CategoryShortCutInfo> getCtrgShortCutList() {
        return ctrgShortCutList;
    }

    public void setCtrgShortCutList(LinkedList<CategoryShortCutInfo> ctrgShortCutList) {
        this.ctrgShortCutList = ctrgShortCutList;
    }

    public class CategoryShortCutInfo {
        private String dispCtgrNo;
        private String dispCtgrNm;
        private String lnkBnnrImgUrl;

        public String getDispCtgrNo() {
            return dispCtgrNo;
        }

        public void setDispCtgrNo(String dispCtgrNo) {
            this.dispCtgrNo = dispCtgrNo;
        }

        public String getDispCtgrNm() {
            return dispCtgrNm;
        }

        public void setDispCtgrNm(String dispCtgrNm) {
            this.dispCtgrNm = dispCtgrNm;
        }

        /**
         * The image accessors read and write the lnkBnnrImgUrl field under the shorter name
         * ImgUrl.
         */
        public String getImgUrl() {
            return lnkBnnrImgUrl;
        }

        public void setImgUrl(String lnkBnnrImgUrl) {
            this.lnkBnnrImgUrl = lnkBnnrImgUrl;
        }
    }
}
