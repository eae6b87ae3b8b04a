/*
 * Keeps all behaviour inherited from CommonProduct and only changes which row it binds to: initRow
 * builds a RelationProductRow.
 */
package com.renvadex.deals.v3.model.cell.product;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.RelationProductRow;

public class RelationProduct extends CommonProduct {

    @Override
    protected  CellRow initRow(){
        return new RelationProductRow(30);
    }
}
