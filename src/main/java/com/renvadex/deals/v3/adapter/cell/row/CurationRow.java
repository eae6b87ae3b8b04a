/*
 * Row for a curation cell that reuses BannerRow and changes only the inflated layout and the
 * placeholder drawable.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import viewholder.BannerViewHolder;
import viewholder.CellViewHolder;

/**
 * Curation banner: the banner image, and a tap opens the curation's tab.
 */
public class CurationRow extends BannerRow {

    public CurationRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int position, ViewGroup parent) {
        // Inflated without attaching to the parent, so the caller adds the view; it is wrapped in
        // a BannerViewHolder like other banner rows.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_curation_row, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    int getPlaceholderRes() {
        // The drawable this row hands to BannerRow as its placeholder.
        return R.drawable.thum_loading_2;
    }
}
