/*
 * Response carrying a list of cell models; getContents removes null entries from it in place
 * before returning it.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class BrandData extends BaseNetworkModel {

    private LinkedList<BaseCellModel> contents;

    public LinkedList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }
}
