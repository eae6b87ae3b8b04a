/*
 * Sends a logging GET request to the given URL with cookies on and the euc-kr charset, in the same
 * way as ClickLogManager. The response is ignored, and any exception is only logged.
 */
package com.renvadex.deals.detail;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;

public class ViewLogManager {
    private static final String TAG = "j";
    public ViewLogManager() {}

    public static void sendViewLog(String url) {
        try {
            LogUtil.logDebug(TAG, "sendViewLog " + url);

            RequestUtil requestUtil = new RequestUtil();
            requestUtil.setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true)
                    .getString2(url, null);

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }
}
