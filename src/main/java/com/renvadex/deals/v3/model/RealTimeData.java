/*
 * Real-time response: a cell list cleaned of nulls on each read, plus a rank update time string.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class RealTimeData extends BaseNetworkModel {
    private LinkedList<BaseCellModel> contents;
    private String rankUpdateDt;

    /**
     * The same list instance is returned after cleaning, so callers see, and can change, the
     * stored list.
     */
    public LinkedList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }

    public String getRankUpdateDt() {
        return rankUpdateDt;
    }

    public void setRankUpdateDt(String rankUpdateDt) {
        this.rankUpdateDt = rankUpdateDt;
    }
}
