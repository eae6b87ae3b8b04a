/*
 * Holds one detail response (title, image path, begin date, view counts and an item list) and
 * turns it into display items. After response is set, mappingData converts the response's SubItem
 * list into BaseProduct objects through ProductConverter, tags each with the response title and
 * one random group id, and resolves a relative image path through a template prefix. listRealItems
 * then holds the converted items for callers.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.util.ProductConverter;

import java.util.ArrayList;
import java.util.Random;

public class ShoppingTalkDetailData extends BaseModel{
	public class ResponseClass{
		private String imgUrl;
		private String title;
		private String bgnDt;
		private String viewCnt;
		private String viewMaxCnt;
		private ArrayList<SubItem> prdList;
		
		public String getBgnDt() {
			return bgnDt;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public ArrayList<SubItem> getPrdList() {
			return prdList;
		}
		public String getTitle() {
			return title;
		}
		public String getViewCnt() {
			return viewCnt;
		}
		public String getViewMaxCnt() {
			return viewMaxCnt;
		}
		public void setBgnDt(String bgnDt) {
			this.bgnDt = bgnDt;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public void setPrdList(ArrayList<SubItem> prdList) {
			this.prdList = prdList;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setViewCnt(String viewCnt) {
			this.viewCnt = viewCnt;
		}
		public void setViewMaxCnt(String viewMaxCnt) {
			this.viewMaxCnt = viewMaxCnt;
		}
	}
	
	private ResponseClass response;
	private ArrayList<BaseProduct> listRealItems = new ArrayList<BaseProduct>();
	
	/**
	 * Casts every element to Product, so a list holding any other BaseProduct subtype throws
	 * ClassCastException; all elements get the same group name and id.
	 */
	private void setGroupType(String strGroupName, long lGroupId, ArrayList<BaseProduct> list){
		for (int i = 0; i < list.size(); i++) {
			((Product) list.get(i)).setGroup(strGroupName);
			((Product) list.get(i)).setlGroupId(lGroupId);
		}
	}

	@Override
	protected void clean() {
	}

	public void mappingData() {
		// A null or empty item list skips conversion and keeps listRealItems as it was, an empty
		// list if nothing was set; response must be non-null here or this throws.
		if (response.getPrdList() != null && response.getPrdList().isEmpty() == false) {
			listRealItems = ProductConverter.buildProducts(this, response.getPrdList(), "product", "ProductList");
			// A fresh random id is drawn per call, so calling mappingData twice gives the items a
			// different group id each time.
			long lRecentListId = new Random().nextLong();
			setGroupType(this.response.getTitle(), lRecentListId, listRealItems);
		}
		if ((response.getImgUrl() != null) && !response.getImgUrl().startsWith("http://") && !response.getImgUrl().startsWith("https://"))
		{
			String imgUrl = null;
			String prefix = getLnkBnnrImgUrlPrefix();
			// When the prefix lacks the placeholder the image path stays relative. Example: prefix
			// "img/{{lnkBnnrImgUrl}}?w=1" and path "a.jpg" give "img/a.jpg?w=1".
			if (prefix.contains("{{lnkBnnrImgUrl}}"))
			{			
				imgUrl = prefix.replace("{{lnkBnnrImgUrl}}", response.getImgUrl());
				
				response.setImgUrl(imgUrl);
			}
		}
	}

	public ArrayList<BaseProduct> getListRealItems() {
		return listRealItems;
	}

	public ResponseClass getResponse() {
		return response;
	}

	public void setListRealItems(ArrayList<BaseProduct> listRealItems) {
		this.listRealItems = listRealItems;
	}

	public void setResponse(ResponseClass response) {
		this.response = response;
	}
	
}
