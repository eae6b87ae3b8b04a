/*
 * Reports the API level used for feature branches, returning 9 instead of SDK_INT whenever the
 * DeviceQuirks check asks for it.
 */
package com.renvadex.review.movie;

import android.os.Build;

public class ApiLevel  {

    /**
     * getApiLevel()戻り値設定用、および外部状態反映用
     */
    private static boolean legacyMode = false;
    private static boolean apiChecked = false;
    private static int sdkInt = Build.VERSION.SDK_INT;

    /**
     * APIレベルを取得します.
     *
     * @return legacyModeならば9、それ以外は端末のSDK_INT.
     */
    public static int getApiLevel() {
        // The quirk check runs only on the first call, and later calls reuse the cached flag.
        if (apiChecked == false) {
            legacyMode = DeviceQuirks.needsLgWorkaround();
            apiChecked = true;
        }
        return (legacyMode ? 9 : sdkInt);
    }

}
