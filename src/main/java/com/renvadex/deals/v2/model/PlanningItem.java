/*
 * One planning entry as received: identifiers, display dates, a banner image path, like
 * information and theme groups. PlanningDetailData uses the first entry as its header and converts
 * the productList of every theme in the later entries. That mapping may rewrite the banner path in
 * place.
 */
package com.renvadex.deals.v2.model;

import java.util.ArrayList;

public class PlanningItem
{
    String type;
    String label;
    String plnDispNo;     //기획전 번호
    String plnDispNm;
    String plnDispBeginningDate;    //기획전 전시 기간 시작일
    String plnDispEndDate;   //기획전 전시 기간 종료일
    /**
     * Holds either an absolute URL or a relative path until PlanningDetailData.mappingData
     * replaces a relative path with the filled prefix.
     */
    String planDispBannerMImageUrl;
    ArrayList<SubItemClass> subItems;
    String plnDispTitlUrl;
    String plnDispBgnDate;

    private LikeInfoData likeInfo;
    int isUseChk;
    boolean plnThemeTitleYn;

    public String getLabel()
    {
        return label;
    }

    /**
     * Exposes the likeInfo field under a different getter name.
     */
    public LikeInfoData getLikeInfoData()
    {
        return likeInfo;
    }

    public String getPlanDispBannerMImageUrl()
    {
        return planDispBannerMImageUrl;
    }

    public String getPlnDispBeginningDate()
    {
        return plnDispBeginningDate;
    }

    public String getPlnDispEndDate()
    {
        return plnDispEndDate;
    }

    public String getPlnDispNm()
    {
        return plnDispNm;
    }

    public String getPlnDispNo()
    {
        return plnDispNo;
    }

    public ArrayList<SubItemClass> getSubItems()
    {
        return subItems;
    }

    public String getType()
    {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPlanDispBannerMImageUrl(String planDispBannerMImageUrl) {
        this.planDispBannerMImageUrl = planDispBannerMImageUrl;
    }

    public void setPlnDispNo(String plnDispNo) {
        this.plnDispNo = plnDispNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Theme group: its name becomes the group label on the converted products, and productList
     * holds the raw rows passed to ProductConverter.
     */
    public class SubItemClass {
        String plnThemeNm;
        ArrayList<SubItem> productList;
        String viewType;

        public String getPlnThemeNm() {
            return plnThemeNm;
        }

        public ArrayList<SubItem> getProductList() {
            return productList;
        }

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }
    }
}
