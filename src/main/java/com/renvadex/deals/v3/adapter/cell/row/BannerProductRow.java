/*
 * Binds a banner-style product cell: newView inflates the banner product layout into a holder that
 * caches four pairs of benefit text views, three dividers and an icon, and updateView fills that
 * holder from the BannerProductInfo inside a BannerProduct. For a sold-out item, only the image,
 * click, name and video are bound, and a sold-out label is shown. Other items get their price
 * views back and then go through BaseProductRow.updateView. After either path, each update clears
 * the image's transition name, rebinds the benefit rows and hides the emergency icon, so a
 * recycled holder does not keep those parts from an earlier item.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import accessibility.AccessibilityHelper;
import viewholder.BaseItemViewHolder;
import viewholder.CellViewHolder;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BannerProduct.BannerProductInfo;
import com.renvadex.deals.v3.model.cell.product.BaseProduct.IconData;

import java.util.List;

public class BannerProductRow extends BaseProductRow {

    /**
     * Number of left/right text pairs in the layout; bindBenefits walks exactly this many slots,
     * so benefit entries past the fourth are never shown.
     */
    private final int benefitSlots = 4;

    /**
     * Looks up the benefit, divider and icon views once per inflated view so binding does not
     * repeat findViewById; the fields are private but the enclosing row reads them directly
     * because this is a nested class.
     */
    static public class BannerProductViewHolder extends BaseItemViewHolder {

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

        public BannerProductViewHolder(View itemView) {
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
            emergencyIcon = (ImageView) itemView.findViewById(R.id.iv_emergency_icon);

            AccessibilityHelper.apply(this.getItemView());
        }

        /**
         * 혜택내역 숨김
         */
        public void hideBenefits() {
            // The first left text is INVISIBLE rather than GONE, so it still reserves one line of
            // height while the rest of the benefit area collapses; bindBenefits makes all eight
            // text views VISIBLE again on the next bind.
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

    public BannerProductRow(int viewType) {
        super(viewType);
    }

    /**
     * 혜택설명 바인딩
     */
    private void bindBenefits(BannerProductInfo model, BannerProductViewHolder holder) {

        // Guard only: updateView passes a holder that has already passed an instanceof check.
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

        // One divider sits between each pair of adjacent benefits, so n entries show n-1 dividers;
        // for example, 3 entries show dividers 1 and 2 and hide divider 3.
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

        // Every slot is made VISIBLE and given text, blank for slots past the end of the list, so
        // a holder recycled from a longer list or from hideBenefits shows no stale values; with 2
        // entries, slots 0 and 1 get name and rate and slots 2 and 3 get empty strings.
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


                leftTextView.setText(name);
                rightTextView.setText(rate);
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int position, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false lets the root's layout parameters resolve against
        // the parent without adding the view to it.
        View view = inflater.inflate(R.layout.layout_banner_product_row, parent, false);
        return new BannerProductViewHolder(view);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel model, int position) {
        BannerProduct data = (BannerProduct) model;
        if (viewHolder instanceof BannerProductViewHolder) {

            if (data == null) return;

            BannerProductInfo bprData = data.getBannerProduct();

            BannerProductViewHolder holder = (BannerProductViewHolder) viewHolder;

            // Sold-out path: only image (with this row's loading drawable), click, name and video
            // are bound, and the price-related views are made INVISIBLE so they keep their space
            // in the layout.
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
                holder.getDiscountRateView().setText("SOLD OUT");
                holder.getDiscountRateView().setVisibility(View.VISIBLE);

                //slide icon hide
                holder.slideIcon.setVisibility(View.GONE);
            } else  {
                //일반상품인 경우
                holder.getPriceView().setVisibility(View.VISIBLE);
                // These views may have been made INVISIBLE by an earlier sold-out bind of the same
                // recycled holder, so they are restored before the base class binds prices.
                holder.getItemView().findViewById(R.id.tv_price_won).setVisibility(View.VISIBLE);
                holder.getOriginalPriceView().setVisibility(View.VISIBLE);

                super.updateView(viewHolder, bprData, position);
            }

            // View.setTransitionName exists only from API 21, hence the version check; clearing it
            // leaves this cell's image without a transition name.
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.getImageView() != null) {
                    holder.getImageView().setTransitionName(null);
                }
            }

            // Runs after both branches, so benefits are bound for sold-out and regular items
            // alike.
            bindBenefits(bprData, holder);

            if (holder.emergencyIcon != null)
                holder.emergencyIcon.setVisibility(View.GONE);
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
