/*
 * Inflates the shopping-talk trend item layout into a TrendItemHolder and supplies its own loading
 * placeholder. Binding is inherited from BaseTrendRow.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import app.web.ScreenSize;
import viewholder.BannerViewHolder;
import viewholder.CellViewHolder;
import viewholder.TrendItemHolder;
import com.renvadex.deals.v3.util.ScreenUtil;

public class TrendItemRow2 extends BaseTrendRow {
    public TrendItemRow2(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_trend_item_shoppingtalk, parent, false);
        BannerViewHolder holder = new TrendItemHolder(view);
        // On a non-common DPI the image height is set to (screen width - 2 x 10dp) x 0.625. For
        // example, 720px at density 2 gives (720 - 40) x 0.625 = 425px. On a common DPI the
        // layout's own height is kept.
        if (!ScreenUtil.isCommonDpi(view.getContext())) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, view.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams layoutParams = holder.getImageView().getLayoutParams();
            //625은 1000*0.625
            layoutParams.height = (int) ((ScreenSize.getInstance().getWidth() - margin*2)*0.625f);
        }

        return holder;
    }

    @Override
    int getPlaceholderRes() {
        // Overrides the base placeholder so this row's images load with thum_loading_2.
        return R.drawable.thum_loading_2;
    }


}
