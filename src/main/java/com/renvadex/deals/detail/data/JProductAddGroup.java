/*
 * Models one group of add-on products: a group number and name, an ordered list of items appended
 * by addProductItem, and a selection state. Each index-based getter reads one field of the item at
 * that position, so its index must lie in 0..getOptionSize()-1. The selected index is stored
 * without any check against the list.
 */
package com.renvadex.deals.detail.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 추가구성상품 그룹 DTO
 */

public class JProductAddGroup {
	private int mAddPrdGrpNo;
	private String mAddPrdGrpNm;
	private List<JProductAddGroupItem> mListGroupItem;
	/**
	 * mSelected stays false and mSelectIndex stays -1 until setSelectIndex runs; after that
	 * mSelected stays true, since no method sets it back.
	 */
	private boolean mSelected = false;
	private int mSelectIndex = -1;
	
	public JProductAddGroup() {
		mListGroupItem = new ArrayList<JProductAddGroupItem>();
	}
	
	/**
	 * Setter 
	 */
	
	public void addProductItem(String addPrdGrpNo, int stckQty, int addCompPrc, String prdNm, String prdStckNo, String prdCompNo, String prdNo, String impdSoldoutYn) {
		// The enclosing class writes the inner item's private fields directly. Each call appends a
		// new item, and duplicate stock numbers are not detected.
		JProductAddGroupItem item = new JProductAddGroupItem(); 
		item.addPrdGrpNo = addPrdGrpNo;
		item.stckQty = stckQty;
		item.addCompPrc = addCompPrc;
		item.prdNm = prdNm;
		item.prdStckNo = prdStckNo;
		item.prdCompNo = prdCompNo;
		item.prdNo = prdNo;
		item.impdSoldoutYn = impdSoldoutYn;
		mListGroupItem.add(item);
		return ;
	}
	
	/**
	 * Marks the group selected for any value, even -1, so isSelected() can be true while
	 * getSelectedIndex() is -1.
	 */
	public void setSelectIndex(int selectIndex) {
		mSelected = true;
		mSelectIndex = selectIndex;
	}
	
	public void setGroupNo(int groupNo) {
		mAddPrdGrpNo = groupNo;
	}
	
	public void setGrpItemNm(String grpItemNm) {
		mAddPrdGrpNm = grpItemNm;
	}
	
	/**
	 * Getter 
	 */
	
	public int getAddCompPrc(int index) {
		// Like the other index getters, throws IndexOutOfBoundsException for an index outside the
		// list.
		return mListGroupItem.get(index).addCompPrc;
	}

	/**
	 * Returns the live list, so changes made through it alter this group and its getOptionSize().
	 */
	public List<JProductAddGroupItem> getAddGroupList() {
		return mListGroupItem;
	}

	public int getGroupNo() {
		return mAddPrdGrpNo;
	}

	public String getGrpItemNm() {
		return mAddPrdGrpNm;
	}

	public int getOptionSize() {
		return mListGroupItem.size();
	}
	
	public String getPrdCompNo(int index) {
		return mListGroupItem.get(index).prdCompNo;
	}

	public String getPrdGrpNo(int index) {
		return mListGroupItem.get(index).addPrdGrpNo;
	}

	public String getPrdNo(int index) {
		return mListGroupItem.get(index).prdNo;
	}

	public String getPrdStockNo(int index) {
		return mListGroupItem.get(index).prdStckNo;
	}

	public String getProductName(int index) {
		return mListGroupItem.get(index).prdNm;
	}
	
	public int getSelectedIndex() {
		return mSelectIndex;
	}
	
	public int getStckQty(int index) {
		return mListGroupItem.get(index).stckQty;
	}
	
	public boolean isSelected() {
		return mSelected;
	}

	public class JProductAddGroupItem {
		private String addPrdGrpNo;
		private int stckQty;
		private int addCompPrc;
		private String prdNm;
		
		/** 추가구성그룹상품 고유번호 */
		private String prdStckNo;
		
		/** 추가구성그룹회원품번 */
		private String prdCompNo;
		
		/** 상품번호 */
		private String prdNo;
		
		/** 개별상품 품절여부 */
		private String impdSoldoutYn;
		
		public int getAddCompPrc() {
			return addCompPrc;
		}

		public String getPrdNm() {
			return prdNm;
		}
		
		public String getPrdStckNo() {
			return prdStckNo;
		}

		public int getStckQty() {
			return stckQty;
		}
		/* 개별상품 품절여부 */
		public boolean getImpdSoldoutYn() {
			// True only for exactly "Y"; null, "N" and "y" all give false.
			return (null != impdSoldoutYn && "Y".equals(impdSoldoutYn)) ? true : false;
		}
		
	}
}
