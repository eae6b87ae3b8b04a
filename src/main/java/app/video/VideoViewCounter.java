/*
 * Reports one play of a video to the server with a GET request. The caller gets no result and
 * errors are only logged. A single shared instance is created on first use.
 */
package app.video;

import android.content.Context;

import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;

public class VideoViewCounter {

    private static VideoViewCounter instance;

    String serverUrl = null;

    public static VideoViewCounter getInstance() {
        if (instance == null) {
            instance = new VideoViewCounter();
        }
        return instance;
    }

    public void updateViewCount(Context context, String movieNo) {
        try {
            LogUtil.logWarning("RenvadexServerLogger", "updateViewCount " + movieNo);
            // A null or empty movieNo returns before any request is sent.
            if (movieNo == null || "".equals(movieNo)) {
                return;
            }
            if (serverUrl == null) {
                // The base URL is resolved through DevPreferences once and then cached for the
                // life of the shared instance.
                serverUrl = DevPreferences.getInstance().getDevPrefixUrl(context, "http://m.store.example/");
            }
            String url = serverUrl + "MW/api/app/shockingdeal/video/updatePlayCount.tmall?movieNo=" + movieNo;
            // A GET request with euc-kr charset and cookies enabled. Both callbacks are empty, so
            // the response and any error are ignored.
            new RequestUtil().setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(url,
                    new RequestUtil.StringCallback() {
                        @Override
                        public void onResponse(String result) {
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
        } catch (Exception e) {
            LogUtil.logException("RenvadexServerLogger", e);
        }
    }
}
