/*
 * StateListDrawable whose images are fetched by URL through Glide on a background AsyncTask, at
 * the given width and height. The constructor starts a chain of two loads. The first load, from
 * normalImageUrl, is registered for the pressed and selected states and then starts the second
 * load, from pressedImageUrl. The second result becomes the wildcard fallback, notifies the
 * listener and sets loaded. If either load yields nothing, the chain stops there and loaded stays
 * false.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.StateSet;

import com.bumptech.glide.Glide;
import com.renvadex.deals.util.LogUtil;

public class RemoteStateListDrawable extends StateListDrawable {

    Drawable pressedDrawable;
    Drawable normalDrawable;
    int width;
    int height;
    String imageUrl;
    String secondaryUrl;
    Context context;
    boolean loaded = false;
    private DrawableLoadListener loadListener = null;

    public interface DrawableLoadListener {
        void onDrawableLoaded(StateListDrawable stateDrawable);
    }

    /**
     * Refers to this drawable from inside the anonymous task, where this means the task.
     */
    StateListDrawable self = this;


    public RemoteStateListDrawable(Context context, String normalImageUrl, String pressedImageUrl, int width, int height) {
        super();
        this.context = context;
        this.imageUrl = normalImageUrl;
        this.secondaryUrl = pressedImageUrl;
        this.width = width;
        this.height = height;
        // Loading starts in the constructor, so a listener set later is called only if the second
        // load ends after setLoadListener; isLoaded tells whether it has already finished.
        loadImage(normalImageUrl, true);
    }

    public void loadImage(String imageUrl, boolean isPrimary) {
        new AsyncTask<Void, Void, Drawable>() {

            BitmapDrawable bitmap = null;

            @Override
            protected Drawable doInBackground(Void... params) {
                try {
                    if (imageUrl != null && imageUrl.length() >= 1) {
                        // Glide's submit(width, height).get() blocks this background thread until
                        // the bitmap is ready; any failure is logged and gives null.
                        bitmap = new BitmapDrawable(context.getResources(), Glide.with(context).asBitmap().load(imageUrl).submit(width, height).get());
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    LogUtil.logException("RemoteStateListDrawable", e);
                    return null;
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Drawable result) {
                if (result == null) {
                    return;
                }

                super.onPostExecute(result);
                if (isPrimary) {
                    pressedDrawable = result;
                    // The pressed and selected entries are added before the wildcard, and
                    // StateListDrawable uses the first matching entry, so they win over the
                    // fallback.
                    addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
                    loadImage(secondaryUrl, false);
                } else {
                    normalDrawable = result;
                    addState(StateSet.WILD_CARD, normalDrawable);
                    if(loadListener != null) {
                        loadListener.onDrawableLoaded(self);
                    }
                    loaded = true;
                }



            }
        }.execute();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoadListener(DrawableLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean stateful = super.onStateChange(states);

        return stateful;
    }
}
