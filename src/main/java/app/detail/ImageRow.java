/*
 * Builds and reuses rows that each show one product-detail image, following the recycled-view
 * pattern of list adapters. getHolder inflates the row layout once and keeps a ViewHolder in the
 * view's tag, so a later call with the same recycled view skips inflation and view lookups.
 * loadImage hands an image view and URL to the shared image loader with a loading placeholder,
 * then sets the view's margins from the URL. Exceptions in either method are logged and swallowed,
 * so getHolder returns null when building or reading the holder fails.
 */
package app.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.BranchImageLoader.ImageRequest;

public class ImageRow {

    /**
     * Used to inflate the row and to read resources for the dp-to-pixel margin conversion.
     */
    private Context context;

    public ImageRow(Context context) {
        this.context = context;
    }

    public ViewHolder getHolder(View convertView) {
        View row = convertView;
        ViewHolder holder = null;
        try {
            // A null convertView means a fresh row; otherwise the holder is read back from the
            // tag, which assumes the view was built by this method.
            if (row == null) {

                // Inflated without a parent, so layout params are not generated from a parent at
                // this point.
                row = LayoutInflater.from(context).inflate(R.layout.layout_product_detail_img_item, null);

                holder = new ViewHolder();
                holder.rootView = row;
                holder.imageView = (ImageView) row.findViewById(R.id.img_detail);

                // Storing the holder in the tag is what lets the else branch skip inflation on
                // reuse.
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
        } catch (Exception e) {
            LogUtil.logException("ImageRow", e);
        }
        return holder;
    }


    public void loadImage(ImageView view, String url) {

        try {

            // The request uses the image view's own context, not the context field.
            ImageRequest imageRequest = new ImageRequest(view.getContext(), url, view);
            // Placeholder drawable shown until the loader delivers the image.
            imageRequest.setResId(R.drawable.thum_loading_4);

            BranchImageLoader.getInstance().loadImage(imageRequest);

            // Margins are set for URLs containing marginYn=Y and reset to the layout's 0 otherwise,
            // so a reused view does not keep them. The layout params must be
            // MarginLayoutParams; otherwise the cast throws after the load has already started.
            if (url.contains("marginYn=Y")) {
                //좌우 여백 +16
                //상 여백 + 20
                //하 여백 + 30
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Values are in dp and go through DeviceUtil.dpToPx, so the pixel margins depend
                // on the device's screen density.
                params.leftMargin = params.rightMargin = DeviceUtil.dpToPx(context.getResources(), 16);
                params.topMargin                = DeviceUtil.dpToPx(context.getResources(), 20);
                params.bottomMargin             = DeviceUtil.dpToPx(context.getResources(), 30);
            } else if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        } catch (Exception e) {
            LogUtil.logException("ImageRow", e);
        }
    }

    /**
     * Inner class, so each holder keeps a reference to its ImageRow; its fields are
     * package-private and set only by getHolder.
     */
    public class ViewHolder {
        View rootView;
        ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public View getRootView() {
            return rootView;
        }
    }

}
