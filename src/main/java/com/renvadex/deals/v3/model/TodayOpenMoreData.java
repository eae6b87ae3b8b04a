/*
 * Holds an extra page of cells. setContents swaps the list, and getContents strips every null from
 * the held list in place before returning it.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class TodayOpenMoreData extends BaseNetworkModel{
    private LinkedList<BaseCellModel> contents;

    public LinkedList<BaseCellModel> getContents(){
        if(contents !=null) contents.removeAll(Collections.singleton(null));
        return contents;
    }
    public void setContents(LinkedList<BaseCellModel> contents) {
        this.contents = contents;
    }

}
