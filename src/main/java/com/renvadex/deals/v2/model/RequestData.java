package com.renvadex.deals.v2.model;

/**
 * 공통으로 사용되는 Request Model.
 */
public class RequestData
{
    private String dispCtgrNo; // 전시 카테고리 번호

    /**
     * Returns null until it is set; the value is not checked here.
     */
    public String getDispCtgrNo() {return dispCtgrNo; }

    public void setDispCtgrNo(String dispCtgrNo) { this.dispCtgrNo = dispCtgrNo; }
}
