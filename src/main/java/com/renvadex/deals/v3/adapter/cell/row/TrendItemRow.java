/*
 * Creates trend item holders from a fixed layout, supplies a loading placeholder drawable and
 * gives the image a computed height on non-common densities.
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
import com.renvadex.deals.v3.util.ScreenUtil;
import viewholder.CellViewHolder;
import viewholder.TrendItemHolder;

public class TrendItemRow extends BaseTrendRow {
    @Override
    int getPlaceholderRes() {
        return R.drawable.thum_loading_3;
    }

    public TrendItemRow(int viewListId) {
        super(viewListId);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int type, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_trend_item_style, parent, false);
        TrendItemHolder holder = new TrendItemHolder(v);
        // The height is the screen width minus two 10dp margins, times 1.40625. At density 3 on a
        // 1080px screen, that is (1080 - 60) * 1.40625 = 1434.375, which becomes 1434px.
        if (!ScreenUtil.isCommonDpi(v.getContext())){
            int minheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, v.getResources().getDisplayMetrics());
            holder.getImageView().getLayoutParams().height = (int) ((ScreenSize.getInstance().getWidth() - minheight*2)*1.40625f);
        }
        return holder;
    }
}
