/*
 * Short aliases forward to the named level methods; String.valueOf turns a null message into the
 * text "null" before logging.
 */
package util;

import android.util.Log;

/**
 * Stand-in for the payment SDK's logger (also named log.AppLog and logging.AppLog by its callers):
 * writes to android.util.Log under one tag.
 */
public class AppLog {

    private static final String TAG = "PaySdk";

    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String msg) { debug(msg); }
    public static void f(String msg) { debug(msg); }
    public static void log(String msg) { debug(msg); }
    public static void trace(String msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void trace(String msg, Throwable t) { Log.v(TAG, String.valueOf(msg), t); }
    public static void info(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(String msg) { info(msg); }
    public static void warn(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void w(String msg) { warn(msg); }
    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void error(String msg, Throwable t) { Log.e(TAG, String.valueOf(msg), t); }
    public static void e(String msg) { error(msg); }
    public static void e(String msg, Throwable t) { error(msg, t); }
}
