/*
 * Standalone promotion result with an integer code and a URL; unlike most models here it does not
 * extend BaseNetworkModel.
 */
package com.renvadex.deals.v3.model;

public class PromotionData {
    private int RESULT_CODE;
    private String RESULT_URL;

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public String getRESULT_URL() {
        return RESULT_URL;
    }

    public void setRESULT_CODE(int RESULT_CODE) {
        this.RESULT_CODE = RESULT_CODE;
    }

    public void setRESULT_URL(String RESULT_URL) {
        this.RESULT_URL = RESULT_URL;
    }
}
