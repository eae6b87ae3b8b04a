/*
 * Thin static wrappers that send a screen view or a click path to AccessLogManager.
 */
package com.renvadex.deals.v3.controller;

import android.content.Context;

import deals.accesslog.AccessLogManager;

/**
 * Screen and click logs for the web access log (AccessLogManager's view and click logs).
 */
public class WebLogController {

	public static void logCategoryMenu(Context context, String category, String menu) {
		AccessLogManager.getInstance().logViewEvent(context, category, menu);
	}

	/**
	 * Passes the three depth names on in the same order.
	 */
	public static void logDepthPath(Context context, String depth1, String depth2, String depth3) {
		AccessLogManager.getInstance().logClickEvent(context, depth1, depth2, depth3);
	}
}
