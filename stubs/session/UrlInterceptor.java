package session;

import android.webkit.WebView;

/**
 * Stand-in for the payment SDK's URL hook of its web view client (implemented by SyrupPayManager).
 */
public interface UrlInterceptor {
    boolean shouldOverrideUrl(WebView view, String url);
}
