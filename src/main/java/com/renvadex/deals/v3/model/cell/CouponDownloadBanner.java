/*
 * Cell model for a coupon download banner drawn by a CouponDownloadBannerRow, holding a header
 * background color string, two text lines and a link URL.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CouponDownloadBannerRow;

public class CouponDownloadBanner extends BaseCellModel {

    /**
     * Kept as raw text; this class does no parsing or checking of the color.
     */
    private String bgColor; // 헤더 바탕색
    private String title1; // 텍스트1
    private String title2; // 텍스트2
    private String linkUrl; // 다운로드 했을 경우
    

	public String getBgColor() {
		return bgColor;
	}


	public String getLinkUrl() {
		return linkUrl;
	}


	public String getTitle1() {
		return title1;
	}


	public String getTitle2() {
		return title2;
	}


	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}


	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}


	public void setTitle1(String title1) {
		this.title1 = title1;
	}


	public void setTitle2(String title2) {
		this.title2 = title2;
	}


	/**
	 * Called by the BaseCellModel constructor, so the row exists before any setter runs.
	 */
	protected CellRow initRow() {
        return new CouponDownloadBannerRow(73);
    }


    @Override
    public void onClickCell(Context context) {

    }
}
