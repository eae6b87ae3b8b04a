/*
 * Holds a title block and a list of simple products and is shown by a SimpleProductRow. Each
 * SimpleProduct wraps a SwipeProduct.SimpleProductInfo, so the product info type is shared with
 * SwipeProduct. TitleInfo pairs a title text with a tab id.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.SimpleProductRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

import java.util.LinkedList;

public class SimpleProductData extends BaseCellModel {

    private TitleInfo allView;
    /**
     * The list is stored and returned as the same reference, with no copy made.
     */
    private LinkedList<SimpleProduct> simpleProductList;

    public void setAllView(TitleInfo allView) {
        this.allView = allView;
    }

    public TitleInfo getAllView() {
        return allView;
    }

    public void setSimpleProductList(LinkedList<SimpleProduct> simpleProductList) {
        this.simpleProductList = simpleProductList;
    }

    public LinkedList<SimpleProduct> getSimpleProductList() {
        return simpleProductList;
    }

    @Override
    protected CellRow initRow() {
        return new SimpleProductRow(19);
    }

    /**
     * Inner, non-static class, so creating one needs a SimpleProductData instance. The
     * SimpleProductInfo it wraps is itself inner to SwipeProduct and so needs a SwipeProduct
     * instance to be created.
     */
    public class SimpleProduct {
        private SwipeProduct.SimpleProductInfo simpleProduct;

        public SwipeProduct.SimpleProductInfo getSimpleProduct() {
            return simpleProduct;
        }

        public void setSimpleProduct(SwipeProduct.SimpleProductInfo simpleProduct) {
            this.simpleProduct = simpleProduct;
        }
    }

    /**
     * Pairs a title with a tab id; both strings are stored exactly as given.
     */
    public class TitleInfo {
        private String titleText;
        private String tabId;

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getTabId() {
            return tabId;
        }
    }

    @Override
    public void onClickCell(Context context) {

    }

}
