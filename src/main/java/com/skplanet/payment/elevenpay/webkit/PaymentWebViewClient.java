/*
 * A WebViewClient for the payment page. At each page start it lays a transparent overlay over the
 * WebView and removes it when the page finishes. If an error is shown first, the overlay instead
 * becomes a white error panel whose close button ends the activity with RESULT_CANCELED. Load and
 * SSL errors are also reported through ApiCallback under a fresh transaction id. URL loads go to
 * the UrlInterceptor first. Web and javascript URLs load in the same view, and other URLs are
 * parsed as intent URIs and opened with ACTION_VIEW. errorView is the shared state and holds the
 * current overlay.
 */
package com.skplanet.payment.elevenpay.webkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import session.UrlInterceptor;

import api.ApiCallback;

import util.AppLog;

import config.TransactionIds;

public class PaymentWebViewClient extends WebViewClient {
	private WebView webView;
	private UrlInterceptor urlInterceptor;
	private ErrorOverlayView errorView;
	private Activity activity;
	private int requestType;

	/**
	 * errorShown becomes true once and is never reset, so the page lifecycle callbacks leave an
	 * overlay that shows an error in place.
	 */
	private class ErrorOverlayView extends LinearLayout {
		private boolean errorShown;

		public boolean isErrorShown() {
			return errorShown;
		}

		public ErrorOverlayView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			// Padding is in raw pixels, not dp.
			this.setPadding(200, 200, 200, 200);
			errorShown = false;
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.CENTER);
		}

		public void showError(int errorCode) {
			AppLog.warn("Error code : " + errorCode);
			String errorMsg;

			// Errors fall into three messages: access or protocol failures, network reachability
			// failures, and everything else.
			switch (errorCode) {
				case WebViewClient.ERROR_TOO_MANY_REQUESTS:
				case WebViewClient.ERROR_FILE_NOT_FOUND:
				case WebViewClient.ERROR_FILE:
				case WebViewClient.ERROR_BAD_URL:
				case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
				case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
				case WebViewClient.ERROR_REDIRECT_LOOP:
				case WebViewClient.ERROR_IO:
				case WebViewClient.ERROR_PROXY_AUTHENTICATION:
				case WebViewClient.ERROR_AUTHENTICATION:
				case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
				case WebViewClient.ERROR_UNKNOWN:
					errorMsg = "비정상적인 접근을 시도하여 11Pay를 종료합니다. 다시 시도해주세요.\n";
					break;

				case WebViewClient.ERROR_TIMEOUT:
				case WebViewClient.ERROR_CONNECT:
				case WebViewClient.ERROR_HOST_LOOKUP:
					errorMsg = "네트워크 연결에 문제가 있습니다. 다시 시도해주세요.\n";
					break;

				default:
					errorMsg = "예기치 못한 오류가 발생하였습니다. 다시 시도해 주세요\n";
					break;
			}

			errorShown = true;
			setBackgroundColor(Color.WHITE);
			removeAllViews();

			TextView msg = new TextView(getContext());
			msg.setText(errorMsg);
			msg.setTextColor(Color.BLACK);
			msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			addView(msg);

			Button goBack = new Button(getContext());
			goBack.setBackgroundColor(Color.parseColor("#E9594B"));
			goBack.setTextColor(Color.WHITE);
			goBack.setText("닫기");
			addView(goBack);

			goBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result carries the request type, code 0 and msg "cancel", so the caller
					// sees a user cancellation.
					Intent intent = new Intent();
					intent.putExtra("req_type", requestType);
					intent.putExtra("code", 0);
					intent.putExtra("msg", "cancel");
					activity.setResult(Activity.RESULT_CANCELED, intent);
					activity.finish();
				}
			});
		}

	}

	public PaymentWebViewClient(Activity activity, WebView webView, UrlInterceptor ur, int requestType) {
		this.urlInterceptor = ur;
		this.webView = webView;
		this.activity = activity;
		this.requestType = requestType;
	}
	
	/**
	 * Wraps the text as {"message": str} and sends it under a new transaction id, ignoring the
	 * response. If building the JSON fails, nothing is sent.
	 */
	public void reportMessage(String str) {
		String transactionId = TransactionIds.newId();
		JSONObject object = new JSONObject();
		try{
			object.put("message", str);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	
		ApiCallback callback = ApiCallback.getInstance();
		callback.request(transactionId, null, object.toString(), String.class, null, null);
		
	}
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		AppLog.trace("url:" + url);
		super.doUpdateVisitedHistory(view, url, isReload);
	}


	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		// Form data is always resent without asking the user.
		resend.sendToTarget();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		AppLog.debug("url:" + url);

		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}


		// A transparent overlay is removed once the page finishes, but one showing an error stays,
		// keeping the close button on screen.
		if (errorView != null && !errorView.isErrorShown()) {
			view.removeView(errorView);
			errorView = null;
		}

		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AppLog.debug("url:" + url);

		// An overlay already showing an error is left attached, and the new overlay is added above
		// it.
		if (errorView != null && !errorView.isErrorShown()) {
			view.removeView(errorView);
			errorView = null;
		}

		errorView = new ErrorOverlayView(view.getContext());
		// MATCH_PARENT makes the overlay cover the whole WebView while the page loads.
		view.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		String log = "code=" + errorCode + " desc=" + description + " failing url=" + failingUrl;
		AppLog.trace(log);
		
		reportMessage(log);

		// Errors that arrive when no overlay exists are only logged and reported.
		if (errorView != null) {
			errorView.showError(errorCode);
		}

	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		AppLog.trace("_in_");
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		AppLog.trace("error=" + error);
		
		reportMessage(error.toString());
	
		// The handler is cancelled before super is called, so the load never continues past an SSL
		// error.
		handler.cancel();
		
		super.onReceivedSslError(view, handler, error);

		if (errorView != null) {
			// SSL errors reuse ERROR_AUTHENTICATION, which shows the abnormal-access message.
			errorView.showError(ERROR_AUTHENTICATION);
		}

	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		AppLog.trace("_in_");
		super.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		AppLog.trace("_in_");
		return super.shouldOverrideKeyEvent(view, event);
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.trace("url:" + url);
		
		WebSettings s = view.getSettings();
		AppLog.info("User Agent : " + s.getUserAgentString());
		
        // The interceptor decides first; if it claims the URL, none of the handling below runs.
        if (urlInterceptor.shouldOverrideUrl(view, url)) {
            return true;
        }            
		
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
			
			// Loads in this same WebView and returns true, so no external browser is opened.
			view.loadUrl(url);
			return true;

		} else {
			Intent intent = null;
			try {
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException e) {
				AppLog.error(e.getLocalizedMessage(), e);
				// Returning false lets the WebView try to load an unparseable URL itself.
				return false;
			}
			Uri uri = Uri.parse(intent.getDataString());
			if (url.contains("://")) {
				intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					AppLog.error(e.getLocalizedMessage(), e);
				}
			}

			// Returns true even when nothing was launched, so the WebView never navigates to a
			// non-web URL.
			return true;

		}
	}
}
