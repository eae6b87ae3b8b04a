/*
 * Department home response holding a settable cell list.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class DepartmentHomeData extends BaseNetworkModel {

    private LinkedList<BaseCellModel> contents;

    /**
     * Removes nulls from whatever list setContents stored, so the list the caller passed to
     * setContents is changed too.
     */
    public LinkedList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }

    public void setContents(LinkedList<BaseCellModel> contents) {
        this.contents = contents;
    }
}
