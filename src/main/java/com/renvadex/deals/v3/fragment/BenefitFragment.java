package com.renvadex.deals.v3.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.activity.SettingActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.DealUrlHandler;
import com.renvadex.deals.v3.controller.FragmentController;

import java.net.URISyntaxException;
import java.util.List;

import useragent.UserAgentHelper;

public class BenefitFragment extends BaseFocusFragment {

	/**
	 * setupWebView and onResume both read this, so a subclass can replace it after super.onCreate.
	 */
	protected String benefitUrl;
	
	private HomeTopFragment topMenuFragment; 
	private WebView webView;
	/**
	 * Every in-app command starts with this prefix. handleDealUrl matches commands with
	 * startsWith, so extra path or query text after a command is allowed.
	 */
	private final String dealScheme = "deal://";
	private final String loginCloseUrl = dealScheme + "login/close";
	private final String loginOpenUrl = dealScheme + "login/open";
	private final String qnaCompleteUrl = dealScheme + "board/qna/complete";
	private final String webviewCloseUrl = dealScheme + "webview/close";
	private final String adultAuthSuccessUrl = dealScheme + "login/adultcertify/success";
	private final String adultAuthFailUrl = dealScheme + "login/adultcertify/fail";
	/**
	 * The real target address follows this prefix and is cut out and opened outside the app.
	 */
	private final String openBrowserUrl = dealScheme + "openBrowser/";
	private final String deviceIdUrl = dealScheme + "request/deviceid";
	private final String webviewOpenUrl = dealScheme + "webview/open";
	private final String settingOpenUrl = dealScheme + "setting/open";
	private final String myLikeUrl = dealScheme + "my/like";
	private final String myRecentUrl = dealScheme + "my/recent";
	
	private final String loginCheckUrl = "http://m.dl.example/MW/Login/loginCheckForword.tmall?";
	/**
	 * Matched with contains, so any scheme or host before it still matches, and everything after
	 * it becomes productNo.
	 */
	private final String productDetailUrlPrefix = "dl.example/MW/Product/productBasicInfo.tmall?prdNo=";
	
	/**
	 * Set by a product link in shouldOverrideUrlLoading and read again by the adult certification
	 * success branch.
	 */
	private String productNo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		benefitUrl = HURLManager.BENEFIT_PAGE_URL;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRootView is kept because onHiddenChanged uses it later to check that the view exists.
		mRootView = inflater.inflate(R.layout.fragment_benefit_layout, container, false);
		webView = (WebView) mRootView.findViewById(R.id.wb_benefit_body);
		
		// The cast expects a HomeTopFragment in the layout, and the fragment is used immediately,
		// so it must exist once inflation returns.
		topMenuFragment = (HomeTopFragment) getChildFragmentManager().findFragmentById(R.id.fg_benefit_menu_top);
		topMenuFragment.showBackButton();
		
