/*
 * Binds a product cell model onto a recycled item view holder. updateView hands the cell, its list
 * position and the subclass's loading drawable to bindProduct, which fills in turn the image,
 * click handling, name, price, video button, product tag and marketing icon. Each bind step is a
 * public static method, so other rows can reuse single steps on a BaseItemViewHolder. Because
 * holders are reused, most steps set both the shown and the hidden state of a view, so nothing
 * from an earlier product stays visible.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.activity.BannerDetailActivity;
import com.renvadex.deals.v3.controller.MoviePlayAgreePopup;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;

import viewholder.BaseItemViewHolder;
import viewholder.CellViewHolder;

public abstract class BaseProductRow extends CellRow{

    public BaseProductRow(int viewListType) {
        super(viewListType);
    }
    /**
     * Drawable resource id that each subclass supplies; it reaches the image request through
     * setResId in bindImage.
     */
    abstract int getLoadingResId();
    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel cell, int position) {
        bindProduct(viewHolder, cell, position, getLoadingResId());
    }


    /**
     * Does nothing unless the cell is a BaseProduct and the holder a BaseItemViewHolder. The
     * position is stored on the product before binding, so the product carries the index it is
     * shown at.
     */
    private void bindProduct(CellViewHolder holder, BaseCellModel cell, int position, int loadingResId) {
        if(cell instanceof BaseProduct){
            BaseProduct product = (BaseProduct) cell;
            product.setPosition(position);
            if(holder instanceof BaseItemViewHolder) {
                BaseItemViewHolder itemViewHolder = (BaseItemViewHolder) holder;
                bindImageCommon(itemViewHolder, product, loadingResId);
                bindClick(itemViewHolder, product);
                bindName(itemViewHolder, product);
                bindPrice(itemViewHolder, product);
                bindVideo(itemViewHolder, product);
                bindPrdTag(itemViewHolder, product);
                bindMktIcon(itemViewHolder, product);
            }
        }
    }

    /**
     * CommonProduct instances skip the network load but still get the transition-name or
     * warning-image handling of bindImage; every other product type loads its image.
     */
    public static void bindImageCommon(final BaseItemViewHolder holder, BaseProduct product, int loadingResId){
        boolean loadImage = true;
        if(product instanceof CommonProduct){
            loadImage = false;
        }
        bindImage(holder, product, loadingResId, loadImage);
    }
    public static void bindName(final BaseItemViewHolder holder, BaseProduct product) {
        holder.getNameView().setText(product.getPrdNm());
    }
    /**
     * Leaves the thumbnail untouched when the view or the image URL is missing. When
     * getMinorSelCnYn() is false, a fixed warning drawable is shown instead of the product
     * picture.
     */
    public static void bindImage(BaseItemViewHolder holder, BaseProduct product, int loadingResId, boolean loadImage) {
        if(holder.getThumbnailView() != null && product.getPrdImgUrl()!=null){
            if (product.getMinorSelCnYn()) {
                // setTransitionName exists only from API 21, hence the version check; the fixed
                // name marks this thumbnail for a shared-element transition.
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.getThumbnailView().setTransitionName("thumbNail");
                }
                if(loadImage) {
                    BranchImageLoader.ImageRequest req = new BranchImageLoader.ImageRequest(holder.getThumbnailView().getContext(), product.getPrdImgUrl(), holder.getThumbnailView());
                    req.setResId(loadingResId);
                    req.setTracking(product.getIsGif(), product.getGifImgUrl());
                    BranchImageLoader.getInstance().loadImage(req);
                }
            }else{
                if (Build.VERSION.SDK_INT >= 21) {
                    // Clears a name set by an earlier binding of this recycled view, so the
                    // warning image is not used as a transition target.
                    holder.getThumbnailView().setTransitionName(null);
                }
                holder.getThumbnailView().setImageResource(R.drawable.warning_19);
            }
        }
    }

    /**
     * Sold-out products get no click listener, and any listener left from an earlier binding is
     * removed. The overlay view, if the layout has one, is shown and sized to the item only for
     * sold-out products.
     */
    public static void bindClick(final BaseItemViewHolder holder, final BaseProduct product){
        if(!product.isSoldout()) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again when the click happens, not only at bind time, so a
                    // product marked sold out after binding ignores the click.
                    if(product.isSoldout()) return;
                    // The product is put on the item view's tag before the view is passed to
                    // GaClickUtil.onClick; product.click then runs with the clicked view's
                    // context.
                    holder.getItemView().setTag(product);
                    GaClickUtil.onClick(holder.getItemView());
                    product.click(v.getContext(), holder.getItemView());
                }
            });
        }else{
            holder.getItemView().setOnClickListener(null);
        }
        if (holder.getSoldoutView() != null) {
            if (product.isSoldout()) {
                holder.getSoldoutView().setVisibility(View.VISIBLE);
                final View item = holder.getItemView();
                // measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, so the measured
                // height is the item's natural content height; the overlay gets that height to
                // cover the whole item.
                item.measure(0, 0);
                holder.getSoldoutView().getLayoutParams().height = item.getMeasuredHeight();
            } else {
                holder.getSoldoutView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first entry of prdTagList is shown, and only when both its linkUrl and linkText are
     * non-blank. Otherwise the tag view becomes INVISIBLE and keeps its space in the layout. Any
     * exception is logged and swallowed so the rest of the row still binds.
     */
    public static void bindPrdTag(final BaseItemViewHolder holder, BaseProduct product) {
        try {
            if (holder.prdTagView != null) {
                if (product != null && product.prdTagList != null && product.prdTagList.size() > 0) {
                    BaseProduct.PrdTag prdTag = product.prdTagList.get(0);
                    if (prdTag != null && StringUtil.isNotBlank(prdTag.linkUrl) && StringUtil.isNotBlank(prdTag.linkText)) {
                        holder.prdTagView.setVisibility(View.VISIBLE);
                        // The click handler reads the tag back from the view rather than from the
                        // captured variable, so it acts on the PrdTag stored with the view.
                        holder.prdTagView.setTag(prdTag);
                        holder.prdTagView.setText(prdTag.linkText);
                        holder.prdTagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GaClickUtil.onClick(v);
                                try {
                                    BaseProduct.PrdTag data = (BaseProduct.PrdTag) v.getTag();
                                    if (StringUtil.isNotBlank(data.linkUrl)) {
                                        // Opens BannerDetailActivity with the tag's link under the
                                        // "API_URL" extra, using the item view's context.
                                        Intent intent = new Intent(holder.getItemView().getContext(), BannerDetailActivity.class);
                                        intent.putExtra("API_URL", data.linkUrl);
                                        holder.getItemView().getContext().startActivity(intent);
                                    }
                                } catch (Exception ex) {
                                    LogUtil.logException("BaseProductRow", ex);
                                }
                            }
                        });
                    } else {
                        holder.prdTagView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.prdTagView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("BaseProductRow", e);
        }
    }

    /**
     * Loads the marketing icon and shows the view when both the view and an icon URL exist; a
     * missing URL hides the view.
     */
    public static void bindMktIcon(final BaseItemViewHolder holder, BaseProduct product) {
        try {
            if (holder.getMktIconView() != null && product.getMktIconImgUrl() != null) {
                BranchImageLoader.ImageRequest req = new BranchImageLoader.ImageRequest(holder.getMktIconView().getContext(), product.getMktIconImgUrl(), holder.getMktIconView());
                BranchImageLoader.getInstance().loadImage(req);
                holder.getMktIconView().setVisibility(View.VISIBLE);
            } else {
                holder.getMktIconView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException("BaseProductRow", e);
        }

    }

    /**
     * Two modes. For special discount rates, the original price and the rate view are hidden and
     * the discount text view carries the label. Otherwise the original price and the rate number
     * show, with the text view reduced to a "%" sign, so rate 30 appears as "30" beside "%". The
     * unit label, option price text and sales quantity are then set the same way in both modes.
     */
    public static void bindPrice(BaseItemViewHolder holder, BaseProduct product) {
        holder.getFinalPriceView().setText(product.getFinalDscPrc());
        // Made visible up front because the special branch may hide it, and a recycled holder
        // would otherwise keep it hidden for a normal product.
        holder.getDiscountTextView().setVisibility(View.VISIBLE);
        if (product.isSpecialsDiscountRate()) {
            // INVISIBLE rather than GONE keeps the original price's slot in the layout.
            holder.getSelPrcView().setVisibility(View.INVISIBLE);
            holder.getDiscountRateView().setVisibility(View.GONE);
            if(StringUtil.isNotBlank(product.discountText)) {
                holder.getDiscountTextView().setText(product.discountText);
            }else if(" ".equals(product.discountText)){
                holder.getDiscountTextView().setVisibility(View.GONE);
                holder.getDiscountRateView().setVisibility(View.GONE);
            }else {
                holder.getDiscountTextView().setText(StringUtil.trimOrEmpty(product.getDiscountRate()));
            }
        } else {
            holder.getSelPrcView().setVisibility(View.VISIBLE);
            holder.getDiscountTextView().setText("%");
            holder.getSelPrcView().setText(product.getSelPrc());
            holder.getDiscountRateView().setVisibility(View.VISIBLE);
            holder.getDiscountRateView().setText(StringUtil.trimOrEmpty(product.getDiscountRate()));
        }

        if (StringUtil.isNotBlank(product.getUnitTxt())) {
            holder.unitTextView.setText(product.getUnitTxt());
        } else {
            // With no unit text from the product, the label falls back to the won sign "원".
            holder.unitTextView.setText("원");
        }

        if (StringUtil.isNotBlank(product.getOptPrcText())) {
            holder.optPrcTextView.setText(product.getOptPrcText());
            holder.optPrcTextView.setVisibility(View.VISIBLE);
        }else {
            // Text is cleared as well as hidden, so a recycled holder keeps no stale option price.
            holder.optPrcTextView.setText("");
            holder.optPrcTextView.setVisibility(View.GONE);
        }

        if (holder.getSelQtyView() != null) {
            if (product.isSelQty()) {
                holder.getSelQtyView().setVisibility(View.VISIBLE);
                holder.getSelQtyView().setText(product.getSelQty());
                // Asks for a new layout pass so the view is measured again for its new text.
                holder.getSelQtyView().requestLayout();
            } else {
                holder.getSelQtyView().setVisibility(View.INVISIBLE);
                holder.getSelQtyView().setText("");
                holder.getSelQtyView().requestLayout();
            }
        }
    }

    /**
     * The video button shows only when getMovieComponent() is non-null and non-empty; the click
     * listener is set either way. A click first opens the agreement popup. The listener handed to
     * that popup starts product.clickVideo with the button's context.
     */
    public static void bindVideo(BaseItemViewHolder holder, BaseProduct product) {
        if(holder.getVideoButton()!=null){
            if (product.getMovieComponent() == null) {
                holder.getVideoButton().setVisibility(View.GONE);
            } else {
                if(product.getMovieComponent().isEmpty()) holder.getVideoButton().setVisibility(View.GONE);
                else holder.getVideoButton().setVisibility(View.VISIBLE);
            }
            holder.getVideoButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taken from the clicked view before the popup opens, for use inside the
                    // dialog callback.
                    final Context context = view.getContext();
                    MoviePlayAgreePopup.showAgreePopup(view.getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(product != null) {
                                product.clickVideo(context);
                            }
                        }
                    }, null);
                }
            });
        }
    }

}
