/*
 * Holds a further page of search cells. setContents replaces the list, and getContents removes
 * every null from whatever list is held, in place.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class SearchResultMoreData extends BaseNetworkModel{
    private LinkedList<BaseCellModel> contents;
    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) contents.removeAll(Collections.singleton(null));
        return contents;
    }

    public void setContents(LinkedList<BaseCellModel> contents) {
        this.contents = contents;
    }
}
