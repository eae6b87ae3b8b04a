/*
 * Shows a single banner image that opens its target when tapped. newView inflates the plan-banner
 * layout only for view type 51, and on screens that ScreenUtil does not count as common DPI it
 * sizes the image height from the screen width. updateView asks BranchImageLoader for the model's
 * image URL with a placeholder drawable, then routes taps on the row to the PlanBanner model's
 * onClickCell.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.PlanBanner;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.ScreenUtil;
import viewholder.BannerViewHolder;
import viewholder.CellViewHolder;
import app.web.ScreenSize;

public class PlanBannerRow extends BannerRow{
    public PlanBannerRow(int viewType) {
        super(viewType);
    }

    @Override
    int getPlaceholderRes() {
        // updateView sets this drawable on every image request, so it is shown until the image
        // arrives.
        return R.drawable.thum_loading_5;
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {

        View view = null;
        // For any other view type no layout is inflated, and view stays null when the holder is
        // built.
        if(getViewType() == 51){
            view = LayoutInflater.from(context).inflate(R.layout.layout_category_plan_banner_row, parent, false);
            ImageView ivPlanBanner = view.findViewById(R.id.iv_banner);
            if(!ScreenUtil.isCommonDpi(view.getContext())){
                // banner height is 0.1875 of the screen width minus side paddings
                float defaultLeftPaddings = 10;
                int typedValue = TypedValue.COMPLEX_UNIT_DIP;
                // Example: if 10dp converts to 30 px and the screen is 1080 px wide, the banner
                // width is 1080 - 60 = 1020. The height becomes (int)(1020 * 0.1875) = 191.
                int paddingInDp = (int)TypedValue.applyDimension(typedValue, defaultLeftPaddings, view.getResources().getDisplayMetrics());
                int bannerViewWidth = ScreenSize.getInstance().getWidth() - paddingInDp * 2;
                ivPlanBanner.getLayoutParams().height = (int)(bannerViewWidth * 0.1875f);
            }



        }
        return new PlanBannerHolder(view);
    }

    @Override
    public void updateView(CellViewHolder cellViewHolder, BaseCellModel baseCellModel, int position) {
        PlanBannerHolder holder = (PlanBannerHolder)cellViewHolder;
        if(baseCellModel instanceof PlanBanner) {
            final PlanBanner pb = (PlanBanner)baseCellModel;
            // The image load and the click listener are set only when both the model and the
            // holder have the expected types.
            if(cellViewHolder instanceof PlanBannerHolder) {
                BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(holder.getBannerImage().getContext(), pb.getLnkBnnrImgUrl(), holder.getBannerImage());
                request.setResId(getPlaceholderRes());
                BranchImageLoader.getInstance().loadImage(request);

                // The listener is replaced on every bind, so a reused view always opens the
                // current model's target.
                cellViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pb.onClickCell(holder.getItemView().getContext());
                    }
                });
            }
        }

    }

    public class PlanBannerHolder extends BannerViewHolder {
        public PlanBannerHolder(View itemView) {
            super(itemView);
        }
    }
}
