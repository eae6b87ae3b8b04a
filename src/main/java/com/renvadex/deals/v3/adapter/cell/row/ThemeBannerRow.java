/*
 * Shows a theme banner image in a list. newView inflates the row and, on a non-common screen DPI,
 * sets the banner height from the screen width; updateView checks the holder and model types, lets
 * BannerRow bind the banner, hides the top divider for the first position and makes a tap on the
 * row call the banner's onClickCell. Exceptions in either method are logged rather than thrown.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.web.ScreenSize;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.ThemeBannerData;
import com.renvadex.deals.v3.util.ScreenUtil;

import viewholder.BannerViewHolder;
import viewholder.CellViewHolder;

public class ThemeBannerRow extends BannerRow {

    public ThemeBannerRow(int row) {
        super(row);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_theme_banner_row, parent, false);
        ThemeBannerRow.ThemeBannerHolder viewHolder = new ThemeBannerRow.ThemeBannerHolder(convertView);

        // A failure while sizing is only logged; the holder is still returned, with the layout's
        // own height.
        try {
            ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_banner);
            if(!ScreenUtil.isCommonDpi(convertView.getContext())) {
                int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, convertView.getResources().getDisplayMetrics());
                // Height is (screen width − 2 × 10dp) × 0.23333333; for 1080px at density 3 that
                // is 1020 × 0.23333333 ≈ 237.99999, which the int cast truncates to 237.
                imageView.getLayoutParams().height = (int)((ScreenSize.getInstance().getWidth() - marginPx * 2) * 0.23333333f);
            }
        } catch (Exception e) {
            LogUtil.logException("ThemeBannerRow", e);
        }

        return viewHolder;
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel data, int position) {
        try {
            if(holder instanceof ThemeBannerHolder == false)
                return;

            final ThemeBannerHolder viewHolder = (ThemeBannerHolder) holder;
            if(data instanceof ThemeBannerData == false)
                return;
            final ThemeBannerData banner = (ThemeBannerData) data;

            // Called only after both checks pass, so BannerRow always receives the matching holder
            // and model.
            super.updateView(viewHolder, banner, position);

            // The first row has no top divider; every later row shows one.
            if(position == 0) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so a recycled view opens its current banner,
            // not an earlier one.
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    banner.onClickCell(viewHolder.getRootView().getContext());
                }
            });
        } catch (Exception e) {
            LogUtil.logException("ThemeBannerRow", e);
        }
    }

    /**
     * Placeholder drawable that BannerRow asks for through this hook.
     */
    @Override
    int getPlaceholderRes() {
        return R.drawable.thum_loading_5;
    }

    public class ThemeBannerHolder extends BannerViewHolder {
        private View dividerView;

        public ThemeBannerHolder(View parent) {
            super(parent);

            dividerView = parent.findViewById(R.id.v_top_divider);
        }
    }
}
