/*
 * Cell model drawn by a BenefitBarListRow, holding a key, display text, product name and detail
 * API URL, plus a listener for closing a price dialog. The listener is only stored and returned
 * here; whoever gets it through getOnCloseMyPriceDialog decides when to call it. Clicking the cell
 * itself does nothing.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.BenefitBarListRow;
import com.renvadex.deals.v3.adapter.cell.row.CellRow;

public class BenefitBarList extends BaseCellModel {
	private String key;
	private String text;
	private String prdNm;
	private String detailApiUrl;

	private OnCloseMyPriceDialog onCloseMyPriceDialog;

    public String getDetailApiUrl() {
        return detailApiUrl;
    }
    public String getKey() {
        return key;
    }
    public OnCloseMyPriceDialog getOnCloseMyPriceDialog() {
        return onCloseMyPriceDialog;
    }
	
    public String getPrdNm() {
        return prdNm;
    }
    public String getText() {
        return text;
    }

	
    public void setDetailApiUrl(String detailApiUrl) {
        this.detailApiUrl = detailApiUrl;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setOnCloseMyPriceDialog(OnCloseMyPriceDialog closeMyPriceDialog) {
        onCloseMyPriceDialog = closeMyPriceDialog;
    }
    
    public void setPrdNm(String prdNm) {
        this.prdNm = prdNm;
    }
    public void setText(String text) {
        this.text = text;
    }

	/**
	 * Has a single method, so it can be given as a lambda; the setter stores a null listener as
	 * is.
	 */
	public interface OnCloseMyPriceDialog {
		void onCloseMyPriceDialog();
	}

	@Override
    protected CellRow initRow() {
	    return new BenefitBarListRow(43);
    }
	
	@Override
    public void onClickCell(Context context) {
    }

}
