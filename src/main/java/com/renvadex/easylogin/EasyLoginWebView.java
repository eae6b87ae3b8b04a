/*
 * A WebView whose one-argument loadUrl hands every URL, with the view's context, to
 * LoginUrlUtil.appendTudParam and loads the returned string; the three constructors only delegate
 * to WebView.
 */
package com.renvadex.easylogin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.util.LoginUrlUtil;

public class EasyLoginWebView extends WebView {

	public EasyLoginWebView(Context context) {
		super(context);
	}

	public EasyLoginWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EasyLoginWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void loadUrl(String url) {
		// every URL is passed through the login helper before it is loaded
		super.loadUrl(LoginUrlUtil.appendTudParam(url, getContext()));
	}
}
