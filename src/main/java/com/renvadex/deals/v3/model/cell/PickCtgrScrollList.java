/*
 * Holds a title, a link type and a list of category items, and supplies a PickNavigatorRow to show
 * them. The outer model carries the title, the link type and the item list. Each DirectCornerItem
 * carries two image URLs, a link URL, a title and a Y/N selection string that is read back as a
 * boolean. A click on the cell itself runs nothing from this model.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.PickNavigatorRow;

import java.util.ArrayList;

public class PickCtgrScrollList extends BaseCellModel {
    /**
     * These are the known values for linkType, but setLinkType accepts any string and never checks
     * it against them.
     */
    public static final String TYPE_DIRECT = "direct";
    public static final String TYPE_POPUP = "popup";

    private String titleText;
    private String linkType;
    private ArrayList<DirectCornerItem> pickCategoryScrollList;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkType() {
        return linkType;
    }

    public ArrayList<DirectCornerItem> getPickCategoryScrollList() {
        return pickCategoryScrollList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show through getPickCategoryScrollList.
     */
    public void setPickCategoryScrollList(ArrayList<DirectCornerItem> getPickCategoryScrollList) {
        this.pickCategoryScrollList = getPickCategoryScrollList;
    }

    /**
     * Builds a new PickNavigatorRow on each call, and this model keeps no reference to it.
     */
    @Override
    protected CellRow initRow() {
        return new PickNavigatorRow(54);
    }

    @Override
    public void onClickCell(Context context) {

    }

    /**
     * Inner, non-static class, so each instance needs an enclosing PickCtgrScrollList to be
     * created.
     */
    public class DirectCornerItem {
        private String lnkBnnrImgUrl;
        private String lnkBnnrImgUrl2;
        private String dispObjLnkUrl;
        private String selectYn;
        private String titleText;

        /**
         * Returns true only for exactly "Y"; null, "y", "N" and any other value give false.
         */
        public boolean getSelectYn() {
            return "Y".equals(selectYn);
        }

        public String getDispObjLnkUrl() {
            return dispObjLnkUrl;
        }

        public String getLnkBnnrImgUrl() {
            return lnkBnnrImgUrl;
        }

        public String getLnkBnnrImgUrl2() {
            return lnkBnnrImgUrl2;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setDispObjLnkUrl(String dispObjLnkUrl) {
            this.dispObjLnkUrl = dispObjLnkUrl;
        }

        public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
            this.lnkBnnrImgUrl = lnkBnnrImgUrl;
        }

        public void setLnkBnnrImgUrl2(String lnkBnnrImgUrl2) {
            this.lnkBnnrImgUrl2 = lnkBnnrImgUrl2;
        }

        public void setSelectYn(String selectYn) {
            this.selectYn = selectYn;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }
    }
}
