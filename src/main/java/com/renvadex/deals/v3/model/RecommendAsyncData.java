/*
 * Recommendation response with a cell list and a floating banner whose click logging lives in
 * FloatingBannerData.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class RecommendAsyncData extends BaseNetworkModel {

    private LinkedList<BaseCellModel> contents;
    private FloatingBannerData floatingBannerArea;

    public LinkedList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }

    /**
     * No setter here; returns the stored banner, or null if never assigned.
     */
    public FloatingBannerData getFloatingBannerArea() {
        return floatingBannerArea;
    }
}
