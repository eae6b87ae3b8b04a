/*
 * Shared binding for banner cells: updateView hands the holder, model, position and the subclass's
 * placeholder drawable to bindCommon. bindCommon stores the model as the item view's tag and
 * attaches click handlers. Those handlers log the click through GaClickUtil and call the banner's
 * onClickCell, and bindCommon then starts loading the banner image.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.view.View;

import viewholder.BannerViewHolder;
import viewholder.CellViewHolder;

import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.BaseBanner;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;

public abstract class BannerRow extends CellRow {
    private static void bindCommon(CellViewHolder viewHolder, final BaseCellModel model, int position, int placeHolderId) {
        // Holders that are not BannerViewHolder are ignored, so nothing is bound for them.
        if (viewHolder == null || viewHolder instanceof BannerViewHolder == false) {
            return;
        }

        BannerViewHolder holder = (BannerViewHolder)viewHolder;

        model.setPosition(position);

        if (viewHolder.getItemView() != null) {
            // The whole-row listener reads the model back from the tag at click time, so after a
            // recycled view is rebound it acts on the current model rather than one captured
            // earlier.
            viewHolder.getItemView().setTag(model);

            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GaClickUtil.onClick(v);
                    BaseBanner baseBanner = (BaseBanner)v.getTag();
                    if (baseBanner != null)
                    {
                        baseBanner.onClickCell(v.getContext());
                    }
                }
            });
        }

        if (model instanceof BaseBanner) {
            final BaseBanner b = (BaseBanner) model;

            // The image view gets its own listener capturing the banner, since a click on a
            // clickable child is handled by that view rather than by the row.
            BranchImageLoader.ImageRequest req = new BranchImageLoader.ImageRequest(holder.getImageView().getContext(), b.getLnkBnnrImgUrl(), holder.getImageView());
            req.setResId(placeHolderId);

            BranchImageLoader.getInstance().loadImage(req);

            holder.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GaClickUtil.onClick(v);
                    b.onClickCell(v.getContext());
                }
            });

        }
    }

    public BannerRow(int viewType) {
        super(viewType);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel baseCellModel, int position) {
        bindCommon(viewHolder, baseCellModel, position, getPlaceholderRes());
    }

    /**
     * Subclasses choose the drawable shown while the banner image loads.
     */
    abstract int getPlaceholderRes();
}
