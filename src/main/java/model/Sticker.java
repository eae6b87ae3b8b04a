/*
 * Mutable sticker entry pairing a bitmap with its path and a selection flag. The no-argument
 * constructor leaves bitmap and path null and selected false, to be filled through setters; the
 * other constructor sets all three at once.
 */
package model;

import android.graphics.Bitmap;

public class Sticker {
    private Bitmap bitmap;
    private String path;
    private boolean selected;

    public Sticker() {
    }

    public Sticker(Bitmap bitmap, String path, boolean selected) {
        this.bitmap = bitmap;
        this.path = path;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
