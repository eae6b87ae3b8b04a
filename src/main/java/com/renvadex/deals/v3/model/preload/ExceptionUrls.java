/*
 * Pairs a compare string with a url string; this class only stores them and does no matching.
 */
package com.renvadex.deals.v3.model.preload;

public class ExceptionUrls {

    private String compare, url;

    public String getCompare() {
        return compare;
    }

    public String getUrl() {
        return url;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
