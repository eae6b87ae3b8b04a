/*
 * Looks up the banner image once, at construction. getImageView, getThumbnailView and
 * getBannerImage all return that same view, so callers using BaseItemViewHolder's getter names
 * also work here.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;

import com.renvadex.deals.R;

/**
 * Holder of a banner cell: one banner image (iv_banner).
 */
public class BannerViewHolder extends CellViewHolder {

    private ImageView imageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_banner);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getThumbnailView() {
        return imageView;
    }

    public ImageView getBannerImage() {
        return imageView;
    }
}
