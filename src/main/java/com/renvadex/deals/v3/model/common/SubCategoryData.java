/*
 * Wraps an API response list in which each entry nests one CategoryInfo one level deeper. Callers
 * therefore reach a category through getSelectCtgrList().get(i).getCategoryInfo().
 */
package com.renvadex.deals.v3.model.common;

import java.util.ArrayList;

public class SubCategoryData {
    /**
     * api 응답 object
     * 아래와 같이 depth 가 하나 더 존재함
     * <selectCtgrList>
     *      <selectCtgr></selectCtgr>
     *      <selectCtgr></selectCtgr>
     * </selectCtgrList>
     */
    private ArrayList<SelectCategoryData> selectCtgrList;

    public ArrayList<SelectCategoryData> getSelectCtgrList() {
        return selectCtgrList;
    }

    public void setSelectCtgrList(ArrayList<SelectCategoryData> selectCtgrList) {
        this.selectCtgrList = selectCtgrList;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing SubCategoryData.
     * The field is named selectCtgr to match the nested element, while the accessors call it
     * CategoryInfo.
     */
    public class SelectCategoryData {
        private CategoryInfo selectCtgr;

        public CategoryInfo getCategoryInfo() {
            return selectCtgr;
        }

        public void setCategoryInfo(CategoryInfo categoryInfo) {
            this.selectCtgr = categoryInfo;
        }
    }
}
