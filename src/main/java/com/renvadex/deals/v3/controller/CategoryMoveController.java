/*
 * Routes a category selection to the registered CategoryFragment after switching the fragment
 * controller to the "category" screen. setNavigator must be called before moveCategory. reset
 * clears both the navigator and the singleton, so the next getInstance builds a fresh instance
 * with no navigator.
 */
package com.renvadex.deals.v3.controller;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.model.common.SubCategory;

import category.CategoryFragment;

/**
 * 카테고리 클릭 핸들링 controller
 */
public class CategoryMoveController {
    private static CategoryMoveController instance = null;

    // 카테고리 move snav
    private CategoryFragment navigator;

    public static CategoryMoveController getInstance() {
        if (instance == null) instance = new CategoryMoveController();
        return instance;
    }

    public void reset() {
        navigator = null;
        instance = null;
    }

    public void moveCategory(CategoryInfo categoryInfo) {
        try {
            FragmentController.getInstance().updateCategory("category", false);
            if (categoryInfo instanceof SubCategory) {
                SubCategory category = (SubCategory) categoryInfo;
                // A sub category with a large category number opens a query list under that
                // number; without one it opens the plain list.
                if (category.getLargeCategoryNum() == null) {
                    navigator.showCategoryList(category);
                } else {
                    navigator.showCategoryListForQuery(category, category.getLargeCategoryNum());
                }
            } else {
                navigator.onCategoryClick(categoryInfo);
            }
        } catch (Exception e) {
            // Any exception from the screen switch or the fragment calls is logged here and not
            // rethrown.
            LogUtil.logException("CategoryMoveController", e);
        }
    }

    public void setNavigator(CategoryFragment navi) {
        navigator = navi;
    }
}
