/*
 * Groups one recommendation block: its label, channel and source URL together with its
 * JRecommendItem rows and two counts. productCount and totalCount are set separately and are not
 * derived from the list's size here.
 */
package com.renvadex.deals.detail.data;

import java.io.Serializable;
import java.util.ArrayList;

public class JRecommendItemForReco implements Serializable {

    private String apiUrl;
    private String channel;
    private String label;
    /**
     * Starts as an empty list, so getListProduct returns non-null until setListProduct is given
     * null; the getter returns this same list, so callers that add to it change this object.
     */
    private ArrayList<JRecommendItem> listProduct = new ArrayList<>();
    private int productCount;
    private int totalCount;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<JRecommendItem> getListProduct() {
        return listProduct;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListProduct(ArrayList<JRecommendItem> listProduct) {
        this.listProduct = listProduct;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
