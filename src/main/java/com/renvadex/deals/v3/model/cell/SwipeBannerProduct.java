/*
 * Holds a title and a list of BannerProduct items for a banner shown by a SwipeBannerProductRow2,
 * and lets callers turn the row's auto slide on or off. It also tracks a random-init flag and a
 * map of update flags keyed by position.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SwipeBannerProductRow2;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;

import java.util.HashMap;
import java.util.LinkedList;

public class SwipeBannerProduct extends BaseCellModel {

    private String titleText;
    private LinkedList<BannerProduct> swipeBannerProduct;
    /**
     * Maps a position to its update flag; isUpdate is the only method here that reads or writes
     * it.
     */
    private HashMap<Integer, Boolean> updatePositionMap = new HashMap<>();

    public SwipeBannerProduct() {
    }

    private boolean isInitRandom = false;

    public void destroy() {
        // The cast relies on listRow holding a SwipeBannerProductRow2, the type initRow builds.
        // While listRow is null nothing happens; setAutoScroll below follows the same rule.
        if (listRow != null) {
            ((SwipeBannerProductRow2)listRow).setAutoSlide(false);
        }
    }

    /**
     * An absent position reports true. A stored false reports false once and is then marked true,
     * so the next call returns true. A stored true stays true.
     */
    public boolean isUpdate(int position) {
        boolean isUpdate = false;
        if (updatePositionMap.containsKey(position)) {
            isUpdate = updatePositionMap.get(position);
            updatePositionMap.put(position, true);
        } else {
            isUpdate = true;
        }
        return isUpdate;
    }

    public void setAutoScroll(boolean b) {
        if (listRow != null) {
            ((SwipeBannerProductRow2)listRow).setAutoSlide(b);
        }
    }

    public LinkedList<BannerProduct> getBannerProductList() {
        return swipeBannerProduct;
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Only resets the flag to false; setIsInitRandom is the other way to change it.
     */
    public void initRandomAdapter() {
        isInitRandom = false;
    }

    @Override
    protected CellRow initRow() {
        return new SwipeBannerProductRow2(53);
    }

    public boolean isInitRandom() {
        return isInitRandom;
    }

    @Override
    public void onClickCell(Context context) {

    }

    public void setBannerProductList(LinkedList<BannerProduct> swipeBannerProduct) {
        this.swipeBannerProduct = swipeBannerProduct;
    }

    public void setIsInitRandom(boolean isInitRandom) {
        this.isInitRandom = isInitRandom;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
