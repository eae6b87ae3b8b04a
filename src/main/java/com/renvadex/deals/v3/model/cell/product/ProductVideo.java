/*
 * Models a video-oriented product cell that carries a display begin day, a like count and a tag
 * list, and is drawn by a ProductVideoRow built with 13. Its name getter prefers non-empty
 * extraText over the base product name, as BannerProduct's nested info does. Click, video and
 * navigation behaviour come unchanged from BaseProduct.
 */
package com.renvadex.deals.v3.model.cell.product;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.ProductVideoRow;

import java.util.ArrayList;

public class ProductVideo extends BaseProduct {
	private String dispObjBgnDy;
	private String extraText;
	private String likeCnt;
	private ArrayList<String> tagList;

	@Override
	public String getPrdNm() {
		// A null or empty extraText falls back to the base name; any other value, even whitespace,
		// replaces it.
		if ( extraText == null ){
			return super.getPrdNm();
		} else if ( "".equals( extraText ) ){
			return super.getPrdNm();
		} else {
			return extraText;
		}
	}

	public String getDispObjBgnDy() {
		return dispObjBgnDy;
	}

	public String getLikeCnt() {
		return likeCnt;
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public void setDispObjBgnDy( String dispObjBgnDy ) {
		this.dispObjBgnDy = dispObjBgnDy;
	}

	public void setLikeCnt(String likeCnt) {
		this.likeCnt = likeCnt;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}

	@Override
	protected CellRow initRow() {
		return new ProductVideoRow(13);
	}
}
