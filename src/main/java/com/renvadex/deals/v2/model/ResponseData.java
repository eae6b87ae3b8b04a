/*
 * Category response model: the item flattening of BaseDefalutItemData plus a category number and
 * name, which are only stored and returned.
 */
package com.renvadex.deals.v2.model;

/**
 * 카테고리에서 사용하는 Response Model.
 */
public class ResponseData extends BaseDefalutItemData
{
    private String dispCtgrNo; // 전시 카테고리 번호
    private String dispCtgrNm; // 전시 카테고리명

    public String getDispCtgrNm() {return dispCtgrNm; }

    public String getDispCtgrNo() {return dispCtgrNo; }

    public void setDispCtgrNm(String dispCtgrNm) { this.dispCtgrNm = dispCtgrNm; }

    public void setDispCtgrNo(String dispCtgrNo) { this.dispCtgrNo = dispCtgrNo; }

}
