/*
 * Holds the shared image size strings, which are public and can be changed by any caller, and a
 * helper that rescales a bitmap to a width.
 */
package com.renvadex.deals.v3.util;

import android.graphics.Bitmap;

/**
 * Sizes put into the {{img_width}} and {{img_height}} slots of image URLs. MainV3Activity lowers
 * them on screens below 320 dpi.
 */
public class ImageSizes {

	public static String defaultSize = "270";
	public static String smallSize = "90";
	public static String movieSize = "576";

	/**
	 * Scales to the given width and keeps the aspect ratio. A width of 0 or less, or a bitmap
	 * without size, gives null.
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
			return null;
		}
		// The product is taken as a long so that large bitmaps can't overflow int: 1080x1920
		// scaled to width 540 gives 1920 * 540 / 1080 = 960.
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		// A very wide bitmap can round down to 0; 1000x1 at width 100 gives 0 and so returns null.
		if (height <= 0) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
