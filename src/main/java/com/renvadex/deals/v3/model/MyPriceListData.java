/*
 * Price list response made of MyPrice entries, each pairing a product number with its own cell
 * list.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class MyPriceListData extends BaseNetworkModel {

    public class MyPrice {
        private String prdNo;
        private LinkedList<BaseCellModel> contents;

        /**
         * Only each entry's cell list is stripped of nulls; getMyPrice returns the outer list as
         * stored, nulls included.
         */
        public LinkedList<BaseCellModel> getContents() {
            if (contents != null)
                contents.removeAll(Collections.singleton(null));
            return contents;
        }

        public String getPrdNo() {
            return prdNo;
        }

        public void setPrdNo(String prdNo) {
            this.prdNo = prdNo;
        }
    }

    /**
     * The field is named like its element type; Java keeps field and type names apart, so both
     * resolve.
     */
    private ArrayList<MyPrice> MyPrice;

    public ArrayList<MyPrice> getMyPrice() {
        return MyPrice;
    }

    public void setMyPrice(ArrayList<MyPrice> myPrice) {
        MyPrice = myPrice;
    }
}
