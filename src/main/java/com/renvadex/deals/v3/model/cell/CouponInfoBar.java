/*
 * Cell model for a coupon info bar, drawn by a CouponInfoBarRow, holding one banner text that
 * callers set; clicking does nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CouponInfoBarRow;

public class CouponInfoBar extends BaseCellModel {
	
    private String text; // 이벤트 배너 문구
    

    public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
    protected CellRow initRow() {
        return new CouponInfoBarRow(48);
    }

    @Override
    public void onClickCell(Context context) {
        
    }

}
