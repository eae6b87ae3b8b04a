/*
 * Response holding a list of cell models, with nulls stripped on read.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.ArrayList;
import java.util.Collections;

public class BestData extends BaseNetworkModel {
    /**
     * No setter exists here, so this field is only read through getContents.
     */
    private ArrayList<BaseCellModel> contents;

    public ArrayList<BaseCellModel> getContents() {
        if(contents != null )
            contents.removeAll(Collections.singleton(null));
        return contents;
    }
}
