/*
 * Mutable holder whose fields are public and written directly. The constructor sets only thumbnail
 * and type; the rest stay null, 0 or false until assigned.
 */
package model;

import android.graphics.Bitmap;

/**
 * One attachment of a review: a photo (type 0) or a video (type 1), either picked on the device
 * (thumbnail, videoPath) or already uploaded (imageNo, imageUrl, movieUrl).
 */
public class PhotoItem {
    public int type;
    public Bitmap thumbnail;
    public String imageNo;
    public String imageUrl;
    public long durationMillis;
    public String videoPath;
    public String movieUrl;
    public boolean canPlayMovie;

    public PhotoItem(Bitmap thumbnail, int type) {
        this.thumbnail = thumbnail;
        this.type = type;
    }
}
