/*
 * Wraps a theme cell list; reading it removes every null entry in place and returns that same
 * list, or null if it is unset.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class ThemeData extends BaseNetworkModel {
    private LinkedList<BaseCellModel> contents;
    public LinkedList<BaseCellModel> getContents(){
        if(contents != null) contents.removeAll(Collections.singleton(null));
        return contents;
    }
}
