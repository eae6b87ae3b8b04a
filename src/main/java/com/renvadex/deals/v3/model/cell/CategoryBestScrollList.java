/*
 * Cell model for a scrolling category-best list, drawn by a CategoryBestScrollRow; it reuses the
 * CategoryArea wrapper from CategoryAreaData and adds a link type string.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CategoryBestScrollRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

import java.util.LinkedList;

public class CategoryBestScrollList extends BaseCellModel {
    private LinkedList<CategoryAreaData.CategoryArea> categoryBestScrollList;
    /**
     * The two link type values named in the linkType comment; setLinkType does not check its
     * argument, so other strings are stored unchanged.
     */
    public static final String TYPE_DIRECT = "direct";
    public static final String TYPE_POPUP = "popup";
    private String linkType; // direct, popup

    @Override
    protected CellRow initRow() {
        return new CategoryBestScrollRow(72);
    }

    @Override
    public void onClickCell(Context context) {

    }

    /**
     * The accessors keep the CategoryAreaList names though the field is categoryBestScrollList;
     * the list is stored by reference.
     */
    public LinkedList<CategoryAreaData.CategoryArea> getCategoryAreaList() {
        return categoryBestScrollList;
    }

    public void setCategoryAreaList(LinkedList<CategoryAreaData.CategoryArea> categoryAreaList) {
        this.categoryBestScrollList = categoryAreaList;
    }
    
    public String getLinkType() {
        return linkType;
    }
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

}
