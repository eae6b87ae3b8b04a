/*
 * Pairs one CategoryInfo with the ItemMenuAdapter used for its menu row.
 */
package com.renvadex.deals.v3.model.preload;

import com.renvadex.deals.v3.model.common.CategoryInfo;

import app.category2.ItemMenuAdapter;

public class CategoryArea {

    // childElementNm : categoryArea
    private CategoryInfo categoryArea;
    private ItemMenuAdapter categoryMenuRow;

    /**
     * Creates the adapter eagerly, so getCategoryMenuRow returns a usable adapter rather than null
     * unless setCategoryMenuRow later replaces it.
     */
    public CategoryArea() {
        this.categoryMenuRow = new ItemMenuAdapter();
    }

    public CategoryInfo getCategoryArea() {
        return categoryArea;
    }

    public ItemMenuAdapter getCategoryMenuRow() {
        return categoryMenuRow;
    }

    public void setCategoryArea(CategoryInfo categoryArea) {
        this.categoryArea = categoryArea;
    }

    public void setCategoryMenuRow(ItemMenuAdapter categoryMenuRow) {
        this.categoryMenuRow = categoryMenuRow;
    }
}
