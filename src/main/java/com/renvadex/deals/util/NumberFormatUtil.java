/*
 * Inserts thousands separators into a string of digits, and returns null for null input.
 */
package com.renvadex.deals.util;

public class NumberFormatUtil {

    public static String addCommas(String str) {
        if (str == null) {
            return null;
        }

        int len = str.length();
        String result = "";
        // Walks from the right, and i != 0 keeps a comma off the front, so "123456" gives
        // "123,456".
        for (int i = len - 1, j = 1; i >= 0; i--, j++) {
            result = str.charAt(i) + result;
            if (j % 3 == 0 && i != 0) {
                result = "," + result;
            }
        }

        return result;
    }

}
