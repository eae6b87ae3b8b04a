/*
 * Empty-result cell: holds a prohibited word and a no-data message in public fields, and is
 * displayed by a SearchResultNoDataRow.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchResultNoDataRow;

public class SearchResultNoData extends BaseCellModel {//빈화면
    /**
     * Public fields with no accessors, so any code can read or overwrite them directly.
     */
    public String prohibitedWord;
    public String noData;

    @Override
    protected CellRow initRow() {
        return new SearchResultNoDataRow(40);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
