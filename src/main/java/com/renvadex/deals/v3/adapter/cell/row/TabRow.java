/*
 * Abstract row base that keeps a tab name beside the row type given to CellRow.
 */
package com.renvadex.deals.v3.adapter.cell.row;

public abstract class TabRow extends CellRow {
    /**
     * Set only by the constructor, and read nowhere in this class.
     */
    private String tabName;

    public TabRow(int type, String name) {
        super(type);
        this.tabName = name;
    }
}
