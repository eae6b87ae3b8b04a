/*
 * Cell model for a category area, drawn by a CategoryAreaRow and carrying a list of CategoryArea
 * wrappers that each hold one CategoryInfo; clicking does nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CategoryAreaRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.model.common.CategoryInfo;

import java.util.LinkedList;

public class CategoryAreaData extends BaseCellModel {
    private LinkedList<CategoryArea> categoryAreaList;

    @Override
    public void onClickCell(Context context) {
    }

    @Override
    protected CellRow initRow() {
        return new CategoryAreaRow(2);
    }

    public LinkedList<CategoryArea> getCategoryAreaList() {
        return categoryAreaList;
    }

    public void setCategoryAreaList(LinkedList<CategoryArea> categoryAreaList) {
        this.categoryAreaList = categoryAreaList;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing CategoryAreaData, as in data.new
     * CategoryArea(); the accessors say CategoryInfo while the field is categoryArea.
     */
    public class CategoryArea {
        private CategoryInfo categoryArea;

        public CategoryInfo getCategoryInfo() {
            return categoryArea;
        }

        public void setCategoryInfo(CategoryInfo categoryInfo) {
            this.categoryArea = categoryInfo;
        }

    }
}
