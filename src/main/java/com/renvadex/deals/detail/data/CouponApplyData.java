/*
 * Carries the inputs for applying coupons to one product: brand, member and sale-method codes,
 * coupon amounts, extra coupon parameters and display category numbers at several levels. Every
 * field is a String, so amounts and numbers are kept exactly as received and any parsing is left
 * to the caller. There is no constructor logic and no validation: each field is null until its
 * setter runs. Implementing Serializable lets the whole set travel as one object through Java
 * serialization.
 */
package com.renvadex.deals.detail.data;

import java.io.Serializable;

/**
 * @brief 쿠폰적용전체 쿠폰 정보 데이타
 */
public class CouponApplyData implements Serializable{
    private String dispCtgrNo;      // 전시 카테고리 번호
    private String brd_cd;          // 브랜드 코드
    private String selMnbdNo;       // 회원 번호
    private String selMthdCd;       // 판매 방식 코드
    private String soCupnAmt;       // 쇼핑오케이 쿠폰 금액
    private String moCupnAmt;       // MOCUPN 쿠폰 금액
    private String cpnSelMnbdNo;    // 쿠폰 셀러 회원 번호
    private String cpnAddParam;     // 쿠폰 추가 파라미터
    private String cpnParamSelPrc;  // 쿠폰 추가 파라미터 판매가
    /**
     * Has no comment of its own and, like the rest, is null until setPrdNo is called.
     */
    private String prdNo;
    
    /**
     * The getters and setters for these three use a lowercase first letter after get/set
     * (getlDispCtgrNo, setmDispCtgrNo). The third field is spelled sDispctgrNo, so callers must
     * use these exact names.
     */
    private String lDispCtgrNo;
    private String mDispCtgrNo;
    private String sDispctgrNo;


    public String getBrd_cd() {
        return brd_cd;
    }

    public String getCpnAddParam() {
        return cpnAddParam;
    }

    public String getCpnParamSelPrc() {
        return cpnParamSelPrc;
    }

    public String getCpnSelMnbdNo() {
        return cpnSelMnbdNo;
    }

    public String getDispCtgrNo() {
        return dispCtgrNo;
    }

    public String getMoCupnAmt() {
        return moCupnAmt;
    }

    public String getPrdNo() {
        return prdNo;
    }

    public String getSelMnbdNo() {
        return selMnbdNo;
    }

    public String getSelMthdCd() {
        return selMthdCd;
    }

    public String getSoCupnAmt() {
        return soCupnAmt;
    }

    public void setBrd_cd(String brd_cd) {
        this.brd_cd = brd_cd;
    }

    public void setCpnAddParam(String cpnAddParam) {
        this.cpnAddParam = cpnAddParam;
    }

    public void setCpnParamSelPrc(String cpnParamSelPrc) {
        this.cpnParamSelPrc = cpnParamSelPrc;
    }

    public void setCpnSelMnbdNo(String cpnSelMnbdNo) {
        this.cpnSelMnbdNo = cpnSelMnbdNo;
    }

    public void setDispCtgrNo(String dispCtgrNo) {
        this.dispCtgrNo = dispCtgrNo;
    }

    public void setMoCupnAmt(String moCupnAmt) {
        this.moCupnAmt = moCupnAmt;
    }

    public void setPrdNo(String prdNo) {
        this.prdNo = prdNo;
    }

    public void setSelMnbdNo(String selMnbdNo) {
        this.selMnbdNo = selMnbdNo;
    }

    public void setSelMthdCd(String selMthdCd) {
        this.selMthdCd = selMthdCd;
    }

    public void setSoCupnAmt(String soCupnAmt) {
        this.soCupnAmt = soCupnAmt;
    }
    
    public String getlDispCtgrNo() {
		return lDispCtgrNo;
	}

	public String getmDispCtgrNo() {
		return mDispCtgrNo;
	}

	public String getsDispctgrNo() {
		return sDispctgrNo;
	}

	public void setlDispCtgrNo(String lDispCtgrNo) {
		this.lDispCtgrNo = lDispCtgrNo;
	}

	public void setmDispCtgrNo(String mDispCtgrNo) {
		this.mDispCtgrNo = mDispCtgrNo;
	}

	public void setsDispctgrNo(String sDispctgrNo) {
		this.sDispctgrNo = sDispctgrNo;
	}
	
}
