/*
 * Feeds a RecyclerView with one add-button row followed by a row per PhotoItem, so adapter
 * position p shows photoItems.get(p - 1). getItemViewType chooses the row kind, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder lets the holder fill its views before wiring
 * clicks. A thumbnail click calls onViewAttached on the upload callback, then passes the item
 * index to the remove listener; a whole-row listener, if set, gets the raw adapter position.
 */
package review.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

import com.renvadex.review.AppLogger;
import com.renvadex.review.photo.IndexSelectListener;
import com.renvadex.review.photo.UploadCallback;

import java.util.List;

import model.PhotoItem;

public class AttachedPhotoAdapter extends RecyclerView.Adapter<AttachedPhotoAdapter.AttachedPhotoViewHolder> {
    private final String tag = "AttachedPhotoListRecyclerAdapter";
    /**
     * The add-button row at position 0 by which every item index is offset.
     */
    private final int headerCount = 1;

    private Context context;
    private List<PhotoItem> photoItems;
    private IndexSelectListener photoRemoveListener;
    private UploadCallback photoCallback;
    private ItemClickListener itemClickListener;

    public AttachedPhotoAdapter(Context context) {
        this.context = context;
    }

    private void bindClickListener(final AttachedPhotoViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (holder.thumbnail != null) {
            try {
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Need to remove header count because it is not item
                            int realPosition = (Integer)v.getTag() - headerCount;

                            if (photoCallback != null) {
                                photoCallback.onViewAttached(holder.itemView);
                            } else {
                                AppLogger.logDebug(tag, "Invalid Review Callback (null)");
                            }

                            if (photoRemoveListener != null) {
                                photoRemoveListener.onIndexSelected(realPosition);
                            }
                        } catch (Exception ex) {
                            AppLogger.logError(tag, ex);
                        }
                    }
                });
            } catch (Exception ex) {
                // no log
            }
        }
    }

    @Override
    public AttachedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // viewType values are ViewType ordinals; PHOTO and NONE both fall through to the photo
        // layout.
        if (viewType == ViewType.BUTTON.ordinal()) {
            return new ButtonViewHolder(inflater.inflate(LayoutIds.buttonItem, parent, false));
        } else if (viewType == ViewType.VIDEO.ordinal()) {
            return new VideoThumbnailViewHolder(inflater.inflate(LayoutIds.videoItem, parent, false));
        }
        // otherwise a photo item

        return new PhotoThumbnailViewHolder(inflater.inflate(LayoutIds.photoItem, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return AttachedPhotoAdapter.ViewType.BUTTON.ordinal();
        }

        // NONE is returned only for positions past the header while the list is null or empty.
        if (photoItems == null || photoItems.size() == 0) {
            return AttachedPhotoAdapter.ViewType.NONE.ordinal();
        } else {
            // first row is the add button
            if (photoItems.get(position - 1).type == 1) {
                return AttachedPhotoAdapter.ViewType.VIDEO.ordinal();
            }

            return AttachedPhotoAdapter.ViewType.PHOTO.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(AttachedPhotoViewHolder holder, final int position) {
        // The button row has no backing item, so it is bound with null and gets no thumbnail
        // listener.
        if (getItemViewType(position) == ViewType.BUTTON.ordinal()) {
            holder.bindItem(context, position, null);
        } else {
            holder.bindItem(context, position, photoItems.get(position - 1));
            // Must follow bindItem, which assigns the holder's thumbnail view; before that it may
            // be null and no listener would be set.
            bindClickListener(holder);
        }

        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, not one read at click time.
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // One more than the item count for the button row, so an empty list still yields one row.
        return this.photoItems.size() + headerCount;
    }

    public void setPhotoCallback(UploadCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    public void setPhotoRemoveListener(IndexSelectListener photoRemoveListener) {
        this.photoRemoveListener = photoRemoveListener;
    }

    public void setPhotoItems(List<PhotoItem> photoItems) {
        // Stores the caller's list reference; counts and bindings read it directly.
        this.photoItems = photoItems;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }

    public enum ViewType {
        NONE,
        BUTTON,
        PHOTO,
        VIDEO
    }
    abstract static class AttachedPhotoViewHolder extends RecyclerView.ViewHolder {
        View thumbnail;
        public AttachedPhotoViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Subclasses fill the row for adapter position pos and set thumbnail when the row can be
         * clicked.
         */
        abstract void bindItem(Context context, int pos,PhotoItem item);
    }
}
