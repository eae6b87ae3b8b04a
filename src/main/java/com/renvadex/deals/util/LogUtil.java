/*
 * A logging facade whose methods all have empty bodies, so every call does nothing, whatever tag,
 * message or exception is passed.
 */
package com.renvadex.deals.util;

public class LogUtil {

    public static void logInfo(String TAG, String message) {
    }

    public static void logDebug(String TAG, String message) {
    }

    public static void logException(String TAG, Exception ex) {
    }

    public static void logErrorWithException(String TAG, String message, Exception ex) {
    }

    public static void logWarning(String TAG, String message) {
    }

    public static void logVerbose(String TAG, String message) {
    }

}
