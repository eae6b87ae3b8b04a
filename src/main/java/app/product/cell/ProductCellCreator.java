/*
 * Builds and fills list rows for product items, keeping a view holder as each row's tag.
 * createCell and bindPosition act only on items of type 0 at the position equal to targetPosition;
 * for other types createCell returns a bare View, and for other positions it returns null.
 * inflateRow attaches a new ProductViewHolder and has bindViews cache the subviews. This must
 * happen before bindProduct, which casts the tag to ProductViewHolder and writes product data into
 * those views. The play button's tag carries the bound Product to its click handler.
 */
package app.product.cell;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.controller.MoviePlayAgreePopup;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.util.BranchImageLoader;

import movie.popup.MoviePopup;

public class ProductCellCreator {


    public static View createCell(Context context, BaseProduct item, int position) {
        if(item.getType() != 0) {
            return new View(context);
        }
        if(position != targetPosition) return null;
        return ProductCellCreator.inflateRow(context, (Product) item);
    }

    /**
     * Shared, mutable position filter read by createCell and bindPosition; with the default 0,
     * only the item passed with position 0 gets a product row.
     */
    public static int targetPosition = 0;

    public static void bindPosition(Context context, BaseProduct item, View view, int after, int position) {
        // The view's tag must already be a BaseViewHolder; its position is set from after even
        // when the item is then skipped.
        BaseViewHolder holder = (BaseViewHolder)view.getTag();
        holder.position = after;
        if(item.getType() != 0) {
            return;
        }
        if(position != targetPosition) {
            return;
        }
        bindProduct(context, view, (Product) item);
    }

    public static class BaseViewHolder {
        public int position = -1;
    }

    public static class ProductViewHolder extends BaseViewHolder {
        public ImageView thumbnail;
        public TextView soldOutText;
        public TextView titleText;
        public TextView discountPriceText;
        public TextView priceText;
        public TextView salesCountText;
        public View playButton;
        public RelativeLayout benefitArea;

        /**
         * Benefit text slots and dividers, fetched and hidden by bindViews; no method in this
         * class makes them visible.
         */
        private TextView leftText1, rightText1;
        private View divider1;
        private TextView leftText2, rightText2;
        private View divider2;
        private TextView leftText3, rightText3;
    }


