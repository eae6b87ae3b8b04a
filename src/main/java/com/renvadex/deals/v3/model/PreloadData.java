/*
 * Preload response grouping ads, tabs, categories, bottom menu, feature switches, splash, stamp
 * event, category banner, prefix, service areas, a text scheme, exception URLs and service
 * domains. Most fields have a plain getter and setter pair that returns the stored object or list
 * itself, so callers that edit a returned list edit this model. Tabs are the exception: the list
 * read back comes from one of several suffixed lists chosen by getTabList. The inner
 * CategoryBannerArea is non-static, so building one needs an enclosing PreloadData.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.preload.AdsArea;
import com.renvadex.deals.v3.model.preload.BottomMenuArea;
import com.renvadex.deals.v3.model.preload.CategoryArea;
import com.renvadex.deals.v3.model.preload.ExceptionUrls;
import com.renvadex.deals.v3.model.preload.GnbTextAppScheme;
import com.renvadex.deals.v3.model.preload.PrefixArea;
import com.renvadex.deals.v3.model.preload.ServiceArea;
import com.renvadex.deals.v3.model.preload.SplashArea;
import com.renvadex.deals.v3.model.preload.StampEventArea;
import com.renvadex.deals.v3.model.preload.SwitchFeature;
import com.renvadex.deals.v3.model.preload.TabArea;

import java.util.LinkedList;

public class PreloadData extends BaseNetworkModel {

    /**
     * Unlike frontPopup, which is an AdsArea object, adsArea is a plain string.
     */
    private String adsArea;
    private AdsArea frontPopup;
    private LinkedList<TabArea> tabAreaList;
    /**
     * The suffixed tab lists have no setters here and are read only by getTabList.
     */
    private LinkedList<TabArea> tabAreaList_321;
    private LinkedList<TabArea> tabAreaList_350;
    private LinkedList<TabArea> tabAreaList_362;
    private LinkedList<TabArea> tabAreaList_387;
    private LinkedList<TabArea> tabAreaList_399;
    private LinkedList<CategoryArea> categoryAreaList;
    private LinkedList<BottomMenuArea> bottomMenuAreaList;
    private SwitchFeature featureSwitch;
    private StampEventArea stampEventArea;
    private SplashArea splashArea;
    private CategoryBannerArea categoryBannerArea;
    private PrefixArea prefixArea;
    private LinkedList<ServiceArea> dpServiceAreaList;
    /**
     * Holds CategoryArea elements, while dpServiceAreaList holds ServiceArea ones.
     */
    private LinkedList<CategoryArea> serviceAreaList;
    private GnbTextAppScheme gnbTextAppScheme;
    /**
     * Each element is an ExceptionUrls object, so this is a list of those objects rather than of
     * URL strings.
     */
    private LinkedList<ExceptionUrls> exceptionUrls;
    /**
     * Public with no accessors, so callers read and write it directly.
     */
    public LinkedList<String> serviceAccessDomain;

    /**
     * Returns the first non-null list in the order 399, 387, 362, 350, else 321, which may itself
     * be null. Only null is tested, so with 399 empty and 387 filled the empty 399 list wins; with
     * 399 and 387 null and both 362 and 350 set, 362 is returned.
     */
    public LinkedList<TabArea> getTabList() {
        if (tabAreaList_399 != null) {
            return tabAreaList_399;
        } else if (tabAreaList_387 != null) {
            return tabAreaList_387;
        } else if (tabAreaList_362 != null) {
            return tabAreaList_362;
        } else if (tabAreaList_350 != null) {
            return tabAreaList_350;
        } else {
            return tabAreaList_321;
        }
    }

    public String getAdsArea() {
        return adsArea;
    }

    /**
     * Returns bottomMenuAreaList; the accessor name drops the List suffix.
     */
    public LinkedList<BottomMenuArea> getBottomMenuArea() {
        return bottomMenuAreaList;
    }

    public LinkedList<CategoryArea> getCategoryAreaList() {
        return categoryAreaList;
    }

    /**
     * Returns the inner-class instance, which stays tied to its enclosing PreloadData.
     */
    public CategoryBannerArea getCategoryBannerArea() {
        return categoryBannerArea;
    }

    public LinkedList<ServiceArea> getDpServiceAreaList() {
        return dpServiceAreaList;
    }

    public LinkedList<ExceptionUrls> getExceptionUrls() {
        return exceptionUrls;
    }

    public AdsArea getFrontPopup() {
        return frontPopup;
    }


    public GnbTextAppScheme getGnbTextAppScheme() {
        return gnbTextAppScheme;
    }

    public PrefixArea getPrefixArea() {
        return prefixArea;
    }

    public LinkedList<CategoryArea> getServiceAreaList() {
        return serviceAreaList;
    }

    public SplashArea getSplashArea() {
        return splashArea;
    }

    public StampEventArea getStampEventArea() {
        return stampEventArea;
    }

    /**
     * Reads featureSwitch; the accessors use the name switchFeature instead.
     */
    public SwitchFeature getSwitchFeature() {
        return featureSwitch;
    }

    public void setAdsArea(String adsArea) {
        this.adsArea = adsArea;
    }

    public void setBottomMenuArea(LinkedList<BottomMenuArea> bottomMenuAreaList) {
        this.bottomMenuAreaList = bottomMenuAreaList;
    }

    public void setCategoryAreaList(LinkedList<CategoryArea> categoryAreaList) {
        this.categoryAreaList = categoryAreaList;
    }

    public void setCategoryBannerArea(CategoryBannerArea categoryBannerArea) {
        this.categoryBannerArea = categoryBannerArea;
    }

    public void setDpServiceAreaList(LinkedList<ServiceArea> dpServiceAreaList) {
        this.dpServiceAreaList = dpServiceAreaList;
    }

    public void setExceptionUrls(LinkedList<ExceptionUrls> exceptionUrls) {
        this.exceptionUrls = exceptionUrls;
    }

    public void setFrontPopup(AdsArea frontPopup) {
        this.frontPopup = frontPopup;
    }

    public void setGnbTextAppScheme(GnbTextAppScheme gnbTextAppScheme) {
        this.gnbTextAppScheme = gnbTextAppScheme;
    }

    public void setPrefixArea(PrefixArea prefixArea) {
        this.prefixArea = prefixArea;
    }

    public void setServiceAreaList(LinkedList<CategoryArea> serviceAreaList) {
        this.serviceAreaList = serviceAreaList;
    }

    public void setSplashArea(SplashArea splashArea) {
        this.splashArea = splashArea;
    }

    public void setStampEventArea(StampEventArea stampEventArea) {
        this.stampEventArea = stampEventArea;
    }

    public void setSwitchFeature(SwitchFeature switchFeature) {
        featureSwitch = switchFeature;
    }

    public void setTabList(LinkedList<TabArea> items) {
        this.tabAreaList = items;
    }


    /**
     * Category banner with an image URL, a link URL, a link type and a display number, all plain
     * strings.
     */
    public class CategoryBannerArea {
        private String lnkBnnrImgUrl;
        private String dispObjLnkUrl;
        private String linkType;
        private String plnDispNo;

        public String getDispObjLnkUrl() {
            return dispObjLnkUrl;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getLnkBnnrImgUrl() {
            return lnkBnnrImgUrl;
        }

        public String getPlnDispNo() {
            return plnDispNo;
        }

        public void setDispObjLnkUrl(String dispObjLnkUrl) {
            this.dispObjLnkUrl = dispObjLnkUrl;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
            this.lnkBnnrImgUrl = lnkBnnrImgUrl;
        }

        public void setPlnDispNo(String plnDispNo) {
            this.plnDispNo = plnDispNo;
        }
    }
}
