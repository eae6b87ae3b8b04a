/*
 * Inflates and binds banner rows, choosing the plan-banner layout when the row's view type is 35
 * and the line-banner layout for any other type. Binding depends on the cell's model class.
 * LineBanner cells go through the inherited BannerRow binding, and the first row also gets a top
 * padding. PlanBanner cells load their image here with this row's placeholder and open the banner
 * when clicked. Cells of any other class leave the holder untouched.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.LineBanner;
import com.renvadex.deals.v3.model.cell.banner.PlanBanner;
import com.renvadex.deals.v3.util.BranchImageLoader;

import viewholder.BannerViewHolder;
import viewholder.CellViewHolder;

public class BannerRow2 extends BannerRow {

    public BannerRow2(int viewType) {
        super(viewType);
    }

    public class BannerHolder extends BannerViewHolder {

        public BannerHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Replaces only the top padding, setting it to 10dp converted to pixels for the display
     * density; at density 3.0 that is 30px. Left, right and bottom padding are kept as they are,
     * and a null holder is ignored.
     */
    public void applyTopPadding(final BannerHolder holder) {
        if (holder != null) {
            int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, holder.getItemView().getResources().getDisplayMetrics());
            holder.getItemView().setPadding(holder.getItemView().getPaddingLeft(), dp10, holder.getItemView().getPaddingRight(), holder.getItemView().getPaddingBottom());
        }
    }

    @Override
    int getPlaceholderRes() {
        // This placeholder is passed as the loading image for the PlanBanner image request in
        // updateView.
        return R.drawable.thum_loading_5;
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        View view;
        // The layout is picked from the row's own view type, not from the cell model passed in.
        if (getViewType() == 35) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_plan_banner_row, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_line_banner_row, parent, false);
        }
        return new BannerHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel cell, int index) {
        // The cast comes before the null checks because casting a null holder gives null without
        // throwing; the checks further down then skip all binding.
        final BannerHolder bannerHolder = (BannerHolder)holder;
        if (cell instanceof LineBanner) {
            final LineBanner lineBanner = (LineBanner) cell;
            if (holder != null) {
                // Only position 0 gets the extra 10dp top padding, so the first banner in the list
                // has space above it.
                if (index == 0) {
                    applyTopPadding(bannerHolder);
                }
                // The inherited BannerRow binding does the rest of the LineBanner work.
                super.updateView(holder, lineBanner, index);
            }
        } else if (cell instanceof PlanBanner) {
            final PlanBanner planBanner = (PlanBanner) cell;
            if (holder != null) {
                BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(bannerHolder.getImageView().getContext(), planBanner.getLnkBnnrImgUrl(), bannerHolder.getImageView());
                request.setResId(getPlaceholderRes());
                BranchImageLoader.getInstance().loadImage(request);
                // The click listener is replaced on every bind, so a click always opens the plan
                // banner that was bound last, using the item view's context.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        planBanner.onClickCell(holder.getItemView().getContext());
                    }
                });
            }
        }
    }
}
