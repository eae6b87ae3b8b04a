/*
 * Carries the raw fields of one list entry as received, with no parsing or validation: every value
 * is a String except icons, an array, and movie, a MovieComponent. Fields start null and each is
 * read and written only through its own getter and setter. ShoppingTalkDetailData keeps a list of
 * these in its response and hands that list to ProductConverter.buildProducts, which turns the
 * entries into products.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.common.MovieComponent;

public class SubItem {
	/**
	 * Prices, counts, rates and quantities in this class are kept as text, so any arithmetic needs
	 * the caller to parse them and to handle null or non-numeric values.
	 */
	private String prdNo;
	private String prdNm;
	private String finalDscPrc;
	private String imgUrl;
	private String reviewCount;
	private String discountRate;
	private String selPrc;
	/**
	 * select and selected are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	private String select;
	/**
	 * soldout, topPrdYn and minorSelCnYn are held as strings here, whereas Banner stores its
	 * soldout and minorSelCnYn as booleans.
	 */
	private String soldout;
	private String topPrdYn;
	private String iconUrl;
	private String iconNm;
	private String advrtStmt;
	private String trTypeCd;
	private String dispObjLnkUrl;
	private String extraText;
	private String lnkType;
	private String videoUrl;
	private String dispObjNm;
	private String selectIconUrl;
	private String viewType; 
	private String ctgrNm;
	private String dispCtgrNo;
	/**
	 * ShoppingTalkDetailData uses a {{lnkBnnrImgUrl}} placeholder but fills it from the response's
	 * imgUrl, not from this field.
	 */
	private String lnkBnnrImgUrl;
	private String plnDispNo;
	private String minorSelCnYn;
	private String icon;
	private String linkNM;
	/**
	 * The array is stored and returned by reference, so changes a caller makes to it after
	 * setIcons or getIcons are visible through this object.
	 */
	private String[] icons;
	private String myWayRt;
	private String subDispCtgrNo;
	/**
	 * Because the field name itself starts with get, its accessors carry a doubled prefix:
	 * getGetLctgr_no_area and setGetLctgr_no_area.
	 */
	private String getLctgr_no_area;
	private String selEndDy;
	private String sortType;
	private String selQty   ;
	private String selBgnDy ;
	private String parameter;
	/**
	 * Stays null until setMovie is called; nothing in this class creates a MovieComponent.
	 */
	private MovieComponent  movie;

	/**
	 * Declared apart from the other fields but behaves like them: a plain String, null until set.
	 */
	private String selected;
	
	public String getSortType() {
		return sortType;
	}
	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
	public String getSelQty() {
		return selQty;
	}
	public void setSelQty(String selQty) {
		this.selQty = selQty;
	}
	public String getSelBgnDy() {
		return selBgnDy;
	}
	public void setSelBgnDy(String selBgnDy) {
		this.selBgnDy = selBgnDy;
	}
	public String getSelEndDy() {
		return selEndDy;
	}
	public void setSelEndDy(String selEndDy) {
		this.selEndDy = selEndDy;
	}
	public String getGetLctgr_no_area() {
		return getLctgr_no_area;
	}
	public void setGetLctgr_no_area(String getLctgr_no_area) {
		this.getLctgr_no_area = getLctgr_no_area;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSubDispCtgrNo() {
		return subDispCtgrNo;
	}
	public void setSubDispCtgrNo(String subDispCtgrNo) {
		this.subDispCtgrNo = subDispCtgrNo;
	}
	public String getMyWayRt() {
		return myWayRt;
	}
	public void setMyWayRt(String myWayRt) {
		this.myWayRt = myWayRt;
	}
	public String getLinkNM() {
		return linkNM;
	}
	public void setLinkNM(String linkNM) {
		this.linkNM = linkNM;
	}
	
	public String getPlnDispNo() {
		return plnDispNo;
	}
	public void setPlnDispNo(String plnDispNo) {
		this.plnDispNo = plnDispNo;
	}
	public String getMinorSelCnYn() {
		return minorSelCnYn;
	}
	public void setMinorSelCnYn(String minorSelCnYn) {
		this.minorSelCnYn = minorSelCnYn;
	}
	public String getCtgrNm() {
		return ctgrNm;
	}
	public void setCtgrNm(String ctgrNm) {
		this.ctgrNm = ctgrNm;
	}
	public String getAdvrtStmt() {
		return advrtStmt;
	}
	public void setAdvrtStmt(String advrtStmt) {
		this.advrtStmt = advrtStmt;
	}
	public String getDispCtgrNo() {
		return dispCtgrNo;
	}
	public void setDispCtgrNo(String dispCtgrNo) {
		this.dispCtgrNo = dispCtgrNo;
	}
	public String getDispObjNm() {
		return dispObjNm;
	}
	public void setDispObjNm(String dispObjNm) {
		this.dispObjNm = dispObjNm;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public String getSelectIconUrl() {
		return selectIconUrl;
	}
	public void setSelectIconUrl(String selectIconUrl) {
		this.selectIconUrl = selectIconUrl;
	}
	public String getExtraText() {
		return extraText;
	}
	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}
	public String getLnkType() {
		return lnkType;
	}
	public void setLnkType(String lnkType) {
		this.lnkType = lnkType;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getDispObjLnkUrl() {
		return dispObjLnkUrl;
	}
	public void setDispObjLnkUrl(String dispObjLnkUrl) {
		this.dispObjLnkUrl = dispObjLnkUrl;
	}
	public String getDiscountRate() {
		return discountRate;
	}
	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}
	public String getFinalDscPrc() {
		return finalDscPrc;
	}
	public void setFinalDscPrc(String finalDscPrc) {
		this.finalDscPrc = finalDscPrc;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getIconNm() {
		return iconNm;
	}
	public void setIconNm(String iconNm) {
		this.iconNm = iconNm;
	}
	public String getPrdNm() {
		return prdNm;
	}
	public void setPrdNm(String prdNm) {
		this.prdNm = prdNm;
	}
	public String getPrdNo() {
		return prdNo;
	}
	public void setPrdNo(String prdNo) {
		this.prdNo = prdNo;
	}
	public String getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}
	public String getSelPrc() {
		return selPrc;
	}
	public void setSelPrc(String selPrc) {
		this.selPrc = selPrc;
	}
	public void setSelect(String select) {
		this.select = select;
	}
	public String getSelect() {
		return select;
	}
	public String getSoldout() {
		return soldout;
	}
	public void setSoldout(String soldout) {
		this.soldout = soldout;
	}
	public String getTopPrdYn() {
		return topPrdYn;
	}
	public void setTopPrdYn(String topPrdYn) {
		this.topPrdYn = topPrdYn;
	}
	public String getLnkBnnrImgUrl() {
		return lnkBnnrImgUrl;
	}
	public void setLnkBnnrImgUrl(String lnkBnnrImgUrl) {
		this.lnkBnnrImgUrl = lnkBnnrImgUrl;
	}
	public String[] getIcons() {
		return icons;
	}
	/**
	 * Passing null clears the icons; the given array is kept as is, with no copy made.
	 */
	public void setIcons(String[] icons) {
		this.icons = icons;
	}
	public String getTrTypeCd() {
		return trTypeCd;
	}
	public void setTrTypeCd(String trTypeCd) {
		this.trTypeCd = trTypeCd;
	}
	public String getSelected() {
		return selected;
	}
	public void setSelected(String selected) {
		this.selected = selected;
	}
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public MovieComponent getMovie() {
		return movie;
	}
	public void setMovie(MovieComponent movie) {
		this.movie = movie;
	}
}
