/*
 * Static helpers for package and device information, screen sizes, formatting of prices and times,
 * and a blocking HTTP GET. Each method stands alone and holds no state. Failures of the package
 * lookup and of URL encoding are logged and turned into a fallback value instead of being thrown.
 */
package com.renvadex.deals.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;

import java.net.URLEncoder;
import java.util.Calendar;

import app.util.DeviceIdHelper;

public class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	/**
	 * Null when the package lookup fails; the exception is only logged.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return null;
	}

	/**
	 * 0 when the package lookup fails.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return 0;
	}

	public static String getDeviceId(Context context) {
		return DeviceIdHelper.getDeviceId2(context);
	}

	/**
	 * The context is not used; the value comes from the application class.
	 */
	public static String getMemberNo(Context context) {
		return ShockingDealsApplication.getMemberNo();
	}

	public static int getStatusBarHeight(Activity activity) {
		// Looks up the framework dimension by name; getIdentifier returns 0 when none exists, and
		// that gives a height of 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * size[0] gets the width and size[1] the height of the default display, in pixels.
	 */
	public static void getScreenSize(WindowManager windowManager, int[] size) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// The array must hold at least two ints, or this throws.
		size[0] = metrics.widthPixels;
		size[1] = metrics.heightPixels;
	}

	public static int dpToPx(Resources resources, int dp) {
		// The result is truncated, e.g. 10 dp at density 2.625 is 26.25 and gives 26.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	/**
	 * Keeps the digits only and puts a comma before every third one from the right, e.g. "12345"
	 * and "12,345" both give "12,345". Null gives "".
	 */
	public static String formatPrice(String value) {
		if (value == null) {
			return "";
		}
		return NumberFormatUtil.addCommas(value.replaceAll("[^0-9]", ""));
	}

	public static String padTwoDigits(int value) {
		// Values below 10 get a leading zero, e.g. 7 gives "07", while 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Reads one field of a yyyyMMddHHmmss time; the month comes back as written (1 to 12).
	 */
	public static int parseDateField(String time, int calendarField) {
		int start;
		int end;
		switch (calendarField) {
			case Calendar.YEAR: start = 0; end = 4; break;
			case Calendar.MONTH: start = 4; end = 6; break;
			case Calendar.DATE: start = 6; end = 8; break;
			case Calendar.HOUR_OF_DAY: start = 8; end = 10; break;
			case Calendar.MINUTE: start = 10; end = 12; break;
			case Calendar.SECOND: start = 12; end = 14; break;
			default: return 0;
		}
		// For example, characters 4 and 5 hold the month. A shorter string throws from substring,
		// and non-digits throw from parseInt; any other field gives 0.
		return Integer.parseInt(time.substring(start, end));
	}

	public static boolean isNumeric(String value) {
		// Null, the empty string and anything with a non-digit, such as a sign or a space, give
		// false.
		return value != null && value.matches("[0-9]+");
	}

	public static boolean isValidUrl(String url) {
		return URLUtil.isValidUrl(url);
	}

	public static boolean isNotEmpty(String value) {
		return StringUtil.isNotEmpty(value);
	}

	public static String encodeUrl(Context context, String url) {
		try {
			// Form encoding, so a space becomes "+" and "/" becomes "%2F"; on failure the input
			// comes back unchanged. The context is not used.
			return URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return url;
	}

	/**
	 * Blocking GET with the WebView cookies. Call it off the main thread. A failure or an empty
	 * body gives null.
	 */
	public static String httpGet(String url) {
		String result = new RequestUtil().setCookieEnabled(true).fetchString(url);
		return result == null || result.length() == 0 ? null : result;
	}
}
