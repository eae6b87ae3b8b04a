/*
 * Row for EventBanner cells. It inflates the event banner layout and sizes the thumbnail height
 * from the screen width. It hands binding to the inherited updateView only when both the cell and
 * the holder have the expected types, and it supplies thum_loading_2 as its placeholder drawable.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.web.ScreenSize;
import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.EventBanner;

import viewholder.CellViewHolder;

public class EventBannerRow extends BannerRow {

    public EventBannerRow(int viewListType) {
        super(viewListType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int position, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_event_banner_row, parent, false);
        return new EventBannerHolder(root);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel cell, int position) {
        if(cell instanceof EventBanner) {
            EventBanner eventBanner = (EventBanner)cell;
            if (viewHolder instanceof EventBannerHolder) {
                super.updateView(viewHolder, eventBanner, position);
            }
        }
    }

    public class EventBannerHolder extends viewholder.BannerViewHolder {
        public EventBannerHolder(View itemView) {
            super(itemView);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, itemView.getResources().getDisplayMetrics());
            // Height is the screen width minus 10dp on each side, times 0.53125. For example, 1080
            // px at density 3 gives padding 30, and (1080 - 60) * 0.53125 = 541.875, which
            // truncates to 541 px.
            int height = (int) ((ScreenSize.getInstance().getWidth() - (padding*2)) * 0.53125f);
            this.getThumbnailView().getLayoutParams().height = height;
        }
    }

    @Override
    int getPlaceholderRes() {
        return R.drawable.thum_loading_2;
    }

}
