/*
 * Follow-up page of banner detail cells with no header, carrying only a cell list and the
 * inherited result fields.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.Collections;
import java.util.LinkedList;

public class BannerDetailMoreData  extends BaseNetworkModel {

    private LinkedList<BaseCellModel> contents;

    /**
     * Deletes null entries in place, so the stored list changes too.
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
