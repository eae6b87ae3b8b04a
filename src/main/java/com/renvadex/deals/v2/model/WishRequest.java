/*
 * Holds the product numbers for a wish request in a list that starts empty; the accessors use
 * product-number-list names though the field is prdNo.
 */
package com.renvadex.deals.v2.model;

import java.util.LinkedList;

/**
 *
 * Wish Request
 */
public class WishRequest {
    /** 상품 ID */
    private LinkedList<String> prdNo;

    public WishRequest() {
        prdNo = new LinkedList<String>();
    }

    public LinkedList<String> getProductNumberList() {
        return prdNo;
    }

    public void setProductNumberList(LinkedList<String> prdNo) {
        this.prdNo = prdNo;
    }
}
