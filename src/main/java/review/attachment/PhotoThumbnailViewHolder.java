/*
 * Binds a photo row: records the adapter position on the thumbnail frame for click handling and
 * shows the item's image.
 */
package review.attachment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.resources.ResourceIds;

import com.renvadex.review.AppLogger;

import model.PhotoItem;

public class PhotoThumbnailViewHolder extends AttachedPhotoAdapter.AttachedPhotoViewHolder {
    private final String label = "PhotoThumbnailViewHolder";
    public PhotoThumbnailViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    void bindItem(Context context, int pos, final PhotoItem item) {
        try {
            thumbnail = itemView.findViewById(ResourceIds.thumbnailFrame);
            // The adapter's click handler reads this tag and subtracts the header row to get the
            // item index.
            thumbnail.setTag(pos);


            ImageView imageView = itemView.findViewById(ResourceIds.thumbnailImage);
            if(imageView != null) {
                // A bitmap already held by the item wins; otherwise Glide loads item.imageUrl into
                // the view.
                if(item.thumbnail == null) {
                    Glide.with(context).load(item.imageUrl).into(imageView);
                } else {
                    imageView.setImageBitmap(item.thumbnail);
                }
            }
        } catch(Exception ex) {
            AppLogger.logError(label, ex);
        }
    }
}
