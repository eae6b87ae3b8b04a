/*
 * Title-less dialog that shows an optional hint text above a WebView loading the given URL, plus a
 * close button that dismisses it. The text and URL are fixed at construction. onCreate inflates
 * the layout, fills in the text and starts the page load, and logs any failure instead of
 * throwing.
 */
package photoreview.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.renvadex.review.AppLogger;

public class PhotoReviewHintDialog extends AlertDialog {
    private String text;
    private String url;

    public PhotoReviewHintDialog(Context context, String text, String url) {
	super(context);

	try {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.text = text;
	    this.url = url;
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewHintDialog", e);
	}
    }

    /**
     * Null or empty text hides the hintText view; otherwise the view is made visible and filled.
     * The close button is wired up in both cases.
     */
    private void initText() {
	if (text == null || text.isEmpty()) {
	    findViewById(ResourceIds.hintText).setVisibility(View.GONE);
	} else {
	    TextView textView = (TextView) findViewById(ResourceIds.hintText);
	    textView.setVisibility(View.VISIBLE);
	    textView.setText(text);
	}
	this.findViewById(ResourceIds.hintCloseButton).setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		PhotoReviewHintDialog.this.dismiss();
	    }
	});
    }

    /**
     * Overview mode together with a wide viewport makes the page zoom out to fit the dialog's
     * width.
     */
    private void setupWebView() {
	WebView webView = (WebView) findViewById(ResourceIds.hintWebView);

	WebSettings webSettings = webView.getSettings();
	webSettings.setLoadWithOverviewMode(true);
	webSettings.setUseWideViewPort(true);

	webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	try {
	    setContentView(LayoutIds.photoReviewHintDialog);

	    initText();
	    setupWebView();
	} catch (Exception e) {
	    AppLogger.logError("PhotoReviewHintDialog", e);
	}
    }

    @Override
    public void show() {
	super.show();
    }
}
