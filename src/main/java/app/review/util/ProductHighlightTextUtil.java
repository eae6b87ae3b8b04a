/*
 * Turns a JSON description into styled text. The whole text gets one color plus optional styles.
 * Then each highlight entry recolors and styles the first place where its text occurs.
 * buildHighlightText reads the keys text, color, attributes and highlightTextArray, resolves
 * colors through parseColorOrDefault, and applies styles through applyStyles. A null object
 * returns null; empty text or any failure returns an empty builder.
 */
package app.review.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.json.JSONArray;
import org.json.JSONObject;

import com.renvadex.review.AppLogger;

public class ProductHighlightTextUtil {
    public static SpannableStringBuilder buildHighlightText(JSONObject o, String defaultColor) {
        try {
            if (o == null) {
                return null;
            }

            // optString returns "" for a missing key, so an absent text falls through to the empty
            // result.
            String text = o.optString("text");
            String color = o.optString("color");
            JSONArray attributesArray = o.optJSONArray("attributes");

            if (text != null && text.length() > 0) {
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
                spannableBuilder.setSpan(new ForegroundColorSpan(parseColorOrDefault(color, defaultColor)),
                        0,
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableBuilder = applyStyles(attributesArray, spannableBuilder, text);

                JSONArray highlightTextArray = o.optJSONArray("highlightTextArray");
                if (highlightTextArray != null) {
                    for (int i = 0; i < highlightTextArray.length(); i++) {
                        JSONObject oo = highlightTextArray.optJSONObject(i);
                        if (oo == null) {
                            continue;
                        }
                        String highlightText = oo.optString("text");
                        String highlightColor = oo.optString("color");
                        JSONArray highlightAttributesArray = oo.optJSONArray("attributes");
                        // Only the first occurrence of each highlight is colored, and a highlight
                        // that isn't found is skipped. Later spans sit on top of earlier ones, so
                        // a highlight's color overrides the base color in its range.
                        int index = text.indexOf(highlightText);
                        if (index >= 0) {
                            spannableBuilder.setSpan(new ForegroundColorSpan(parseColorOrDefault(highlightColor, defaultColor)), index, index + highlightText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // applyStyles searches the builder again for the same text and finds
                            // the same first occurrence.
                            spannableBuilder = applyStyles(highlightAttributesArray, spannableBuilder, highlightText);
                        }
                    }
                }
                return spannableBuilder;

            }
        } catch (Exception e) {
            AppLogger.logError( "ProductHighlightTextUtil", e );
        }
        return new SpannableStringBuilder("");
    }

    private static int parseColorOrDefault(String color, String defaultColor) {

        try {
            if (color != null && color.length() > 0) {
                return Color.parseColor(color);
            }
        } catch (Exception e) {
            AppLogger.logError( "ProductHighlightTextUtil", e );
        }

        // An invalid or empty color falls back to defaultColor. If defaultColor is also invalid,
        // parseColor throws out of this method, and buildHighlightText returns an empty builder.
        return Color.parseColor(defaultColor);
    }

    private static SpannableStringBuilder applyStyles(JSONArray attributesArray, SpannableStringBuilder spannableBuilder, String text) {
        try {
            // The start is the first match in the builder, which is 0 for the base text. Only
            // underline, bold and italic are recognised; other attributes are ignored.
            int s = spannableBuilder.toString().indexOf(text);
            if (attributesArray != null && s >= 0) {
                for (int i = 0; i < attributesArray.length(); i++) {
                    String a = attributesArray.optString(i);
                    if ("underline".equals(a)) {
                        spannableBuilder.setSpan(new UnderlineSpan(), s, s + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("bold".equals(a)) {
                        spannableBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), s, s + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("italic".equals(a)) {
                        spannableBuilder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), s, s + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError( "ProductHighlightTextUtil", e );
        }
        return spannableBuilder;
    }
}
