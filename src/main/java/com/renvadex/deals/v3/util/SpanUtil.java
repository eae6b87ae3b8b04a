/*
 * Builds styled text: an optional colour over the whole string, a colour on the first occurrence
 * of highlightText, and bold on the first occurrence of boldText.
 */
package com.renvadex.deals.v3.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.renvadex.review.AppLogger;

public class SpanUtil {
	
	public static SpannableString highlightText(String targetText, String targetTextColor, String boldText, String highlightText, String highLightColor) {
		SpannableString spanString = new SpannableString(targetText);

		// Any failure, such as a colour string that parseColor rejects or a null search text, is
		// logged, and the spans applied before it are kept.
		try {
			if(StringUtil.isNotEmpty(targetTextColor))
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor(targetTextColor)), 0, targetText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// For example, highlighting def in abc def starts at 4 and ends at 7.
			int titleStart = targetText.indexOf(highlightText);
			int titleEnd = titleStart + highlightText.length();

			if (titleStart >= 0 && StringUtil.isNotEmpty(highLightColor)) {
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor(highLightColor)), titleStart, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			int boldStart = targetText.indexOf(boldText);
			int boldEnd = boldStart + boldText.length();

			if (boldStart >= 0) {
				spanString.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}catch(Exception e){
			AppLogger.logError("DisplayUtils", e);
		}
		return spanString;
	}

}
