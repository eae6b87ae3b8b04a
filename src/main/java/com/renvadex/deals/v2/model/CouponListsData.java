/*
 * Holds a list of coupons plus a result message. Each CouponListData keeps its display strings
 * exactly as received, such as a discount text like "5%" and a usage-limit sentence, so nothing
 * here formats or parses amounts or dates. createCouponListData fills the list with one fixed
 * sample coupon instead of received data.
 */
package com.renvadex.deals.v2.model;

import java.util.ArrayList;

public class CouponListsData extends BaseModel
{
    /**
     * Null until set or until createCouponListData runs; getCouponList hands out this same list
     * object, so changes made by callers show up here.
     */
    private ArrayList<CouponListData> couponList;
    private String resultMsg;

    @Override
    protected void clean()
    {
    }

    // 더미생성
    public void createCouponListData()
    {
        // Replaces whatever list was set before, so the sample coupon never mixes with earlier
        // entries; only the limit, discount and kind texts are filled, and the other fields stay
        // null.
        couponList = new ArrayList<CouponListData>();

        CouponListData cpd = new CouponListData();
        cpd.setLimitStr("10원 이상 구매 / 최대 100,000원할인");
        cpd.setCupnDscStr("5%");
        cpd.setCupnKindNm("보너스쿠폰");

        couponList.add(cpd);
    }

    public ArrayList<CouponListData> getCouponList()
    {
        return this.couponList;
    }

    public String getResultMsg()
    {
        return this.resultMsg;
    }

    public void setCouponList(ArrayList<CouponListData> couponList)
    {
        this.couponList = couponList;
    }

    public void setResultMsg(String resultMsg)
    {
        this.resultMsg = resultMsg;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing CouponListsData, which
     * createCouponListData supplies implicitly.
     */
    public class CouponListData
    {
        private String treatementCode;
        private String offerTypCd;
        private String cupnDscStr;
        private String cupnKindNm;
        private String cupnDownUrl;
        private String cupnBgImg;
        /**
         * Validity start and end stay raw strings; this class does no date parsing or range check.
         */
        private String eftvBgnDt;
        private String eftvEndDt;
        private String campaignNm;
        private String limitStr;
        /**
         * Starts false for every new coupon and changes only through setDownLoadFlag, so a coupon
         * counts as not downloaded until something sets it.
         */
        private boolean downLoadFlag = false;


        public String getTreatementCode()
        {
            return this.treatementCode;
        }

        public String getOfferTypCd()
        {
            return this.offerTypCd;
        }

        public String getCupnDscStr()
        {
            return this.cupnDscStr;
        }

        public String getCupnKindNm()
        {
            return this.cupnKindNm;
        }

        public String getCupnDownUrl()
        {
            return this.cupnDownUrl;
        }

        public String getCupnBgImg()
        {
            return this.cupnBgImg;
        }

        public String getEftvBgnDt()
        {
            return this.eftvBgnDt;
        }

        public String getEftvEndDt()
        {
            return this.eftvEndDt;
        }

        public String getCampaignNm()
        {
            return this.campaignNm;
        }

        public String getLimitStr()
        {
            return this.limitStr;
        }

        public boolean isDownLoadFlag()
        {
            return this.downLoadFlag;
        }

        public void setTreatementCode(String treatementCode)
        {
            this.treatementCode = treatementCode;
        }

        public void setOfferTypCd(String offerTypCd)
        {
            this.offerTypCd = offerTypCd;
        }

        public void setCupnDscStr(String cupnDscStr)
        {
            this.cupnDscStr = cupnDscStr;
        }

        public void setCupnKindNm(String cupnKindNm)
        {
            this.cupnKindNm = cupnKindNm;
        }

        public void setCupnDownUrl(String cupnDownUrl)
        {
            this.cupnDownUrl = cupnDownUrl;
        }

        public void setCupnBgImg(String cupnBgImg)
        {
            this.cupnBgImg = cupnBgImg;
        }

        public void setEftvBgnDt(String eftvBgnDt)
        {
            this.eftvBgnDt = eftvBgnDt;
        }

        public void setEftvEndDt(String eftvEndDt)
        {
            this.eftvEndDt = eftvEndDt;
        }

        public void setCampaignNm(String campaignNm)
        {
            this.campaignNm = campaignNm;
        }

        public void setLimitStr(String limitStr)
        {
            this.limitStr = limitStr;
        }

        public void setDownLoadFlag(boolean downLoadFlag)
        {
            this.downLoadFlag = downLoadFlag;
        }
    }
}
