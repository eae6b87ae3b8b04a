/*
 * Holds a titled list of swipe products with a category number and an optional event plan banner,
 * and is shown by a SwipeProductRow. Each list entry is itself a cell model that builds its own
 * SwipeItemRow and keeps it in its own listRow. Each entry wraps a SimpleProductInfo, a
 * BaseProduct that supplies no row.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SwipeItemRow;
import com.renvadex.deals.v3.adapter.cell.row.SwipeProductRow;
import com.renvadex.deals.v3.model.cell.banner.PlanBanner;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;

import java.util.LinkedList;

public class SwipeProduct extends BaseCellModel {

    private String titleText;
    private String dispCtgrNo;
    private PlanBanner eventPlanBanner;
    private LinkedList<SimpleProduct> swipeProductList;

    public void setDispCtgrNo(String dispCtgrNo) {
        this.dispCtgrNo = dispCtgrNo;
    }

    public String getDispCtgrNo() {
        return dispCtgrNo;
    }

    public void setEventPlanBanner(PlanBanner eventPlanBanner) {
        this.eventPlanBanner = eventPlanBanner;
    }
    public PlanBanner getEventPlanBanner() {
        return eventPlanBanner;
    }

    @Override
    public void onClickCell(Context context) {

    }

    /**
     * The title accessors read and write the titleText field.
     */
    public void setTitle(String title) {
        this.titleText = title;
    }

    public String getTitle() {
        return titleText;
    }

    public void setSwipeProductList(LinkedList<SimpleProduct> swipeProductList) {
        this.swipeProductList = swipeProductList;
    }

    public LinkedList<SimpleProduct> getSwipeProductList() {
        return swipeProductList;
    }

    /**
     * Returns the inherited listRow of this SwipeProduct; initRow here builds its row without
     * storing it.
     */
    public CellRow getRow(){
        return listRow;
    }

    /**
     * Inner, non-static class, so each SimpleProduct needs an enclosing SwipeProduct;
     * isWhatBuyItem starts false.
     */
    public class SimpleProduct extends BaseCellModel {
        private SimpleProductInfo simpleProduct;
        private boolean isWhatBuyItem = false;

        public void setSimpleProduct(SimpleProductInfo simpleProduct) {
            this.simpleProduct = simpleProduct;
        }

        public SimpleProductInfo getSimpleProduct() {
            return simpleProduct;
        }

        public boolean isWhatBuyItem() {
            return isWhatBuyItem;
        }

        public void setWhatBuyItem(boolean whatBuyItem) {
            isWhatBuyItem = whatBuyItem;
        }

        @Override
        public CellRow initRow() {
            // Here listRow resolves to this SimpleProduct's own inherited field, because inherited
            // members take precedence over the enclosing SwipeProduct's. Each call replaces it
            // with a new row.
            listRow = new SwipeItemRow(50);
            return listRow;
        }

        @Override
        public void onClickCell(Context context) {

        }
    }

    @Override
    protected CellRow initRow() {
        return new SwipeProductRow(8);
    }

    /**
     * initRow returns null, so this info supplies no row of its own; SimpleProduct and
     * SimpleProductData hold it as data.
     */
    public class SimpleProductInfo extends BaseProduct {
        @Override
        protected CellRow initRow() {
            return null;
        }
    }
}
