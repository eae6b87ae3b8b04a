/*
 * Loads remote images with Glide, either into an ImageView or as a Bitmap handed to a callback,
 * using settings gathered in an ImageRequest. loadImage drops requests whose Activity is already
 * destroyed. It then takes the callback path when a callback is set, and the view path otherwise.
 * The view path applies a placeholder and an optional fixed size. If tracking is on, once the
 * image is ready a GifSaveUtil load is posted through the shared handler. Errors are logged, not
 * thrown.
 */
package com.renvadex.deals.v3.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.GlideException;
import com.renvadex.deals.util.LogUtil;

public class BranchImageLoader {
    /**
     * Handler() binds to the Looper of the thread that creates the singleton, so the first
     * getInstance call must come from a thread with a Looper. Tracking work is posted to that
     * thread.
     */
    private final Handler handler = new Handler();
    private static BranchImageLoader instance;

    /**
     * Creates the instance on the first call, and later calls return the same object, so every
     * request shares one handler.
     */
    public static BranchImageLoader getInstance() {
        if (instance == null) {
            instance = new BranchImageLoader();
        }
        return instance;
    }

    /**
     * Glide.get returns the process-wide Glide instance. Lowering its memory category therefore
     * shrinks the memory cache and bitmap pool for every later load in the app, not just this
     * loader's.
     */
    public void setLowMemoryCategory(Context context) {
        try {
            com.bumptech.glide.Glide.get(context)
                    .setMemoryCategory(com.bumptech.glide.MemoryCategory.LOW);
        } catch (Exception e) {
            LogUtil.logException("BranchImageLoader", e);
        }
    }

    public void loadImage(final ImageRequest request) {
        if (request == null) return;

        try {
            Context context = request.getContext();
            // Glide refuses to start loads for a destroyed Activity, so such requests are dropped
            // silently. Non-Activity contexts skip this check.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
            }

            // On the callback path the imageView, placeholder, size and tracking are all ignored.
            // Exceptions thrown by the callback are logged so they don't escape into Glide.
            if (request.callback != null) {
                com.bumptech.glide.Glide.with(request.getContext()).asBitmap().load(request.getUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    // This target never keeps the bitmap, so clearing needs no cleanup.
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        try {
                            request.callback.onBitmap(resource);
                        } catch (Exception e) {
                            LogUtil.logException("BranchImageLoader", e);
                        }
                    }

                });
            } else {
                RequestOptions options;
                // width starts at -1, so without setSize no override is applied and Glide sizes
                // the image to the view. After setSize(200, 100) the image is decoded at 200x100.
                if (request.width > 0) {
                    options = new RequestOptions().placeholder(request.getResId()).override(request.width, request.height);
                } else {
                    options = new RequestOptions().placeholder(request.getResId());
                }
                // dontAnimate turns off Glide's transition, so the image replaces the placeholder
                // without a fade.
                com.bumptech.glide.RequestBuilder<Drawable> gifRequest = com.bumptech.glide.Glide.with(request.getContext()).load(request.getUrl()).dontAnimate();

                gifRequest.apply(options).listener(new RequestListener<Drawable>() {
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    // Returning false at the end lets Glide still put the drawable into the view.
                    // Tracking runs only when it is enabled and the id is non-null.
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        try {
                            if (request.trackingEnabled && request.getTrackingId() != null) {
                                // Posting defers the GifSaveUtil call until this callback has
                                // returned and Glide has delivered the drawable to the view.
                                handler.post(new Runnable() {
                                    public void run() {
                                        GifSaveUtil.getInstance().load(request.getContext(), request.getImageView(), request.getTrackingId());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtil.logException("BranchImageLoader", e);
                        }
                        return false;
                    }
                }).into(request.getImageView());
            }
        } catch (Exception e) {
            LogUtil.logException("BranchImageLoader", e);
        }
    }

    /**
     * A mutable holder that loadImage reads directly through its package-private fields. width -1
     * and resId 0 are the unset defaults, and callback stays null unless setCallback is used.
     */
    public static class ImageRequest {
        BitmapLoadCallback callback;
        Context context;
        int height;
        int resId;
        String trackingId;
        boolean trackingEnabled;
        String url;
        ImageView imageView;
        int width = -1;

        public ImageRequest(Context context, String url, ImageView imageView) {
            this.context = context;
            this.url = url;
            this.imageView = imageView;
            this.trackingEnabled = false;
            this.trackingId = null;
        }

        /**
         * Tracking needs both enabled set to true and a non-null id; either one alone does
         * nothing.
         */
        public void setTracking(boolean enabled, String trackingId) {
            this.trackingEnabled = enabled;
            this.trackingId = trackingId;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public ImageView getImageView() {
            return this.imageView;
        }

        public Context getContext() {
            return this.context;
        }

        public String getUrl() {
            return this.url;
        }

        public String getTrackingId() {
            return this.trackingId;
        }

        public int getResId() {
            return this.resId;
        }

        public void setCallback(BitmapLoadCallback callback) {
            this.callback = callback;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    public interface BitmapLoadCallback {
        void onBitmap(Bitmap bitmap);
    }
}
