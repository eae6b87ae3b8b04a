/*
 * Holds a list of seller banner items and is shown by a SwipeBnrSellerListRow; clicks on the cell
 * do nothing. Each BannerSellerItem carries a name, two image URLs, a link URL and a Y/N selection
 * string that is read back as a boolean.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SwipeBnrSellerListRow;

import java.util.ArrayList;

/**
 * 스와이프 배너 셀 모델
 */
public class SwipeBnrSellerList extends BaseCellModel {

    /**
     * Set and returned as the same list reference, so changes a caller makes to it show through
     * here.
     */
    private ArrayList<BannerSellerItem> swipeBannerSellerList;

    public void setSwipeBannerSellerList(ArrayList<BannerSellerItem> swipeBannerSellerList) {
        this.swipeBannerSellerList = swipeBannerSellerList;
    }

    public ArrayList<BannerSellerItem> getSwipeBannerSellerList() {
        return swipeBannerSellerList;
    }

    @Override
    protected CellRow initRow() {
        return new SwipeBnrSellerListRow(59);
    }

    @Override
    public void onClickCell(Context context) {

    }

    /**
     * Inner, non-static class, so an instance needs an enclosing SwipeBnrSellerList to be created.
     */
    public class BannerSellerItem {
        private String dispObjNm;
        private String selectYn;
        private String lnkBnnrImgUrl;
        private String lnkBnnrImgUrl2;
        private String dispObjLnkUrl;

        public void setDispObjNm(String dispObjNm) {
            this.dispObjNm = dispObjNm;
        }

        public void setSelectYn(String selectYn) {
            this.selectYn = selectYn;
        }

        public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
            this.lnkBnnrImgUrl = lnkBnnrImgUrl;
        }

        public void setLnkBnnrImgUrl2(String lnkBnnrImgUrl2) {
            this.lnkBnnrImgUrl2 = lnkBnnrImgUrl2;
        }

        public void setDispObjLnkUrl(String dispObjLnkUrl) {
            this.dispObjLnkUrl = dispObjLnkUrl;
        }

        public String getDispObjNm() {
            return dispObjNm;
        }

        /**
         * True only when selectYn is exactly "Y"; null, lower-case "y" and any other value give
         * false.
         */
        public boolean getSelectYn() {
            return "Y".equals(selectYn);
        }

        public String getLnkBnnrImgUrl() {
            return lnkBnnrImgUrl;
        }

        public String getLnkBnnrImgUrl2() {
            return lnkBnnrImgUrl2;
        }

        /**
         * Like the other getters, this returns the stored string as given, which may be null if
         * its setter was never called.
         */
        public String getDispObjLnkUrl() {
            return dispObjLnkUrl;
        }
    }
}
