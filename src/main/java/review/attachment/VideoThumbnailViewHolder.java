/*
 * Binds a video row much like a photo row, and also fills a duration label from the stored
 * duration or from the video file. Any exception during binding is logged under the holder's label
 * and leaves the row partly filled.
 */
package review.attachment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.resources.ResourceIds;

import com.renvadex.review.AppLogger;
import com.renvadex.review.photo.PhotoReviewDataManager;

import model.PhotoItem;

public class VideoThumbnailViewHolder extends AttachedPhotoAdapter.AttachedPhotoViewHolder {
    private final String label = "VideoThumbnailViewHolder";
    public VideoThumbnailViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    void bindItem(Context context, int pos, final PhotoItem item) {
        try {
            thumbnail = itemView.findViewById(ResourceIds.thumbnailFrame);
            // Read by the adapter's click handler, which subtracts the header row from this
            // position to get the item index.
            thumbnail.setTag(pos);


            // A positive stored duration is formatted directly; zero or less falls back to
            // deriving it from the file at item.videoPath.
            if(item.durationMillis > 0) {
                ((TextView) itemView.findViewById(ResourceIds.durationText)).setText(PhotoReviewDataManager.formatDuration(item.durationMillis));
            } else {
                ((TextView) itemView.findViewById(ResourceIds.durationText)).setText(
                    PhotoReviewDataManager.getFormattedDuration(context, item.videoPath));
            }

            ImageView imageView = itemView.findViewById(ResourceIds.thumbnailImage);
            if(imageView != null) {
                // Without a ready bitmap the image comes from item.imageUrl through Glide;
                // otherwise the bitmap is set directly.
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