		setupWebView();
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Runs after onCreateView has already found topMenuFragment.
		topMenuFragment.setCurrentTab("benefit");
	}
	
	private void setupWebView() {
	    UserAgentHelper.getInstance().setUserAgent(webView);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setSupportZoom(true);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
	    // The touch listener below requests focus again on every press and release, so inputs in
	    // the page can take text focus. It returns false, so the WebView still handles the touch
	    // itself.
	    webView.requestFocus(View.FOCUS_DOWN);
	    webView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            case MotionEvent.ACTION_UP:
	                if (!v.hasFocus()) {
	                    v.requestFocus();
	                }
	                break;
	            }
	            return false;
	        }
	    });

	    webView.setHorizontalScrollBarEnabled(true);
	    webView.setVerticalScrollBarEnabled(true);
	    webView.setHorizontalScrollbarOverlay(true);
	    webView.setVerticalScrollbarOverlay(true);
	    // Zoom Control 추가
		webView.getSettings().setDisplayZoomControls(false);
		// 100 means page text is shown at 100 percent, without scaling.
		int textSize = 100;
		webView.getSettings().setTextZoom(textSize);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
	    
	    webView.setWebViewClient(new BenefitWebViewClient());
	    webView.setWebChromeClient(new BenefitChromeClient());
	    
	    // Example: with version code 42 the loaded address is benefitUrl followed by ?appVCA=42.
	    // This requires benefitUrl to have no query part of its own.
	    String requeestedUrl = benefitUrl + "?appVCA=";
	    requeestedUrl += DeviceUtil.getAppVersionCode(getActivity());
	    webView.loadUrl(requeestedUrl);
	}
	
	private boolean handleDealUrl(WebView view, String url) {
		// The certification result is stored globally and the detail screen opens again. Success
		// passes productNo from the last product link and failure passes null, with flag values 4
		// and 5 passed as they are.
		if(url.startsWith(adultAuthSuccessUrl)) {		
			ShockingDealsApplication.isAdultAuth = true;
			ProductDetailActivity.startDetailWithFlag(getActivity(), productNo, 4, false);
			
			return true;
		} else if(url.startsWith(adultAuthFailUrl)) {
			ShockingDealsApplication.isAdultAuth = false;
			ProductDetailActivity.startDetailWithFlag(getActivity(), null, 5, false);
			
			return true;
		} else if(url.startsWith(openBrowserUrl)) {
			// Removing the prefix leaves only the target address. An invalid address is ignored,
			// but the link is still treated as handled.
			String openBrowserUrl = url.replace(this.openBrowserUrl, "");
			if(DeviceUtil.isValidUrl(openBrowserUrl)){
				Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
				openBrowserIntent.setData(Uri.parse(openBrowserUrl));
				startActivity(openBrowserIntent);		
			}
			
			return true;
		} else if(url.startsWith(deviceIdUrl)) {
			// The page receives the id through its requestDeviceId function, and nothing is sent
			// when the id is null.
			String deviceId = DeviceUtil.getDeviceId(getActivity());
			if(deviceId != null) {
				webView.loadUrl("javascript:requestDeviceId(" + deviceId + ")");
			}
			
			return true;
		} else if(url.startsWith(webviewOpenUrl)) {
			try {
		    	// Example: removing the prefix from the prefix plus "/http..." leaves "/http...",
		    	// and substring(1) turns that into "http...". One character is dropped whenever
		    	// the remainder does not already start with http.
		    	String gotoUrlPlain = url.replace(webviewOpenUrl, "");
		    	if( !gotoUrlPlain.startsWith("http")) {
		    		gotoUrlPlain = gotoUrlPlain.substring(1);
		    	}
		    	LogUtil.logDebug("BenefitFragment", "goto URL : " + gotoUrlPlain);
		    	GlobalWebViewActivity.openWebView(getActivity(), gotoUrlPlain, 2 , null, null);
		    } catch(Exception e) {
		    	LogUtil.logException("BenefitFragment", e);
		    }
			
			return true;
		} else if(url.startsWith(settingOpenUrl)) {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			
			return true;
		} else if(url.startsWith(loginOpenUrl)) {
			String prefixLoginUrl = ShockingDealsApplication.getInstance()
					.getPrefixArea().getLoginPrefix();
			
			GlobalWebViewActivity.openWebView(getActivity(), prefixLoginUrl, 1, null, null);
			
			return true;
		} else if(url.startsWith(myLikeUrl)) {
			// Likes and recent items both open the "my" tab and differ only in the second
			// argument, 0 or 1.
			FragmentController.getInstance().updateTab("my", 0, false);
			
			return true;
		} else if(url.startsWith(myRecentUrl)) {
			FragmentController.getInstance().updateTab("my", 1, false);
			
			return true;
		}
		
		return DealUrlHandler.handleUrl(getActivity(), url, view);
	}

	/**
	 * With the component and selector cleared, the parsed intent can only reach an activity
	 * through normal intent matching, not a specific class named in the URL.
	 */
	private static Intent parseWebIntent(String url) throws URISyntaxException {
		Intent intent = Intent.parseUri(url, 0);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

    /**
     * BadTokenException is thrown when the activity window is gone; the dialog is then skipped and
     * the error is only logged.
     */
    private void showCallDialog(final String telUrl) {
		try {
			new AlertDialog.Builder(getActivity())
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.message_info)
					.setMessage(getString(R.string.message_call_confirm))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(getString(R.string.btn_text_call),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startActivity(new Intent(Intent.ACTION_DIAL,
											Uri.parse(telUrl)));
								}
							})
					.setNegativeButton(R.string.btn_text_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (WindowManager.BadTokenException e) {
			LogUtil.logException("BenefitFragment", e);
		}
	}
	
	private class BenefitChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			//TODO webview progress bar
		}
		
		/**
		 * Returning true tells the WebView the alert is handled here. The page script waits until
		 * confirm or cancel is called on result.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			try {
				new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.message_info)
				.setMessage(message)
				
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
						
					}
				})
										.setPositiveButton(android.R.string.ok,
										new AlertDialog.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												result.confirm();

											}
										}).show();
			} catch (WindowManager.BadTokenException e) {
				LogUtil.logException("BenefitFragment", e);
			}
			return true;
		}

		/**
		 * Cancelling, pressing back or choosing the negative button all call cancel, so the page's
		 * confirm returns false; only OK makes it return true.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			try {
				new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.message_info)
				.setMessage(message)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}) 
				.setPositiveButton(android.R.string.ok,	new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						}).show();
				
			} catch (WindowManager.BadTokenException e) {
				LogUtil.logException("BenefitFragment", e);
			}
			return true;
		}
	}
	
	private class BenefitWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogUtil.logInfo("BenefitFragment", "MyOtherWebViewClient.onReceivedError(WebView, " + errorCode + ", " + description + ", " + failingUrl + ")");
			// TODO Retry treatment
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
			// TODO error handling
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Cookies are synced after each page. clearCache(true) also removes cached files on
			// disk, so the next load fetches everything again.
			CookieSyncManager.getInstance().sync();
			view.clearCache(true);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// URLs with this prefix are parsed and started as intents; every other URL takes the
			// default path.
			if (!url.startsWith("elevenstdeal")) {
				super.onPageStarted(view, url, favicon);
			}else{
				try {
					
					Intent intent = parseWebIntent(url);
					startActivity(intent);
				} catch (URISyntaxException e) {
					LogUtil.logException("BenefitFragment", e);
				}
			}

		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.logDebug("BenefitFragment", "MyWebViewClient.shouldOverrideUrlLoading(WebView, address: " + url + ")");
			
			if(url.startsWith(dealScheme)) {
				return handleDealUrl(view, url);
			} else if(url.contains(productDetailUrlPrefix)) {
				int index = url.indexOf(productDetailUrlPrefix);
				// Example: a link ending in prdNo=12345 gives productNo 12345, and any text after
				// the number, such as more query parameters, is kept as well.
				productNo = url.substring(index + productDetailUrlPrefix.length());
				LogUtil.logDebug("BenefitFragment", "FOUND product detail url, at index: " + index + ", product number: " + productNo);
				
				ProductDetailActivity.startDetailSimple(getActivity(), productNo);
				return true;
			} else if(url.startsWith("tel:")) {
				showCallDialog(url);
				return true;
			} else if(url.startsWith("app://")) {
				return true;
			} else if(url.startsWith("vguardcheck")) {
				return true;
			} else if (!url.startsWith("http") && !url.startsWith("javascript")) {
				try {
					Intent intent = parseWebIntent(url);
					
					PackageManager pm = getActivity().getPackageManager();
					List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					boolean isValidInfo = resolveInfoList == null ? false : !resolveInfoList.isEmpty();
					
					// Without a matching activity, an intent: URL falls back to the store page of its package.
					if(isValidInfo) {
						startActivity(intent);
					} else if(null != intent && url.startsWith("intent:")) {
						String packageName = intent.getPackage();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
						} catch (ActivityNotFoundException ex) {
							LogUtil.logException("BenefitFragment", ex);
							// If no app can open market links, the store's web page is opened
							// instead.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
						}
					}
				} catch (URISyntaxException e) {
					LogUtil.logException("BenefitFragment", e);
					// On any of these failures the method returns false, so the WebView handles
					// the URL itself.
					return false;
				} catch (ActivityNotFoundException e) {
					LogUtil.logException("BenefitFragment", e);
					return false;
				} catch(NullPointerException e) {
					LogUtil.logException("BenefitFragment", e);
					return false;
				}
				
				// A scheme with no matching activity that is not an intent: URL is still treated
				// as handled, although nothing opens.
				return true;
			}
			
			// http(s) and javascript URLs go to the default handler, which lets the WebView load
			// them.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume reloads the start page, so the page the user had navigated to is replaced.
		// On the first resume this repeats the load from setupWebView.
		String requeestedUrl = benefitUrl + "?appVCA=";
	    requeestedUrl += DeviceUtil.getAppVersionCode(getActivity());
	    webView.loadUrl(requeestedUrl);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A page view is logged only when the fragment becomes visible and its view exists.
		if(hidden == false){
			if(mRootView != null){
				sendGoogleAnalyticsViewLog(webView.getUrl());
			}
		}
	}
	
	/**
	 * The focus callbacks from BaseFocusFragment do nothing here.
	 */
	@Override
	public void onDefocusFragment() {
	}
	
	@Override
	public void onFocusBottomFragment() {
	}
	
}
