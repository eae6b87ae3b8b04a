/*
 * Holds the list of chosen categories, each a SubCategory paired with a display level string, and
 * is shown with a SimpleRow. Clicks on the cell do nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SimpleRow;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.model.common.SubCategory;

import java.util.ArrayList;

/**
 * 선택된 카테고리 정보 셀 모델
 */
public class SelectCategoryData extends BaseCellModel {

    /**
     * The list is set and returned as the same reference, with no copy.
     */
    private ArrayList<SelectCategory> selectCtgrList;

    @Override
    protected CellRow initRow() {
        return new SimpleRow(26);
    }

    @Override
    public void onClickCell(Context context) {

    }

    public void setSelectCtgrList(ArrayList<SelectCategory> selectCtgrList) {
        this.selectCtgrList = selectCtgrList;
    }

    public ArrayList<SelectCategory> getSelectCtgrList() {
        return selectCtgrList;
    }

    /**
     * Inner, non-static class, so each SelectCategory needs an enclosing SelectCategoryData to be
     * created.
     */
    public class SelectCategory {
        private SubCategory selectCtgr;
        private String dispCtgrLevel;

        public void setCategoryInfo(SubCategory selectCtgr) {
            this.selectCtgr = selectCtgr;
        }

        /**
         * Kept as a string, since nothing here parses or checks the level.
         */
        public void setDispCtgrLevel(String dispCtgrLevel) {
            this.dispCtgrLevel = dispCtgrLevel;
        }

        /**
         * Returns the stored SubCategory typed as CategoryInfo; this compiles because SubCategory
         * is assignable to CategoryInfo.
         */
        public CategoryInfo getCategoryInfo() {
            return selectCtgr;
        }

        public String getDispCtgrLevel() {
            return dispCtgrLevel;
        }
    }
}
