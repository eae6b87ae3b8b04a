/*
 * Cell model for a section title line drawn by a CommonTitleLineRow, holding the title text, a
 * title position, and the label and link URL of a view-all entry. Its values come in only through
 * the setters, and clicking the cell does nothing here.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.CommonTitleLineRow;

public class CommonTitleLine extends BaseCellModel {

    private String titleText; // 표준 프레임 영역 타이틀
    private String allViewLinkUrl; // 전체보기 링크 URL
    private String allViewTitle; // 전체보기 문구
    /**
     * Kept as a free-form string; no values are checked here.
     */
    private String titlePosition;

    public String getAllViewLinkUrl() {
        return allViewLinkUrl;
    }

    public String getAllViewTitle() {
        return allViewTitle;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setAllViewLinkUrl(String allViewLinkUrl) {
        this.allViewLinkUrl = allViewLinkUrl;
    }

    public void setAllViewTitle(String allViewTitle) {
        this.allViewTitle = allViewTitle;
    }

    public void setTitlePosition(String titlePosition) {
        this.titlePosition = titlePosition;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Overrides BaseCellModel.initRow and runs from the base constructor, before any of the fields
     * above are set.
     */
    protected CellRow initRow() {
        return new CommonTitleLineRow(52);
    }


    @Override
    public void onClickCell(Context context) {
        
    }
}
