/*
 * init ignores both arguments.
 */
package util;

import android.content.Context;

/**
 * Stand-in for the payment SDK's build information: a release build.
 */
public class SdkInfo {

    public static void init(Context context, Object options) {
    }

    public static boolean isDebugMode() {
        return false;
    }
}
