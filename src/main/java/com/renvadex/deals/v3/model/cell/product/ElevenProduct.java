/*
 * Variant of CommonProduct that keeps all its data and click handling but is drawn by a
 * SimpleProductRow built with 41.
 */
package com.renvadex.deals.v3.model.cell.product;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.SimpleProductRow;

public class ElevenProduct extends CommonProduct {
    @Override
    protected CellRow initRow() {
        return new SimpleProductRow(41);
    }
}
