/*
 * Binds one product card inside a horizontal swipe row: a thumbnail loaded at 300x300 with a
 * loading placeholder, the formatted final price, the name and a sold-out marker. Tapping the card
 * logs an access event for what-to-buy items and then hands the click to the product info object
 * together with the thumbnail view. The holder keeps its own root view reference and exposes it
 * through getItemView.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SwipeProduct;
import com.renvadex.deals.v3.util.BranchImageLoader;
import viewholder.CellViewHolder;
import deals.accesslog.AccessLogManager;

/**
 * SWIPE ROW 상품 정보
 */
public class SwipeItemRow extends CellRow {

    @Override
    public SwipeItemHolder newView(Context context, BaseCellModel model, int position, ViewGroup parent) {
        // Inflated with no parent, so layout parameters from the layout's root element are not
        // applied by a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_swipe_item_row, null, false);
        return new SwipeItemHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int position) {
        // Both casts are unchecked, so this row must only be given SwipeItemHolder holders and
        // SwipeProduct.SimpleProduct models, or it throws ClassCastException.
        final SwipeItemHolder swipeItemHolder = (SwipeItemHolder)holder;
        final SwipeProduct.SimpleProduct product = (SwipeProduct.SimpleProduct)model;
        final SwipeProduct.SimpleProductInfo info = product.getSimpleProduct();

        if(!info.getPrdImgUrl().contains("http://")) {
            info.initPrefixImageUrl();
        }

        BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(swipeItemHolder.thumbNail.getContext(), info.getPrdImgUrl(), swipeItemHolder.thumbNail);
        // The placeholder resource is shown while the image loads.
        request.setResId(R.drawable.thum_loading_1);

        request.setSize(300, 300);
        BranchImageLoader.getInstance().loadImage(request);
        swipeItemHolder.getPriceText().setText(DeviceUtil.formatPrice(info.getFinalDscPrc()));
        swipeItemHolder.getTitleText().setText(info.getPrdNm());

        // Both branches set the visibility because holders are reused, and skipping the else would
        // leave the marker on an item that is in stock.
        if(info.isSoldout()) {
            swipeItemHolder.soldOutImage.setVisibility(View.VISIBLE);
        } else {
            swipeItemHolder.soldOutImage.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, replacing the previous one, so it always refers
        // to the product currently bound.
        swipeItemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isWhatBuyItem()) {
                    AccessLogManager.getInstance().logClickEvent(v.getContext(), "buy", "buy_how", "cate_item");
                }

                // The thumbnail view is passed along with the clicked view so that info.click can
                // use the image view itself.
                info.click(v.getContext(), v, swipeItemHolder.thumbNail);
            }
        });
    }


    public SwipeItemRow(int type) {
        super(type);
    }


    /**
     * [Holder] 상품 정보
     */
    public static class SwipeItemHolder extends CellViewHolder {
        private ImageView thumbNail;
        private TextView titleText;
        private TextView priceText;
        private ImageView soldOutImage;
        /**
         * Holds the root separately so that setItemView can swap what getItemView returns.
         */
        private View rootView;

        public SwipeItemHolder(View itemView) {
            super(itemView);
            thumbNail = (ImageView)itemView.findViewById(R.id.iv_thumbNail);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            soldOutImage = (ImageView)itemView.findViewById(R.id.iv_sold_out);
            rootView = itemView;
        }

        @Override
        public View getItemView() {
            return rootView;
        }

        @Override
        public void setItemView(View itemView) {
            rootView = itemView;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public TextView getTitleText() {
            return titleText;
        }
    }

}
