/*
 * Holds the list of sub-tab entries taken from TabArea and is shown by a SubTabAreaRow. The list
 * can come in through the constructor or through setListSubTabInfo.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SubTabAreaRow;
import com.renvadex.deals.v3.model.preload.TabArea;

import java.util.LinkedList;

public class SubTabArea extends BaseCellModel {

    private LinkedList<TabArea.SubTabInfo> listSubTabInfo;

    public void setListSubTabInfo(LinkedList<TabArea.SubTabInfo> listSubTabInfo) {
        this.listSubTabInfo = listSubTabInfo;
    }

    public LinkedList<TabArea.SubTabInfo> getListSubTabInfo() {
        return listSubTabInfo;
    }

    /**
     * Returns the inherited listRow field. initRow here builds a new row without storing it, so
     * this returns only what listRow already holds.
     */
    public CellRow getRow() {
        return listRow;
    }

    public SubTabArea(LinkedList<TabArea.SubTabInfo> listSubTabInfo) {
        this.listSubTabInfo = listSubTabInfo;
    }

    @Override
    protected CellRow initRow() {
        return new SubTabAreaRow(55);
    }

    @Override
    public void onClickCell(Context context) {
    }
}
