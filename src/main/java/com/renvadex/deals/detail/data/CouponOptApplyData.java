package com.renvadex.deals.detail.data;

import java.util.ArrayList;

/**
 * @brief CouponOptApply Ajax 응답 리스트
 */
public class CouponOptApplyData {
    
    /**
     * @brief Ajax 결과 코드
     */
    private int resultCode;
    
    /**
    * @brief 쿠폰 변경 여부
    */
    private String changeCupnYN;
    
    /**
     * @brief 쿠폰 적용 데이타
     */
    private ArrayList<CouponPrcAjaxData> result;
    
    
    /**
     * Returned raw. No Y/N to boolean conversion happens here.
     */
    public String getChangeCupnYN() {
        return changeCupnYN;
    }

    /**
     * Null until setResult is called. The list itself is returned, not a copy.
     */
    public ArrayList<CouponPrcAjaxData> getResult() {
        return result;
    }
    
    public void setResult(ArrayList<CouponPrcAjaxData> result){
        this.result = result;
    }


}
