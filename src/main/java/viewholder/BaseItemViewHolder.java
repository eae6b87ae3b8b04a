/*
 * Resolves every cell view once in the constructor, by id search under itemView, so binding code
 * reads them through fields or getters without searching again. Some views are public fields and
 * the rest come through getters, several of which are aliases.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;

/**
 * Holder of a product cell: image, name, prices, discount, quantity, sold-out cover, marketing
 * icon, tag and video button. Views a layout lacks stay null.
 */
public class BaseItemViewHolder extends CellViewHolder {

    /**
     * Public fields; the constructor writes them, and outside code can also assign them.
     */
    public TextView prdTagView;
    public TextView unitTextView;
    public TextView optPrcTextView;
    public View slideIcon;

    private ImageView thumbnailView;
    private TextView nameView;
    private TextView finalPriceView;
    private TextView selPrcView;
    private TextView discountRateView;
    private TextView discountTextView;
    private TextView selQtyView;
    private View soldoutView;
    private ImageView mktIconView;
    private View videoButton;
    private View extraInfoView;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
        // Each cast throws ClassCastException if a layout uses one of these ids for a view of
        // another type.
        thumbnailView = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
        nameView = (TextView) itemView.findViewById(R.id.tv_title);
        // tv_price holds the final price and tv_discount_price the selling price: CellAdapterTest
        // expects 29,000 and 39,000 there, for finalDscPrc and selPrc.
        finalPriceView = (TextView) itemView.findViewById(R.id.tv_price);
        selPrcView = (TextView) itemView.findViewById(R.id.tv_discount_price);
        discountRateView = (TextView) itemView.findViewById(R.id.tv_discount);
        discountTextView = (TextView) itemView.findViewById(R.id.tv_percent);
        unitTextView = (TextView) itemView.findViewById(R.id.tv_price_won);
        selQtyView = (TextView) itemView.findViewById(R.id.tv_sales_count);
        soldoutView = itemView.findViewById(R.id.tv_sold_out);
        // VideoViewHolder looks up the same iv_play id, so its play button and this video button
        // are one view.
        videoButton = itemView.findViewById(R.id.iv_play);
        mktIconView = (ImageView) itemView.findViewById(R.id.iv_mkt_icon);
        prdTagView = (TextView) itemView.findViewById(R.id.tv_prd_tag);
        optPrcTextView = (TextView) itemView.findViewById(R.id.tv_opt_prc_text);
        extraInfoView = itemView.findViewById(R.id.ll_extra_info);
        slideIcon = itemView.findViewById(R.id.iv_slide_icon);
    }

    public TextView getNameView() {
        return nameView;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Alias of getThumbnailView.
     */
    public ImageView getImageView() {
        return thumbnailView;
    }

    public View getSoldoutView() {
        return soldoutView;
    }

    public ImageView getMktIconView() {
        return mktIconView;
    }

    public TextView getFinalPriceView() {
        return finalPriceView;
    }

    /**
     * Alias of getFinalPriceView.
     */
    public TextView getPriceView() {
        return finalPriceView;
    }

    public TextView getSelPrcView() {
        return selPrcView;
    }

    /**
     * Same view as getSelPrcView, typed only as View.
     */
    public View getOriginalPriceView() {
        return selPrcView;
    }

    public TextView getDiscountRateView() {
        return discountRateView;
    }

    public TextView getDiscountTextView() {
        return discountTextView;
    }

    public TextView getSelQtyView() {
        return selQtyView;
    }

    public View getVideoButton() {
        return videoButton;
    }

    public View getExtraInfoView() {
        return extraInfoView;
    }
}
