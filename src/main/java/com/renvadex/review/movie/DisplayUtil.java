/*
 * Display helpers that pick between older and newer Display and View calls according to the SDK
 * level.
 */
package com.renvadex.review.movie;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;

public class DisplayUtil {
	private static final int SDK_INT = Build.VERSION.SDK_INT;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getScreenSize(Display display) {
		Point size = new Point();
		// Below API 13 the width and height getters are used; from API 13 on, getSize fills the
		// point.
		if(SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		} else {
			display.getSize(size);
		}
		return size;
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void hideSystemUi(Window window) {
		// Below API 14 the call returns without changing anything.
		if(SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
		
		View decorView = window.getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
