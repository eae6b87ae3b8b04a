/*
 * Describes how a product's detail section is shown: a view type, a label, a list of detail image
 * URLs and, for the "tagging" view type, a header image and a list of option items. init builds
 * the header image from a template string by putting the option number in place of the
 * placeholder. For any other view type init does nothing. OptTaggingItem carries one option's
 * number, name, sold-out value and view type, and it extends InfiniteViewPager.PagerItem so it can
 * be used as that pager's item.
 */
package com.renvadex.deals.data;

import com.renvadex.deals.v3.custom.view.InfiniteViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailInfo implements Serializable {
    /**
     * This list is public and can be replaced through setOptTaggingItems, so init's clear empties
     * whichever list was set last, including one the caller still holds.
     */
    public ArrayList<OptTaggingItem> optTaggingItems = new ArrayList<OptTaggingItem>();
    private static final String PREFIX_PRDNO = "{{prdNo}}";

    private String detailViewType;
    private String label;
    private String optTaggingHeaderImgage;
    private List<String> detailImage = new ArrayList<String>();

    /**
     * Empties the image list in place and keeps the same list object, so any reference obtained
     * from getDetailImage also sees it empty.
     */
    public void destroy() {
        if (!detailImage.isEmpty()) {
            detailImage.clear();
        }
    }

    public void init(String optNo, String optTaggingText) {
        // Calling equals on the literal means a null detailViewType does not throw.
        if("tagging".equals(detailViewType)) {
            optTaggingItems.clear();
            // String.replace substitutes every occurrence. For example, "img/{{prdNo}}.jpg" with
            // optNo "123" becomes "img/123.jpg". A null template or a null optNo throws
            // NullPointerException here.
            String replaceImg = optTaggingText.replace(PREFIX_PRDNO, optNo);
            setOptTaggingHeaderImg(replaceImg);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up here.
     */
    public List<String> getDetailImage() {
        return detailImage;
    }

    public String getDetailViewType() {
        return detailViewType;
    }

    public String getLabel() {
        return label;
    }

    public String getOptTaggingFooterImg() {
        return null;
    }

    public String getOptTaggingHeaderImg() {
        return optTaggingHeaderImgage;
    }

    public ArrayList<ProductDetailInfo.OptTaggingItem> getOptTaggingItems() {
        return optTaggingItems;
    }

    /**
     * True only for the "tagging" view type, the same case that init handles.
     */
    public boolean isDalriLin() {
        return detailViewType != null && "tagging".equals(detailViewType);
    }

    public void setDetailViewType(String detailViewType) {
        this.detailViewType = detailViewType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOptTaggingHeaderImg(String img) {
        optTaggingHeaderImgage = img;
    }

    public void setOptTaggingItems(ArrayList<ProductDetailInfo.OptTaggingItem> items) {
        optTaggingItems = items;
    }

    public static class OptTaggingItem extends InfiniteViewPager.PagerItem {
        private boolean isGiftMode = false;
        private String isSoldOut;
        private String optionNm;
        private String optionNo;
        private String optionViewType;
        private OptTaggingItem galleryOptTaggingItem;
        public boolean isRental = false;
        public String scriptStmt;

        public OptTaggingItem getGalleryOptTaggingItem() {
            return galleryOptTaggingItem;
        }

        public String getIsSoldOut() {
            return isSoldOut;
        }

        public String getOptionNm() {
            return optionNm;
        }

        public String getOptionNo() {
            return optionNo;
        }

        public String getOptionViewType() {
            return optionViewType;
        }

        public boolean isGiftMode() {
            return false;
        }

        public void setGalleryOptTaggingItem(OptTaggingItem item) {
            this.galleryOptTaggingItem = item;
        }

        public void setIsGiftMode(boolean isGiftMode) {
            this.isGiftMode = isGiftMode;
        }

        public void setIsSoldOut(String soldOut) {
            isSoldOut = soldOut;
        }

        public void setOptionNm(String nm) {
            optionNm = nm;
        }

        public void setOptionNo(String no) {
            optionNo = no;
        }

        public void setOptionViewType(String type) {
            optionViewType = type;
        }
    }
}
