/*
 * Category entry that adds the number and name of its parent large category to the fields it
 * inherits from CategoryInfo.
 */
package com.renvadex.deals.v3.model.common;

public class SubCategory extends CategoryInfo {

	/**
	 * Separate from the serial version in CategoryInfo, so each class is versioned on its own.
	 */
	private static final long serialVersionUID = 1L;

	private String largeCategoryNum;
	private String largeCategoryName;

	public String getLargeCategoryName(){
		return largeCategoryName;
	}

	public String getLargeCategoryNum() {
		return largeCategoryNum;
	}

	public void setLargeCategoryName(String largeCategoryName){
		this.largeCategoryName = largeCategoryName;
	}

	public void setLargeCategoryNum(String largeCategoryNum){
		this.largeCategoryNum = largeCategoryNum;
	}
}