    public static void bindViews(Context context, View convertView, ProductViewHolder holder) {
        // Any exception here is caught and logged, so a missing view leaves every later holder
        // field unset instead of failing inflation.
        try {
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            holder.soldOutText = (TextView) convertView.findViewById(R.id.tv_sold_out);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.discountPriceText = (TextView) convertView.findViewById(R.id.tv_discount_price);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.salesCountText = (TextView) convertView.findViewById(R.id.tv_sales_count);
            holder.playButton = convertView.findViewById(R.id.iv_play);
            holder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the Product that bindProduct set when the item had a movie
                    // number.
                    final Product product = (Product)v.getTag();
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs when the agree popup invokes this listener; it casts context to
                            // Activity, so the row must be built with an Activity context.
                            MoviePopup.showWithDetailLink((Activity) context, product);
                        }
                    };
                    MoviePlayAgreePopup.showAgreePopup(context, listener, null);
                    // Logged as soon as the popup is shown, whatever the user answers.
                    WebLogController.logDepthPath(context, "mainArea", product.getTabLinkNM(), "bannerPrd_video");
                }
            });


            // 혜택 정보 관련
            holder.benefitArea = (RelativeLayout) convertView.findViewById(R.id.rl_benefit_area);
            holder.leftText1 = (TextView) convertView.findViewById(R.id.tv_left_txt_1);
            // The first left slot is INVISIBLE, keeping its space in the layout, while every other
            // slot and divider is GONE.
            holder.leftText1.setVisibility(View.INVISIBLE);
            holder.leftText2 = (TextView) convertView.findViewById(R.id.tv_left_txt_2);
            holder.leftText2.setVisibility(View.GONE);
            holder.leftText3 = (TextView) convertView.findViewById(R.id.tv_left_txt_3);
            holder.leftText3.setVisibility(View.GONE);
            holder.rightText1 = (TextView) convertView.findViewById(R.id.tv_right_txt_1);
            holder.rightText1.setVisibility(View.GONE);
            holder.rightText2 = (TextView) convertView.findViewById(R.id.tv_right_txt_2);
            holder.rightText2.setVisibility(View.GONE);
            holder.rightText3 = (TextView) convertView.findViewById(R.id.tv_right_txt_3);
            holder.rightText3.setVisibility(View.GONE);
            holder.divider1 = convertView.findViewById(R.id.v_divider_1);
            holder.divider1.setVisibility(View.GONE);
            holder.divider2 = convertView.findViewById(R.id.v_divider_2);
            holder.divider2.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.logException("CellCreator", e);
        }
    }

    public static View inflateRow(Context context, Product item) {
    	ProductViewHolder holder = new ProductViewHolder();
    	View ret = null;
        // A null context yields a null row with no holder; otherwise the row is inflated without a
        // parent and left unattached for the caller to place.
        if(context != null) {
	        ret = LayoutInflater.from(context).inflate(R.layout.layout_common_product_row, null, false);

	        ret.setTag(holder);
            bindViews(context, ret, holder);
        }

        return ret;
    }

    @TargetApi(11)
    public static void bindProduct(Context context, View view, Product item) {
        try {
            ProductViewHolder holder = (ProductViewHolder) view.getTag();
            holder.titleText.setText(item.getPrdNm());
            holder.priceText.setText(DeviceUtil.formatPrice(item.getFinalDscPrc()));
            // The list price shows only when it is non-blank and differs as a string from the
            // final price. For example, selPrc 12000 against final 9900 shows the formatted 12000
            // followed by 원, while equal strings hide it.
            if(item.getSelPrc() != null && !"".equals(item.getSelPrc().trim()) && !item.getSelPrc().equals(item.getFinalDscPrc())) {
                holder.discountPriceText.setVisibility(View.VISIBLE);
                holder.discountPriceText.setText(DeviceUtil.formatPrice(item.getSelPrc()) + "원");
            } else {
                holder.discountPriceText.setText("");
                // INVISIBLE rather than GONE keeps the space the field occupies.
                holder.discountPriceText.setVisibility(View.INVISIBLE);
            }
            if(item.getSoldout()){
                holder.soldOutText.setVisibility(View.VISIBLE);
            } else {
                holder.soldOutText.setVisibility(View.INVISIBLE);
            }

            BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(holder.thumbnail.getContext(),item.getImgUrl(),holder.thumbnail);
            request.setResId(R.drawable.thum_loading_4);
            BranchImageLoader.getInstance().loadImage(request);

            // Sales count shows only for a non-null, non-empty value other than "0"; selQty 1234
            // is passed through addCommas and suffixed with 개 구매, while "0" hides the field.
            if(item.getSelQty() != null && !"".equals(item.getSelQty()) && !"0".equals(item.getSelQty())) {
                holder.salesCountText.setVisibility(View.VISIBLE);

                holder.salesCountText.setText(NumberFormatUtil.addCommas(item.getSelQty()) + "개 구매");
                holder.salesCountText.requestLayout();
            } else {
                holder.salesCountText.setVisibility(View.INVISIBLE);
                holder.salesCountText.setText("");
                holder.salesCountText.requestLayout();
            }

            if(item.isTopPrdYn()){
				// Top products set both activated and selected on the row view, and other items
				// clear both, because a view bound earlier may still carry the previous item's
				// state.
				view.setActivated( true );
				view.setSelected( true );
			}else{
                view.setActivated( false );
			    view.setSelected( false );
            }

            // The play button appears only when a movie component with a movie number exists;
            // setting the tag here is what lets its click handler find the product.
            if(item.getMovieComponent()!=null&&item.getMovieComponent().getMovieNo()!=null){
                holder.playButton.setTag(item);
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }


            // The benefit area is hidden on every bind that reaches this line.
            holder.benefitArea.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.logException("CellCreator", e);
        }
    }
}
