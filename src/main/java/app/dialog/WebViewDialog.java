/*
 * Builds its title and WebView in the constructor and places them in a vertical layout only in
 * onCreate, so hideTitle and loadPage work before or after the dialog is shown.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen dialog that shows one web page, with an optional title bar.
 */
public class WebViewDialog extends BaseDialog {

    private final TextView titleView;
    private final WebView webView;

    public WebViewDialog(Activity activity) {
        super(activity);
        titleView = new TextView(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The WebView takes the rest of the height below the title.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void loadPage(String url) {
        webView.loadUrl(url);
    }
}
