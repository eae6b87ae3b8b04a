/*
 * Cell model for a related search term list: a public text and a list of strings, displayed by a
 * RelationTextListRow.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.RelationTextListRow;

import java.util.ArrayList;

//연관검색어 리스트 데이터 셀.
public class RelationTextListData  extends BaseCellModel {
    /**
     * Public fields, read and written directly with no accessors or checks.
     */
    public String text;
    public ArrayList<String> items;

    @Override
    protected CellRow initRow() {
        return new RelationTextListRow(62);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
