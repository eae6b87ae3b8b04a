/*
 * Holds a recommendation cell list and a floating banner, and has no setters.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class RecommendData extends BaseNetworkModel{
    private LinkedList<BaseCellModel> contents;
    private FloatingBannerData floatingBannerArea; //추천 플로팅 배너

    /**
     * Removes every null in place, so [a, null, b] becomes [a, b], then returns that list, or null
     * if it is unset.
     */
    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) contents.removeAll(Collections.singleton(null));
        return contents;
    }

    public FloatingBannerData getFloatingBannerArea() {
        return floatingBannerArea;
    }
}
