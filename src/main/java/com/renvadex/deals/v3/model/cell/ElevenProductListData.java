/*
 * Cell model for a product list with a title and a more link, drawn by an ElevenProductListRow;
 * each list entry wraps one ElevenProduct.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.ElevenProductListRow;
import com.renvadex.deals.v3.model.cell.product.ElevenProduct;

import java.util.LinkedList;

public class ElevenProductListData extends BaseCellModel {

	public LinkedList<ElevenProductInfo> elevenProductList;
	public String titleText;
	public String moreUrl;
	
	@Override
	protected CellRow initRow() {
		return new ElevenProductListRow(63);
	}

	@Override
	public void onClickCell(Context context) {
		
	}

	/**
	 * Inner wrapper with one public field; creating it needs an enclosing ElevenProductListData.
	 */
	public class ElevenProductInfo {
	    public ElevenProduct elevenProduct;
	}
}
