/*
 * Builds and fills a list row that shows a banner image with optional product price info.
 * createHolder inflates the row layout and wraps it in BannerRowHolder, whose constructor caches
 * the child views and sets the image height from the screen width. bindCell takes a generic cell
 * and holder. Only when they are a BillBanner and a BannerRowHolder does it store the dialog on
 * the holder and pass both to bindBanner. bindBanner starts the image load, stores the banner as
 * the row's tag for the click listener, and shows or hides the price block.
 */
package app.deals.banner;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.BillboardDialog;
import app.web.ScreenSize;
import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.BillBanner;
import com.renvadex.deals.v3.util.BranchImageLoader;

import viewholder.CellViewHolder;

public class BannerRowBinder {
    public static CellViewHolder createHolder(Context context, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing attachToRoot false makes the parent's layout params apply to the row without
        // adding the row to the parent here.
        View view = inflater.inflate(R.layout.layout_allview_banner_row, root, false);

        return new BannerRowHolder(view);
    }

    public static void bindCell(
            final CellViewHolder holder,
            BaseCellModel cell,
            int colorIndex,
            BillboardDialog dialog
    ) {
        // Any other cell or holder type is skipped without error, so the row keeps whatever it
        // showed before.
        if (cell instanceof BillBanner) {
            final BillBanner banner = (BillBanner) cell;
            if (holder instanceof BannerRowHolder) {
                BannerRowHolder bannerRowHolder = (BannerRowHolder) holder;
                // The dialog is stored before binding because the click listener reads
                // holder.dialog at click time, so a click dismisses the dialog from the latest
                // bind.
                bannerRowHolder.dialog = dialog;
                bindBanner(bannerRowHolder, banner);
            }
        }
    }

    private static void bindBanner(final BannerRowHolder holder, BillBanner banner) {
        View imageView = holder.imageView.findViewById(R.id.iv_banner);
        BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(imageView.getContext(), banner.getLnkBnnrImgUrl(), (ImageView) imageView);
        request.setResId(R.drawable.thum_loading_1);
        BranchImageLoader.getInstance().loadImage(request);
        if (banner.getDispObjNm() != null) {
            holder.getPaddingLayout().setContentDescription(banner.getDispObjNm());
        }

        // The listener reads the banner from the tag when clicked instead of capturing it, so a
        // reused row opens whichever banner was bound last.
        holder.itemView.setTag(banner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillBanner b = (BillBanner) v.getTag();
                if (b != null) {
                    b.onClickCell(v.getContext());
                    if (holder.dialog != null) {
                        // A failure to dismiss is logged and swallowed, so the click action that
                        // already ran is not affected.
                        try {
                            holder.dialog.dismiss();
                        } catch (Exception e) {
                            LogUtil.logException("AllViewRow", e);
                        }
                    }
                }
            }
        });

        BillBanner.BillBoardProductInfo product = banner.getProductInfo();
        View productInfoLayout = holder.productInfoLayout;
        // Product info is hidden when there is no product or when the product has no product
        // number.
        if (product == null || product.getPrdNo() == null) {
            productInfoLayout.setVisibility(View.GONE);
        } else {
            productInfoLayout.setVisibility(View.VISIBLE);
            // The price views are written only when a discount rate exists, and cleared otherwise.
            if (product.getDiscountRate() != null) {
                TextView priceView = holder.priceView;
                TextView percentView = holder.percentView;
                TextView discountPriceView = holder.discountPriceView;
                TextView discountView = holder.discountView;
                // The final price gets the won suffix appended, e.g. 12900 shows as 12900원.
                priceView.setText(product.getFinalDscPrc() + "원");
                // For a special rate, the rate text goes in the percent view, the original price
                // is hidden but keeps its space (INVISIBLE), and the discount view is removed
                // (GONE). Otherwise the percent view shows a literal %, and both the sale price
                // and the rate are shown.
                if (product.isSpecialsDiscountRate()) {
                    discountPriceView.setVisibility(View.INVISIBLE);
                    discountView.setVisibility(View.GONE);
                    percentView.setText(product.getDiscountRate());
                } else {
                    discountPriceView.setVisibility(View.VISIBLE);
                    percentView.setText("%");
                    discountPriceView.setText(product.getSelPrc());
                    discountView.setVisibility(View.VISIBLE);
                    discountView.setText(product.getDiscountRate());
                }
            } else {
                holder.priceView.setText("");
                holder.percentView.setText("");
                holder.discountPriceView.setText("");
                holder.discountView.setText("");
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row; the dialog field is replaced on each
     * bind.
     */
    public static class BannerRowHolder extends CellViewHolder {
        private BillboardDialog dialog;
        ImageView imageView;

        TextView priceView;
        TextView percentView;
        TextView discountPriceView;
        TextView discountView;
        RelativeLayout productInfoLayout;

        public BannerRowHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_banner);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            percentView = (TextView) itemView.findViewById(R.id.tv_percent);
            discountPriceView = (TextView) itemView.findViewById(R.id.tv_discount_price);
            discountView = (TextView) itemView.findViewById(R.id.tv_discount);
            productInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_product_info);
            // 10 dp is subtracted from each side of the screen width. For example, a 1080 px
            // screen at density 3 gives padding 30 px, so the height is (1080 − 60) × 1.5 × 302 /
            // 960 = 481 px after truncation. Only the height in the existing layout params is
            // changed.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getPaddingLayout().getResources().getDisplayMetrics());
            imageView.getLayoutParams().height = (int) ((ScreenSize.getInstance().getWidth() - padding * 2) * (1.5f * 302f / 960f));
        }
    }
}
