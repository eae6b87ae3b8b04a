/*
 * Models a banner product cell. The outer cell holds an advertising statement and a nested
 * BannerProductInfo, and it is drawn by a BannerProductRow. Taps on the outer cell do nothing.
 * Taps and video plays go through BannerProductInfo, which reuses BaseProduct's navigation and
 * then sends a listing event with the banner action. The nested info also swaps in its own extra
 * text and banner image for the base name and image, and it keeps a flag so that a view log is
 * sent only once per row initialisation.
 */
package com.renvadex.deals.v3.model.cell.product;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.BannerProductRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

public class BannerProduct extends BaseCellModel {
    public static final String EVENT_ACTION_BANNER_PRODUCT = "배너상품";

    private String advrtStmt;
    private BannerProductInfo bannerProduct;

    public String getAdvrtStmt() {
        return advrtStmt;
    }

    public BannerProductInfo getBannerProduct() {
        return bannerProduct;
    }

    @Override
    protected CellRow initRow() {
        return new BannerProductRow(1);
    }

    @Override
    public void onClickCell(Context context) {
    }

    public void setAdvrtStmt(String advrtStmt) {
        this.advrtStmt = advrtStmt;
    }

    public void setBannerProduct(BannerProductInfo bannerProduct) {
        this.bannerProduct = bannerProduct;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing BannerProduct.
     */
    public class BannerProductInfo extends BaseProduct {
        private String extraText;
        private String lnkBnnrImgUrl;
        private String mktIconType;
        // 배너상품 view 로그 중복 전송 방지 위한 flag
        private boolean viewLogSent = false;

        @Override
        public void clickVideo(Context context) {
            super.clickVideo(context);
            sendEvent(EVENT_CATEGORY, EVENT_ACTION_BANNER_PRODUCT, EVENT_LABEL_VIDEO);
        }

        @Override
        public String getPrdNm() {
            // A null or empty extraText falls back to the base name. For example, extraText ""
            // returns prdNm, and "Sale" returns "Sale".
            if (extraText == null) {
                return super.getPrdNm();
            }
            if ("".equals(extraText)) {
                return super.getPrdNm();
            }
            return extraText;
        }

        @Override
        public void onClickCell(Context context) {
            super.onClickCell(context);
            // The banner event is sent only after the base class has started the detail screen.
            sendEvent(EVENT_CATEGORY, EVENT_ACTION_BANNER_PRODUCT, EVENT_LABEL_PRODUCT );
        }

        public String getMktIconType() {
            return mktIconType;
        }

        @Override
        public String getPrdImgUrl() {
            // Returns the banner image URL rather than the base prdImgUrl, so any prefixing done
            // by initPrefixImageUrl does not show up through this getter.
            return lnkBnnrImgUrl;
        }

        @Override
        protected CellRow initRow() {
            // Clears the view-log flag each time a row is requested, so the next display can log
            // again; no row object is built for the nested info.
            viewLogSent = false;
            return null;
        }

        public boolean isViewLogSent() {
            return viewLogSent;
        }

        public void setMktIconType(String mktIconType) {
            this.mktIconType = mktIconType;
        }

        public void setViewLogSent() {
            viewLogSent = true;
        }
    }
}
