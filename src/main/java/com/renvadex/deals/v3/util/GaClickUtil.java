/*
 * Turns a tapped view into an analytics event: extractText picks a label and onClick sends it,
 * skipping views with nothing to read.
 */
package com.renvadex.deals.v3.util;

import android.view.View;
import android.widget.TextView;

import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;

/**
 * Sends a click event for a view to GoogleAnalyticsTracker, labelled with the view's text.
 */
public class GaClickUtil {

	public static void onClick(View view) {
		String text = extractText(view);
		if (text != null) {
			// Only the label varies; the other two arguments are the same for every click.
			GoogleAnalyticsTracker.getInstance().sendEventWithValue(text, "", 0);
		}
	}

	/**
	 * The content description, or else the text of a TextView; null when there is neither.
	 */
	public static String extractText(View view) {
		if (view == null) {
			return null;
		}
		CharSequence text = view.getContentDescription();
		// A description wins even if it is only spaces, since only length 0 counts as empty; a
		// button with description "Buy" and text "Buy now" is sent as "Buy".
		if ((text == null || text.length() == 0) && view instanceof TextView) {
			text = ((TextView) view).getText();
		}
		return text == null || text.length() == 0 ? null : text.toString();
	}
}
