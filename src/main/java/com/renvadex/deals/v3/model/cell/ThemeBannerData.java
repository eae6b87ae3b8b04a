/*
 * A BaseBanner that adds a second image URL and is shown by a ThemeBannerRow.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.ThemeBannerRow;
import com.renvadex.deals.v3.model.cell.banner.BaseBanner;

public class ThemeBannerData extends BaseBanner {
    private String lnkBnnrImgUrl2;

    public String getLnkBnnrImgUrl2() {
        return lnkBnnrImgUrl2;
    }

    @Override
    protected CellRow initRow() {
        return new ThemeBannerRow(56);
    }

    /**
     * Delegates click handling to BaseBanner unchanged, so a click here behaves as it does for the
     * base banner.
     */
    @Override
    public void onClickCell(Context context) {
        super.onClickCell(context);
    }

    public void setLnkBnnrImgUrl2(String lnkBnnrImgUrl2) {
        this.lnkBnnrImgUrl2 = lnkBnnrImgUrl2;
    }
}
