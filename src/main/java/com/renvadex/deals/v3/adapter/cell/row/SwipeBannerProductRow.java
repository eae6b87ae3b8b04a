/*
 * Binds a product card for a swipe banner: the holder sizes the product image from the screen
 * width and caches four benefit text pairs, three dividers and an icon. updateView fills them from
 * the BannerProductInfo inside a BannerProduct. For a sold-out item, only the image, click, name
 * and video are bound, and a grey 12dip sold-out label appears in the discount view. Other items
 * get their price views back, the discount view returns to red 18dip and binding defers to
 * BaseProductRow.updateView. Afterwards the extra-info view is collapsed if visible, the emergency
 * icon is hidden and the benefit rows are rebound.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import accessibility.AccessibilityHelper;
import viewholder.BaseItemViewHolder;
import viewholder.CellViewHolder;
import app.web.ScreenSize;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BannerProduct.BannerProductInfo;
import com.renvadex.deals.v3.model.cell.product.BaseProduct.IconData;

import java.util.List;

public class SwipeBannerProductRow extends BaseProductRow {

    /**
     * Four benefit slots exist in the layout, so only the first four list entries can appear.
     */
    private final int benefitSlots = 4;

    /**
     * Holds the same benefit views as the banner row's holder, plus an image height fixed once at
     * construction.
     */
    static public class SwipeBannerProductViewHolder extends BaseItemViewHolder {

        private TextView leftText1;
        private TextView leftText2;
        private TextView leftText3;
        private TextView leftText4;
        private TextView rightText1;
        private TextView rightText2;
        private TextView rightText3;
        private TextView rightText4;
        private View divider1;
        private View divider2;
        private View divider3;
        private ImageView emergencyIcon;

        public SwipeBannerProductViewHolder(View itemView) {
            super(itemView);

            leftText1 = (TextView) itemView.findViewById(R.id.tv_left_txt_1);
            leftText2 = (TextView) itemView.findViewById(R.id.tv_left_txt_2);
            leftText3 = (TextView) itemView.findViewById(R.id.tv_left_txt_3);
            leftText4 = (TextView) itemView.findViewById(R.id.tv_left_txt_4);

            rightText1 = (TextView) itemView.findViewById(R.id.tv_right_txt_1);
            rightText2 = (TextView) itemView.findViewById(R.id.tv_right_txt_2);
            rightText3 = (TextView) itemView.findViewById(R.id.tv_right_txt_3);
            rightText4 = (TextView) itemView.findViewById(R.id.tv_right_txt_4);

            divider1 = itemView.findViewById(R.id.v_divider_1);
            divider2 = itemView.findViewById(R.id.v_divider_2);
            divider3 = itemView.findViewById(R.id.v_divider_3);

            // The image height is 45% of the screen width minus 10dip on each side; for example,
            // with a reported width of 1080 and density 3, padding is 30, so the height is (1080 -
            // 60) * 0.45 = 459.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getItemView().getResources().getDisplayMetrics());
            getImageView().getLayoutParams().height = (int)((float)(ScreenSize.getInstance().getWidth() - (padding * 2)) * 0.45f);

            emergencyIcon = (ImageView) itemView.findViewById(R.id.iv_emergency_icon);

            AccessibilityHelper.apply(this.getItemView());
        }

        /**
         * 혜택내역 숨김
         */
        public void hideBenefits() {
            // The first left text is INVISIBLE rather than GONE so it still reserves one line of
            // height; bindBenefits makes all eight text views VISIBLE again on the next bind.
            leftText1.setVisibility(View.INVISIBLE);
            leftText2.setVisibility(View.GONE);
            leftText3.setVisibility(View.GONE);
            leftText4.setVisibility(View.GONE);
            rightText1.setVisibility(View.GONE);
            rightText2.setVisibility(View.GONE);
            rightText3.setVisibility(View.GONE);
            rightText4.setVisibility(View.GONE);

            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
        }
    }

    public SwipeBannerProductRow(int viewType) {
        super(viewType);
    }

    /**
     * 혜택설명 바인딩
     */
    private void bindBenefits(BannerProductInfo model, SwipeBannerProductViewHolder holder) {

        if (holder == null) {
            return;
        }

        List<IconData> iconDatas = model.getBenefitList();
        // A null list hides the whole benefit area, while an empty list is handled below by
        // showing the empty-benefit message in the first slot.
        if (iconDatas == null) {
            holder.hideBenefits();
            return ;
        }

        int listSize = model.getBenefitList().size();
        IconData iconData = null;

        // n entries show n-1 dividers, one between each adjacent pair; for example, 4 entries show
        // all three.
        if (listSize <= 1) {
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.divider3.setVisibility(View.GONE);
        }
        else if (listSize == 2) {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.GONE);
            holder.divider3.setVisibility(View.GONE);
        }
        else if (listSize == 3) {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
            holder.divider3.setVisibility(View.GONE);
        }
        else if (listSize == 4) {
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
            holder.divider3.setVisibility(View.VISIBLE);
        }

        // Every slot is made VISIBLE and given text, blank past the end of the list, so a holder
        // recycled from a longer list or from hideBenefits shows no stale values; with 1 entry,
        // slot 0 gets its name and rate and slots 1 to 3 are blank.
        for (int i=0; i < benefitSlots; ++i) {
            TextView leftTextView = null;
            TextView rightTextView = null;

            if (i == 0) {
                leftTextView = holder.leftText1;
                rightTextView = holder.rightText1;
            }
            else if (i == 1) {
                leftTextView = holder.leftText2;
                rightTextView = holder.rightText2;
            }
            else if (i == 2) {
                leftTextView = holder.leftText3;
                rightTextView = holder.rightText3;
            }
            else if (i == 3) {
                leftTextView = holder.leftText4;
                rightTextView = holder.rightText4;
            }

            if (leftTextView != null && rightTextView != null) {
                String name = "";
                String rate = "";

                // Only when the list is empty does the first slot show the empty-benefit string
                // resource; its rate stays blank.
                if (listSize == 0 && i == 0) {
                    name = holder.getItemView().getResources().getString(R.string.prd_benefit_empty);
                }

                if (i < listSize) {
                    //list 에 있는 것.
                    iconData = model.getBenefitList().get(i);
                    // A null entry leaves its slot blank instead of failing.
                    if (iconData != null) {
                        name = iconData.getName();
                        rate = iconData.getRate();
                    }
                }


                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
                leftTextView.setText(name);
                rightTextView.setText(rate);
            }
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false lets the root's layout parameters resolve against
        // the parent without adding the view to it.
        View view = inflater.inflate(R.layout.layout_swipe_banner_product_item, parent, false);
        return new SwipeBannerProductViewHolder(view);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel model, int position) {

        // A null or non-BannerProduct model is ignored before any cast.
        if( model == null || model instanceof BannerProduct == false ) {
            return;
        }

        BannerProduct data = (BannerProduct) model;

        if( viewHolder instanceof SwipeBannerProductViewHolder) {

            BannerProductInfo bprData = data.getBannerProduct();

            SwipeBannerProductViewHolder holder = (SwipeBannerProductViewHolder) viewHolder;

            // Sold-out path: the base update is skipped, and the price-related views are made
            // INVISIBLE so they keep their space in the layout.
            if (bprData.isSoldout()) {
                //품절상품인 경우
                bindImageCommon(holder, bprData, getLoadingResId());
                bindClick(holder, bprData);
                bindName(holder, bprData);
                bindVideo(holder, bprData);

                // hide many datas
                holder.getExtraInfoView().setVisibility(View.INVISIBLE);
                holder.getPriceView().setVisibility(View.INVISIBLE);
                holder.getOriginalPriceView().setVisibility(View.INVISIBLE);
                holder.getItemView().findViewById(R.id.tv_price_won).setVisibility(View.INVISIBLE);

                //sold out message
                holder.getDiscountRateView().setText(holder.getItemView().getContext().getString(R.string.sold_out_msg));
                // Color and size are overridden here, which is why the regular branch sets them
                // back.
                holder.getDiscountRateView().setTextColor(Color.parseColor("#999999"));
                holder.getDiscountRateView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                // Only a GONE discount view is made visible; one that is INVISIBLE keeps that
                // state.
                if(holder.getDiscountRateView().getVisibility() == View.GONE) {
                    holder.getDiscountRateView().setVisibility(View.VISIBLE);
                }
            } else  {
                //일반상품인 경우
                holder.getPriceView().setVisibility(View.VISIBLE);
                // These may be INVISIBLE from an earlier sold-out bind of the same recycled
                // holder, so they are restored before the base class binds prices.
                holder.getItemView().findViewById(R.id.tv_price_won).setVisibility(View.VISIBLE);
                holder.getOriginalPriceView().setVisibility(View.VISIBLE);
                // Red 18dip undoes the sold-out styling; it is set before the base update so the
                // discount text that update writes is drawn in this style.
                holder.getDiscountRateView().setTextColor(Color.parseColor("#ff272f"));
                holder.getDiscountRateView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                super.updateView(viewHolder, bprData, position);
            }

            // View.setTransitionName exists only from API 21, hence the version check; clearing it
            // leaves this card's image without a transition name.
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.getImageView() != null) {
                    holder.getImageView().setTransitionName(null);
                }
            }

            // Runs after both branches: an extra-info view that is VISIBLE after the base update
            // is collapsed, while the sold-out branch's INVISIBLE state is left as it is.
            if (holder.getExtraInfoView() != null && holder.getExtraInfoView().getVisibility() == View.VISIBLE) {
                holder.getExtraInfoView().setVisibility(View.GONE);
            }
            // The emergency icon is hidden on every bind of this row.
            holder.emergencyIcon.setVisibility(View.GONE);

            // Benefits are bound last, after the price views are settled, for sold-out and regular
            // items alike.
            bindBenefits(bprData, holder);
        }
    }

    /**
     * Placeholder drawable this row uses while an image loads; the sold-out path passes it to
     * bindImageCommon directly.
     */
    @Override
    int getLoadingResId() {
        return R.drawable.thum_loading_2;
    }
}
