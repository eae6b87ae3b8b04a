/*
 * Null url gives null back.
 */
package util;

/**
 * Stand-in for the payment SDK's URL helper: appends one query parameter.
 */
public class UrlBuilder {

    public static String appendParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }
}
