/*
 * Abstract base for content banners that adds a name, board and like counts, a begin-day value and
 * a tag list to BaseBanner's link and image URLs. Counts and dates are held as strings. The setter
 * stores the given tag list reference itself, so later changes by the caller show through
 * getTagList. Concrete subclasses must still supply initRow.
 */
package com.renvadex.deals.v3.model.cell.banner;

import java.util.ArrayList;

public abstract class ServiceBanner extends BaseBanner {

	private String brdCnt;
	private String dispObjBgnDy;
	private String dispObjNm;
	private String likeCnt;
	private ArrayList<String> tagList;

	public String getBrdCnt() {
		return brdCnt;
	}

	public String getDispObjBgnDy() {
		return dispObjBgnDy;
	}

	public String getDispObjNm() {
		return dispObjNm;
	}

	public String getLikeCnt() {
		return likeCnt;
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public void setBrdCnt(String brdCnt) {
		this.brdCnt = brdCnt;
	}

	public void setDispObjBgnDy(String dispObjBgnDy) {
		this.dispObjBgnDy = dispObjBgnDy;
	}

	public void setDispObjNm(String dispObjNm) {
		this.dispObjNm = dispObjNm;
	}

	public void setLikeCnt(String likeCnt) {
		this.likeCnt = likeCnt;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}
}
