/*
 * Shows one of two header banners chosen by a TodayOpenHeader's mode state. newView inflates the
 * header and caches both ImageViews in the holder, and updateView toggles their visibility. A
 * wrong holder or model type leaves the visibility from the previous bind in place.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.TodayOpenHeader;
import viewholder.CellViewHolder;

public class TodayOpenHeaderRow extends CellRow {

    public TodayOpenHeaderRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {
        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_todayopen_tab_header, parent, false);

        return new TodayOpenHolder(baseView);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {

        if(holder instanceof TodayOpenHolder){
            TodayOpenHolder todayOpenHolder = (TodayOpenHolder) holder;
            if(obj instanceof TodayOpenHeader){
                TodayOpenHeader header = (TodayOpenHeader)obj;

                // Only state 23 shows the open banner; every other value shows the close banner.
                // After each bind exactly one of the two is visible.
                if(header.getTodayModeState() == 23){
                    todayOpenHolder.openBanner.setVisibility(View.VISIBLE);
                    todayOpenHolder.closeBanner.setVisibility(View.GONE);
                } else {
                    todayOpenHolder.openBanner.setVisibility(View.GONE);
                    todayOpenHolder.closeBanner.setVisibility(View.VISIBLE);
                }

            }
        }

    }


    /**
     * Caches both banner views so each bind only toggles visibility.
     */
    private class TodayOpenHolder extends CellViewHolder {
        private ImageView openBanner;
        private ImageView closeBanner;
        public TodayOpenHolder(View baseView) {
            super(baseView);

            openBanner = baseView.findViewById(R.id.iv_todayopen_open_banner);
            closeBanner = baseView.findViewById(R.id.iv_todayopen_close_banner);
        }
    }
}
