/*
 * Holds a public list of sub-tab menu entries and is displayed by a SubTabMenuRow.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SubTabMenuRow;

import java.util.ArrayList;

public class SubTabMenuData extends BaseCellModel {

    public ArrayList<SubTabMenu> tabSubMenuList;

    @Override
    protected CellRow initRow() {
        return new SubTabMenuRow(32);
    }

    @Override
    public void onClickCell(Context context) {

    }

    public class SubTabMenu{
        public String titleText;
        public String dispObjLnkUrl;
        /**
         * Kept as a raw string; unlike other cells here, no accessor turns it into a boolean.
         */
        public String selectYn;
    }

}
