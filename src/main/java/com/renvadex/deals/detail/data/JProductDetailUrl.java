/*
 * Stores the URLs used for product-detail requests as plain strings, each set one by one. The
 * groups are detail, option, seller, related, Q&A, review, sort, filter, purchase check, order,
 * basket and stock info. Most getters return the stored value unchanged. getOptionUrl instead
 * treats its field as a template and substitutes a product number. Nothing is required; any URL
 * never set comes back as null. Serializable lets the whole set be handed over as one object.
 */
package com.renvadex.deals.detail.data;

import java.io.Serializable;

/**
 * 상품 상세 Ajax URL 정보 DTO
 */

public class JProductDetailUrl implements Serializable {
	private String mProductDetailUrl;
	private String mProductDetailExtendUrl;
	private String mProductDetailOriginalUrl;
	private String mOptionUrl;
	private String mSubOptionUrl;
	private String mSellerUrl;
	private String mRelatedUrl;
	private String mQnAUrl;
	private String mQnAWriteUrl;
	private String mQnAModifyUrl;
	private String mQnADeleteUrl;
	private String mReviewUrl;
	private String mSortType;
	private String mSortUrl;
	private String mInfoReviewUrl;	
	private String mFilterType;
	private String mFilterUrl;	
	private String mInfoImgUrl;
	private String mCheckPurchaseUrl;
	private String mOrderUrl;
	private String mInsertBasketUrl;
	private String mStockInfoUrl;
	
	
	/**
	 * Sets all four Q&A URLs together. The one-argument setQnAUrl below replaces only the list URL
	 * and keeps the write, modify and delete URLs as they were.
	 */
	public void setQnAUrl(String qnaUrl, String qnaWriteUrl, String qnaModifyUrl, String qnaDeleteUrl) {
		mQnAUrl = qnaUrl;
		mQnAWriteUrl = qnaWriteUrl;
		mQnAModifyUrl = qnaModifyUrl;
		mQnADeleteUrl = qnaDeleteUrl;
	}
	
	/**
	 * Type and URL are set in one call so a sort type is never stored without its matching URL.
	 */
	public void setSort(String sortType, String sortUrl) {
		mSortType = sortType;
		mSortUrl = sortUrl;
	}
	
	public String getCheckPurchaseUrl() {
		return mCheckPurchaseUrl;
	}

	public String getFilterType() {
		return mFilterType;
	}
	
	public String getFilterUrl() {
		return mFilterUrl;
	}
	public String getInfoImgUrl() {
		return mInfoImgUrl;
	}
	public String getInfoReviewUrl() {
		return mInfoReviewUrl;
	}

	public String getInsertBasketUrl() {
		return mInsertBasketUrl;
	}

	public String getQnADeleteUrl() {
		return mQnADeleteUrl;
	}

	public String getQnAModifyUrl() {
		return mQnAModifyUrl;
	}

	public String getQnAUrl() {
		return mQnAUrl;
	}

	public String getQnAWriteUrl() {
		return mQnAWriteUrl;
	}

	public String getOrderUrl() {
		return mOrderUrl;
	}

	public String getSortType() {
		return mSortType;
	}

	public String getSortUrl() {
		return mSortUrl;
	}

	public String getLastOptionUrl() {
		return mLastOptionUrl;
	}
	/**
	 * Declared after its getter, which changes nothing in Java; it is null until setLastOptionUrl
	 * is called.
	 */
	private String mLastOptionUrl;

	/**
	 * Replaces every literal {{prdNo}} in the stored template with prdNo. For example,
	 * "opt?no={{prdNo}}" with "123" gives "opt?no=123". A template without the placeholder is
	 * returned unchanged. If setOptionUrl was never called, or prdNo is null, this throws
	 * NullPointerException.
	 */
	public String getOptionUrl(String prdNo) {
		return mOptionUrl.replace("{{prdNo}}", prdNo);
	}

	public String getProductDetailExtendUrl() {
		return mProductDetailExtendUrl;
	}

	public String getProductDetailOriginalUrl() {
		return mProductDetailOriginalUrl;
	}

	public String getProductDetailUrl() {
		return mProductDetailUrl;
	}

	public String getRelatedUrl() {
		return mRelatedUrl;
	}

	public String getReviewUrl() {
		return mReviewUrl;
	}

	public String getSellerUrl() {
		return mSellerUrl;
	}

	public String getStockInfoUrl() {
		return mStockInfoUrl;
	}

	public String getSubOptionUrl() {
		return mSubOptionUrl;
	}

	public void setCheckPurchaseUrl(String checkPurchaseUrl) {
		mCheckPurchaseUrl = checkPurchaseUrl;
	}

	public void setFilterType(String filterType) {
		mFilterType = filterType;
	}

	public void setFilterUrl(String filterUrl) {
		mFilterUrl = filterUrl;
	}

	public void setInfoImgUrl(String infoImgUrl) {
		mInfoImgUrl = infoImgUrl;
	}

	public void setInfoReviewUrl(String infoReviewUrl) {
		mInfoReviewUrl = infoReviewUrl;
	}

	public void setInsertBasketUrl(String insertBasketUrl) {
		mInsertBasketUrl = insertBasketUrl;
	}

	public void setLastOptionUrl(String lastOptionUrl) {
		mLastOptionUrl = lastOptionUrl;
	}

	/**
	 * getOptionUrl inserts the product number only where this value contains {{prdNo}}.
	 */
	public void setOptionUrl(String optionUrl) {
		mOptionUrl = optionUrl;
	}

	public void setOrderUrl(String orderUrl) {
		mOrderUrl = orderUrl;
	}

	public void setProductDetailExtendUrl(String productDetailExtendUrl) {
		mProductDetailExtendUrl = productDetailExtendUrl;
	}

	public void setProductDetailOriginalUrl(String productDetailOriginalUrl) {
		mProductDetailOriginalUrl = productDetailOriginalUrl;
	}

	public void setProductDetailUrl(String productDetailUrl) {
		mProductDetailUrl = productDetailUrl;
	}

	/**
	 * Changes only the list URL; the other three Q&A URLs keep whatever the four-argument overload
	 * set.
	 */
	public void setQnAUrl(String qnaUrl) {
		mQnAUrl = qnaUrl;
	}

	public void setRelatedUrl(String relatedUrl) {
		mRelatedUrl = relatedUrl;
	}

	public void setReviewUrl(String reviewUrl) {
		mReviewUrl = reviewUrl;
	}

	public void setSellerUrl(String sellerUrl) {
		mSellerUrl = sellerUrl;
	}

	public void setStockInfoUrl(String stockInfoUrl) {
		mStockInfoUrl = stockInfoUrl;
	}


	public void setSubOptionUrl(String subOptionUrl) {
		mSubOptionUrl = subOptionUrl;
	}
}
