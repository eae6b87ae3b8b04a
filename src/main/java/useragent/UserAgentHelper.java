/*
 * Builds one process-wide user-agent string and hands it out. getInstance lazily creates the
 * single instance, and init fills the string from the first Context it receives. getUserAgent and
 * setUserAgent read the string afterwards.
 */
package useragent;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;

/**
 * One user agent for the app's WebViews and its own requests: the system WebView user agent
 * followed by the app's package name and version code.
 */
public class UserAgentHelper {

    private static UserAgentHelper instance;
    private String userAgent;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized UserAgentHelper getInstance() {
        if (instance == null) {
            instance = new UserAgentHelper();
        }
        return instance;
    }

    /**
     * Builds the user agent once; later calls keep the first one.
     */
    public synchronized void init(Context context) {
        if (userAgent != null) {
            return;
        }
        // Starts empty, so a failure of getDefaultUserAgent still yields a value, which then
        // begins with a space.
        String base = "";
        try {
            base = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            LogUtil.logException("UserAgentHelper", e);
        }
        // Example: base UA, package p and version code 5 give "UA p/5".
        userAgent = base + " " + context.getPackageName() + "/" + DeviceUtil.getAppVersionCode(context);
    }

    /**
     * Before init this is "", which the request headers accept.
     */
    public String getUserAgent() {
        return userAgent == null ? "" : userAgent;
    }

    public void setUserAgent(WebView webView) {
        webView.getSettings().setUserAgentString(getUserAgent());
    }
}
