/*
 * Cell model whose row is built by initRow as a PowerLinkRow2, and which exposes its url field
 * through getUrl.
 */
package com.renvadex.deals.v3.model.cell.product;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.PowerLinkRow2;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

public class RecommendAsync extends BaseCellModel {

    private String url;

    @Override
    protected CellRow initRow() {
        // The fixed int passed to the row constructor is chosen per model type, and each subclass
        // in this package picks its own.
        return new PowerLinkRow2(69);
    }

    @Override
    public void onClickCell(Context context) {

    }

    public String getUrl(){ return url;}
}
