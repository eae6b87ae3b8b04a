/*
 * Cell model for a product filter, drawn by a CommonProductFilterRow, with public fields for a
 * department choice, a search sort and an API URL that callers set directly.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CommonProductFilterRow;
import com.renvadex.deals.v3.model.SearchResultData;

public class CommonProductFilter extends BaseCellModel {
    public Department department;
    public SearchResultData.Sort sort;
	public String commonApiUrl;
	
	@Override
	protected CellRow initRow() {
		return new CommonProductFilterRow(66);
	}

	@Override
	public void onClickCell(Context context) {
		
	}

	/**
	 * Inner class with only public string fields; constructing one needs an enclosing
	 * CommonProductFilter.
	 */
	public class Department {
	    public String departmentChoice;
		public String dispObjNm;
		public String parmaKey;
		public String display;
		public String select;
	}
}
