/*
 * Null-tolerant string checks: empty means null or zero length, blank also counts whitespace-only
 * strings, and trimOrDefault returns the default for blank input, else the trimmed text.
 */
package com.renvadex.deals.v3.util;

public class StringUtil {

	public static String trimOrEmpty(String str) {
		return trimOrDefault(str, "");
	}

	public static String trimOrDefault(String str, String def) {
		if(isBlank(str))
			return def;
		else
			return str.trim();
	}

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence cs) {
		return !isEmpty(cs);
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
