/*
 * Classifies the screen: isLargeScreen estimates the physical diagonal, and isCommonDpi treats
 * densities of 1.5 and above as common only when the screen is not large.
 */
package com.renvadex.deals.v3.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renvadex.deals.util.LogUtil;

public class ScreenUtil {
	
	private static String TAG = "ScreenUtil";
	
	public static boolean isCommonDpi(Context context){
		float density = context.getResources().getDisplayMetrics().density;
		
		boolean isCommonDPI = false;
		
		if(density >= 4.0) isCommonDPI = true;
		if(density >= 3.0) isCommonDPI = true;
		if(density >= 2.0) isCommonDPI = true;
		if(density >= 1.5) isCommonDPI = true;
		if(isCommonDPI && isLargeScreen(context)) isCommonDPI = false;
		LogUtil.logDebug(TAG, "density "+density);
		LogUtil.logDebug(TAG, "isCommonDPI "+isCommonDPI);
		
		return isCommonDPI;
	}
	
	public static boolean isLargeScreen(Context context){
		
		boolean isLargeScrenn = false;
		
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// Pixels divided by dots per inch give inches; for example, 1200x1920 at 320 dpi gives
			// 3.75 by 6 inches, a diagonal near 7.08, so the screen counts as large.
			float x = width / metrics.xdpi;
			float y = height / metrics.ydpi;
			
			double screenInches = Math.sqrt((x * x) + (y * y));
			
			if (screenInches >= 7) {
				isLargeScrenn = true;
			}
		}catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	    // If the metrics fail or give under 7 inches, the configuration's xlarge size class
	    // decides.
	    if(!isLargeScrenn){
	        isLargeScrenn = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    }
	    return isLargeScrenn;
	}
}
