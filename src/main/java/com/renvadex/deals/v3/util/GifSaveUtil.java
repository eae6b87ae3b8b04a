/*
 * Stateless singleton around one Glide call: load checks its inputs and the Activity's state, then
 * lets Glide replace the view's current picture with the animated one.
 */
package com.renvadex.deals.v3.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvadex.deals.util.LogUtil;

/**
 * Swaps a product's still image for its animated GIF once the still image is shown.
 */
public class GifSaveUtil {

	private static GifSaveUtil instance;

	public static synchronized GifSaveUtil getInstance() {
		if (instance == null) {
			instance = new GifSaveUtil();
		}
		return instance;
	}

	/**
	 * The still image stays as the placeholder while the GIF loads. Nothing is loaded for a
	 * finishing or destroyed Activity.
	 */
	public void load(Context context, ImageView imageView, String gifUrl) {
		try {
			if (context == null || imageView == null || gifUrl == null) {
				return;
			}
			// Glide.with refuses a destroyed Activity, so the load is dropped here instead. A
			// context that isn't an Activity skips this check.
			if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
				return;
			}
			// Whatever the view shows at this moment becomes the placeholder, so calling this
			// before the still image is set leaves the view without one while the GIF loads.
			Glide.with(context).asGif().load(gifUrl).placeholder(imageView.getDrawable()).into(imageView);
		} catch (Exception e) {
			// Any failure is logged and swallowed, so a bad url or load never reaches the caller.
			LogUtil.logException("GifSaveUtil", e);
		}
	}
}
