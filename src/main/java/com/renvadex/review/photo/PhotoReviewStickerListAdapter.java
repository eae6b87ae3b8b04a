/*
 * Shows sticker bitmaps in a RecyclerView, one image per row, and reports taps by adapter position
 * to an optional click listener. The list passed in is kept by reference, so changes to it appear
 * only after the adapter is notified. A null list shows no rows.
 */
package com.renvadex.review.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.review.AppLogger;

import java.util.ArrayList;

import model.Sticker;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class PhotoReviewStickerListAdapter extends RecyclerView.Adapter<PhotoReviewStickerListAdapter.StickerViewHolder> {
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(ResourceIds.stickerImage);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PhotoReviewStickerListAdapter(ArrayList<Sticker> stickers) {
        this.items = stickers;
    }

    /**
     * Skips positions past the list end and null stickers, leaving the recycled view as it was.
     * The click handler reads getAdapterPosition at tap time, not the bound position, so it stays
     * correct after items move. It ignores taps while the holder has no position.
     */
    @Override
    public void onBindViewHolder(final StickerViewHolder stickerViewHolder, final int position) {
        try {
            ArrayList<Sticker> stickers = this.items;
            if (stickers == null || stickers.size() <= position) {
                return;
            }
            Sticker sticker = this.items.get(position);
            if (sticker != null) {
                stickerViewHolder.imageView.setImageBitmap(sticker.getBitmap());
                if (this.listener != null) {
                    stickerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int adapterPosition = stickerViewHolder.getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                PhotoReviewStickerListAdapter.this.listener.onItemClick(adapterPosition);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            AppLogger.logError(this.tag, e);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.stickerListItem, viewGroup, false));
    }

    /**
     * Only rows bound after this call get a click handler, since onBindViewHolder attaches it only
     * when a listener is set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        ArrayList<Sticker> stickers = this.items;
        if (stickers == null) {
            return 0;
        }
        return stickers.size();
    }

    private final String tag = "PhotoReviewStickerListAdapter";
    private ArrayList<Sticker> items = null;
    private OnItemClickListener listener = null;
}
