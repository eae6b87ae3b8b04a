/*
 * Holds a single splash banner image URL, exposed through getLnkBnnrImgUrl.
 */
package com.renvadex.deals.v3.model.preload;

public class SplashArea {
    private String lnkBnnrImgUrl;

    public String getLnkBnnrImgUrl() {
        return lnkBnnrImgUrl;
    }
}
