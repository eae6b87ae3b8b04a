/*
 * Wraps a gallery item's id, type and file path, plus picker state (the selected flag and
 * selection order) and video details set afterwards. getThumbnail reads the file on every call:
 * videos go through ThumbnailUtils, while images are downsampled by a power of two and then turned
 * upright from their EXIF orientation. isAvailable and isPlayable check the file and the mime
 * type. equals and hashCode key on the path and fall back to the id only when the path is null.
 */
package model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvadex.review.photo.PhotoReviewJson;

import app.review.util.PhotoReviewUtils;

import java.io.File;

/**
 * A photo or video of the device's gallery (or one just taken), as the review screens pick it.
 * Items are equal by path: the picker keeps its selection across gallery reloads.
 */
public class MediaItem {
    public enum MediaType { NONE, IMAGE, VIDEO }

    /**
     * Floor, in pixels, that the downsampling loop keeps both decoded sides at or above, when the
     * source is at least that large.
     */
    private static final int THUMBNAIL_SIZE = 512;

    private final long id;
    private final MediaType type;
    private final String path;
    private boolean selected;
    /**
     * -1 until an order is stored; setCheckedNumber and setSelectionOrder both write this field.
     */
    private int selectionOrder = -1;
    private String duration;
    private String mimeType;

    public MediaItem(long id, MediaType type, String path) {
        this.id = id;
        this.type = type;
        this.path = path;
    }

    /**
     * id is set to 0 and uri is not kept, so equality for an item made here rests on its path.
     */
    public MediaItem(Uri uri, MediaType type, String path) {
        this.id = 0;
        this.type = type;
        this.path = path;
    }

    public MediaType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail(Context context) {
        if (path == null) {
            return null;
        }
        // Video thumbnails come from ThumbnailUtils at MINI_KIND size and skip the EXIF rotation
        // below; that call yields null when no frame can be read.
        if (type == MediaType.VIDEO) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the bounds, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again would still leave both sides at least
        // THUMBNAIL_SIZE. A 4000x3000 photo goes from 1 to 2 (2000x1500) to 4 (1000x750), then
        // stops because 4000/8 is 500. Unreadable bounds are not positive, so sample stays 1.
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds from the first pass is not carried into the real
        // decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null here covers files that exist but don't decode.
        if (bitmap == null) {
            return null;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Every other orientation, mirrored ones
            // included, gives 0, and the bitmap is returned as decoded.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            return degrees == 0 ? bitmap : PhotoReviewUtils.rotateBitmap(bitmap, degrees);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Same field as setSelected; both names write selected.
     */
    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCheckedNumber(int number) {
        this.selectionOrder = number;
    }

    public void setSelectionOrder(int order) {
        this.selectionOrder = order;
    }

    public int getSelectionOrder() {
        return selectionOrder;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * False for a null path, a missing file or a zero-byte file.
     */
    public boolean isAvailable() {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Only videos whose mime type was set through setMimeType can pass, and that mime type is the
     * value handed to isSupportedExtension.
     */
    public boolean isPlayable() {
        return type == MediaType.VIDEO && mimeType != null && PhotoReviewJson.getInstance().isSupportedExtension(mimeType);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaItem)) {
            return false;
        }
        MediaItem item = (MediaItem) other;
        // Two items with the same path are equal whatever their ids; with a null path, both must
        // lack a path and share the id.
        return path == null ? item.path == null && id == item.id : path.equals(item.path);
    }

    @Override
    public int hashCode() {
        // Matches equals: the path's hash when there is a path, otherwise the id's hash, so equal
        // items always hash alike.
        return path == null ? Long.hashCode(id) : path.hashCode();
    }
}
