/*
 * Cell model for a category navigator with a title and a list of CategoryNavigatorArea entries,
 * each wrapping one CategoryInfo; its view comes from a FooterCategoryRow and clicking does
 * nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.FooterCategoryRow;
import com.renvadex.deals.v3.model.common.CategoryInfo;

import java.util.LinkedList;

public class CategoryNavigator extends BaseCellModel {
    private String title;
    private LinkedList<CategoryNavigatorArea> ctgrNavigatorList;

    @Override
    public void onClickCell(Context context) {
    }

    @Override
    protected CellRow initRow() {
        return new FooterCategoryRow(10);
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
    public LinkedList<CategoryNavigatorArea> getCtgrNavigatorList() {
		return ctgrNavigatorList;
	}
	/**
	 * Stores the caller's list object itself, so later changes the caller makes show through
	 * getCtgrNavigatorList.
	 */
	public void setCtgrNavigatorList(LinkedList<CategoryNavigatorArea> ctgrNavigatorList) {
		this.ctgrNavigatorList = ctgrNavigatorList;
	}

	/**
	 * Non-static inner class: a new entry needs an enclosing CategoryNavigator, as in
	 * navigator.new CategoryNavigatorArea().
	 */
	public class CategoryNavigatorArea {
        private CategoryInfo ctgrNavigator;

        public CategoryInfo getCtgrNavigator() {
			return ctgrNavigator;
		}
		public void setCtgrNavigator(CategoryInfo ctgrNavigator) {
			this.ctgrNavigator = ctgrNavigator;
		}


    }
    
}
