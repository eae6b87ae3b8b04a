/*
 * Cell model for a downloadable coupon, drawn by a CouponDownRow and carrying one CouponInfo. The
 * inner CouponInfo holds the coupon title, kind name, discount text, usage limits, start and end
 * dates and download URL as plain strings, plus an offer type code and a treatment code. Every
 * value is stored exactly as given, with no formatting, date parsing or checking here, so callers
 * must supply text that is ready to show.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CouponDownRow;

public class CouponInfoData extends BaseCellModel {

    private CouponInfo couponInfo;

	public CouponInfo getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(CouponInfo couponInfo) {
		this.couponInfo = couponInfo;
	}





	/**
	 * Non-static inner class, so creating one needs an enclosing instance, as in data.new
	 * CouponInfo(); the model and its coupon are linked only through setCouponInfo.
	 */
	public class CouponInfo {
	    private String campaignNm; // 쿠폰 타이틀
	    private String cupnKindNm; // 쿠폰 종류명
	    private String cupnDscStr; // 쿠폰 할인, 적립액 문구 (콤마처리된 값 + “원” 을 노출)
	    private String limitStr; // 쿠폰 사용 제한. 예) 30,000원 이상 결제시 사용 / 모동X (아이디당 10장) / 중복적용O
	    /**
	     * Dates are kept as strings, so a caller that compares or checks them has to parse them
	     * first.
	     */
	    private String eftvBgnDt; // 쿠폰 사용 시작일자
	    private String eftvEndDt; // 쿠폰 사용 종료일자
	    private String cupnDownUrl; // 쿠폰 다운로드 링크정보. 팝업 처리하는 웹페이지 주소. CA페이지에서 다운로드시 href를 매핑해야함.
	    
	    private String offerTypCd;
	    private String treatementCode;

	    
		public String getCampaignNm() {
			return campaignNm;
		}

		public String getCupnDownUrl() {
			return cupnDownUrl;
		}


		public String getCupnDscStr() {
			return cupnDscStr;
		}


		public String getCupnKindNm() {
			return cupnKindNm;
		}


		public String getEftvBgnDt() {
			return eftvBgnDt;
		}


		public String getEftvEndDt() {
			return eftvEndDt;
		}


		public String getLimitStr() {
			return limitStr;
		}

		public void setCampaignNm(String campaignNm) {
			this.campaignNm = campaignNm;
		}


		public void setCupnDownUrl(String cupnDownUrl) {
			this.cupnDownUrl = cupnDownUrl;
		}


		public void setCupnDscStr(String cupnDscStr) {
			this.cupnDscStr = cupnDscStr;
		}


		public void setCupnKindNm(String cupnKindNm) {
			this.cupnKindNm = cupnKindNm;
		}


		public void setEftvBgnDt(String eftvBgnDt) {
			this.eftvBgnDt = eftvBgnDt;
		}


		public void setEftvEndDt(String eftvEndDt) {
			this.eftvEndDt = eftvEndDt;
		}


		public void setLimitStr(String limitStr) {
			this.limitStr = limitStr;
		}

		public String getOfferTypCd() {
			return offerTypCd;
		}

		public String getTreatementCode() {
			return treatementCode;
		}

		public void setOfferTypCd(String offerTypCd) {
			this.offerTypCd = offerTypCd;
		}

		public void setTreatementCode(String treatementCode) {
			this.treatementCode = treatementCode;
		}
	}

	/**
	 * Runs from the base constructor before couponInfo is set, so the row is built while the
	 * coupon is still null.
	 */
	protected CellRow initRow() {
        return new CouponDownRow(46);
    }


    @Override
    public void onClickCell(Context context) {

    }
}
