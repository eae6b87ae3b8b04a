/*
 * Models one option group of a product: a classification code, index, name and number kept as
 * strings, a list of option items, a selected index and optional free text. addDetOptItem parses
 * the incoming price and stock strings into ints. The item list therefore holds numbers while the
 * group's own fields stay strings. Each index getter forwards to the item at that position.
 */
package com.renvadex.deals.detail.data;

import com.renvadex.deals.v3.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 상품 옵션 DTO
 */

public class JProductOption {
	
	private String mOptClfCd;
	private String mOptIndex;
	private String mOptItemNm;
	private String mOptItemNo;

	/** 선택가능 옵션의 수 */
	private String mSelOptCnt;
	
	private List<JProductOptionItem> mListDetailOptionList;
	/**
	 * -1 means nothing is selected. The value is never checked against the list size, and
	 * clearItem leaves it unchanged, so after clearing it can point past the end.
	 */
	private int mSelectIndex = -1;
	/**
	 * Null until setInputText is called; clearItem does not reset it.
	 */
	private String mInputText = null;
	
	public JProductOption() {
		mListDetailOptionList = new ArrayList<JProductOptionItem>();
	}
	
	public void addDetOptItem(String optionNo, String optionName, String addPrc, String stckQty, String impdSoldoutYn) {
		// Passes null for both minimum and maximum, so those item fields stay 0.
		addDetOptItem(optionNo, optionName, addPrc, stckQty, impdSoldoutYn, null, null);
	}

	public void addDetOptItem(String optionNo, String optionName, String addPrc, String stckQty, String impdSoldoutYn, String minAddPrc, String maxAddPrc) {
		JProductOptionItem item = new JProductOptionItem();
		item.mOptionNo = optionNo;
		item.mOptionName = optionName;
		// Thousands separators are stripped before parsing, so "1,500" becomes 1500 and "-500"
		// stays -500. A null addPrc or stckQty throws NullPointerException, and empty or
		// non-numeric text throws NumberFormatException. In either case the item is not added.
		item.mAddPrc = Integer.parseInt(addPrc.replaceAll(",", ""));
		item.mStckQty = Integer.parseInt(stckQty.replaceAll(",", ""));
		item.impdSoldoutYn = impdSoldoutYn;
		// Unlike addPrc, these are parsed without removing commas, so "1,000" would throw
		// NumberFormatException. When StringUtil.isNotBlank rejects the value, the field stays 0.
		if (StringUtil.isNotBlank(minAddPrc)) {
			item.minAddPrc = Integer.parseInt(minAddPrc);
		}
		if (StringUtil.isNotBlank(maxAddPrc)) {
			item.maxAddPrc = Integer.parseInt(maxAddPrc);
		}
		mListDetailOptionList.add(item);
		return ;
	}
	
	/**
	 * Empties only the item list; the selection index and input text keep their values.
	 */
	public void clearItem() {
		mListDetailOptionList.clear();
		return ;
	}
	
	/************
	 * Getter
	 */
	
	public int getAddPrc(int index) {
		return mListDetailOptionList.get(index).getAddPrc();
	}
	
	public String getInputText() {
		return mInputText;
	}

	public String getOptClfCd() {
		return mOptClfCd;
	}
	
	public int getOptClfCdInt() {
		// Integer.parseInt throws NumberFormatException when the code is null or not a decimal
		// integer.
		return Integer.parseInt(mOptClfCd);
	}
	
	public String getOptIndex() {
		return mOptIndex;
	}

	public String getOptItemNm() {
		return mOptItemNm;
	}

	public String getOptItemNo() {
		return mOptItemNo;
	}

	/**
	 * Returns the live list, so caller changes alter this option and its getOptionSize().
	 */
	public List<JProductOptionItem> getOptionList() {
		return mListDetailOptionList;
	}
	
	public String getOptionName(int index) {
		return mListDetailOptionList.get(index).getOptionName();
	}

	public String getOptionNo(int index) {
		return mListDetailOptionList.get(index).getOptionNo();
	}

	public int getOptionSize() {
		return mListDetailOptionList.size();
	}

	public String getSelOptCnt() {
		return mSelOptCnt;
	}
	public int getSelectIndex() {
		return mSelectIndex;
	}
	
	public int getStockQty(int index) {
		return mListDetailOptionList.get(index).getStckQty();
	}
	
	/************
	 * Setter 
	 */
	
	public void setInputText(String input) {
		mInputText = input;
	}
	
	public void setOptClfCd(String optClfCd) {
		mOptClfCd = optClfCd;
	}

	public void setOptIndex(String optIndex) {
		mOptIndex = optIndex;
	}

	public void setOptItemNm(String optItemNm) {
		mOptItemNm = optItemNm;
	}

	public void setOptItemNo(String optItemNo) {
		mOptItemNo = optItemNo;
	}

	public void setSelOptCnt(String selOptCnt) {
		mSelOptCnt = selOptCnt;
	}
	
	public void setSelectIndex(int selectIndex) {
		mSelectIndex = selectIndex;
	}

	public class JProductOptionItem {
		private String mOptionNo;
		private int mAddPrc;
		private int mStckQty;
		private String mOptionName;
		/** 개별상품 품절여부 */
		private String impdSoldoutYn;
		/** 최소 추가 가격 */
		private int minAddPrc;
		/** 최대 추가 가격 */
		private int maxAddPrc;
		
		public int getAddPrc() {
			return mAddPrc;
		}
		public int getMaxAddPrc() {
			return maxAddPrc;
		}
		public int getMinAddPrc() {
			return minAddPrc;
		}
		public String getOptionName() {
			return mOptionName;
		}
		public String getOptionNo() {
			return mOptionNo;
		}
		public int getStckQty() {
			return mStckQty;
		}
		/* 개별상품 품절여부 */
		public boolean getImpdSoldoutYn() {
			// True only for exactly "Y"; null and every other value give false.
			return (null != impdSoldoutYn && "Y".equals(impdSoldoutYn)) ? true : false;
		}
		
	}

}
