package com.renvadex.deals.v3.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import alarm.LocalAlarmHandler;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LoadingView;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.controller.DealUrlHandler;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.StringUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import useragent.UserAgentHelper;

/**
 * 팝업 브라우저용 webview Fragment
 */
@SuppressLint("NewApi")
public class BrowserFragment extends BaseFragment {

	/**
	 * Callback supplied by the hosting screen. The fragment only calls close(); nothing in this
	 * class detaches or hides the fragment itself.
	 */
	public interface CloseListener{
		void close();
	}

	private static final String TAG = "BrowserFragment";

	//title bar
	private TextView titleView;
	private ImageView closeButton;
	private ProgressBar progressBar;

	//webview
	private WebView webView;

	/**
	 * These three fields are overwritten in onCreate from the arguments, so they can become null
	 * when a key is absent.
	 */
	private String title = "";
	private String loadUrl = "";
	/**
	 * Consumed once: onPageFinished copies and then clears it, so only the first finished page
	 * runs it.
	 */
	private String postScript = "";

	/**
	 * May be null; every use checks it first.
	 */
	private CloseListener closeListener;
	private boolean loadStarted = false;

	private Pattern urlPattern = null;
	private KProgressHUD progressHud;

	/**
	 * Any navigation starting with this prefix is routed to handleDealUrl instead of being loaded.
	 */
	private final String dealScheme = "deal://";

	// [[ for deal custom scheme
	private final String loginCloseUrl = "deal://login/close";
	/**
	 * handleDealUrl matches these with startsWith, so a URL with extra trailing text after them
	 * still matches.
	 */
	private final String qnaCompleteUrl = "deal://board/qna/complete";
	private final String webviewCloseUrl = "deal://webview/close";

	private final String adultCertifySuccessUrl = "deal://login/adultcertify/success";
	private final String adultCertifyFailUrl = "deal://login/adultcertify/fail";

	private final String openBrowserPrefix = "deal://openBrowser/";
	private final String requestDeviceIdUrl = "deal://request/deviceid";

	/**
	 * handleDealUrl consumes this prefix without doing anything.
	 */
	private final String contactPrefix = "deal://contact/";
	private final String photoReviewPrefix = "deal://photoReview/";

	//login 후 login check를 위한 url prefix
	private final String loginCheckUrl = "http://m.shop.example/MW/Login/loginCheckForword.tmall?";
	/**
	 * Consumed with no action, like loginCloseUrl.
	 */
	private final String loginCompleteUrl = "deal://login/complete";
	private final String chatRoomPrefix = "deal://11talk/openChatRoom/";
	private final String shareItemPrefix = "deal://shareItem/toc/";
	
	//로딩 보이고 안보이기 prefix string
	private final String loadingShowPrefix = "deal://loading/show/";
	/**
	 * Together with loadingShowPrefix, lets page script show or hide the progress HUD through
	 * showProgress and hideProgress.
	 */
	private final String loadingHidePrefix = "deal://loading/hide/";
	
	//팝업 브라우저 닫기 prefix
	private final String popupBrowserClosePrefix = "deal://popupBrowser/close/";
	
	/**
	 * Matched with contains rather than startsWith, so both http and https forms of the URL hit
	 * it.
	 */
	private final String productBasicInfoPath = "shop.example/MW/Product/productBasicInfo.tmall?";

	/**
	 * Tracks page start and finish, decides where each navigation goes, and reports load and SSL
	 * errors.
	 */
	private class BrowserWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if(view != null){
				// The WebView is left enabled only when there is forward history, and is disabled
				// otherwise.
				if(view.canGoForward()){
					//좌측 버튼 활성화
					view.setEnabled(true);
				}else{
					//좌측 버튼 비 활성화
					view.setEnabled(false);			
				}
			}
			// The script is copied into a final local because the field is cleared right below,
			// before the delayed Runnable runs about one second later on the WebView's queue.
			if (postScript != null) {
				final String script = postScript;
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							runScript(script);
						} catch (Exception e) { LogUtil.logException(TAG, e); }
					}
				}, 1000);
				// Clearing here keeps redirects and later pages from running the script again.
				postScript = null;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			// Cache mode is chosen per page: https pages load without cache, others with the
			// default mode, overriding the LOAD_NO_CACHE set in setupWebView.
			if(url.startsWith("https://")){
				//받아오는 페이지가 https일때
				//캐시 사용 안함
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else{
				//https가 아닐때 기본 캐시 모드 사용
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}

			//elevenstdeal 스킴 URI 처리
			if (url.startsWith("elevenstdeal")) {
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, 0);
					// Clearing component and selector leaves only action and data to choose the
					// target app; this branch does not call super.
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (URISyntaxException e) {
					LogUtil.logException(TAG, e);
				}
			} else {
				try {
					// The URL is parsed and its query names read only to detect malformed URLs; a
					// failure is logged and tracked with the URL and message, and the load
					// continues.
					Uri currUri = Uri.parse(url);
					currUri.getQueryParameterNames();
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
					GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "" + url, " " + e.getMessage());

				}
				super.onPageStarted(view, url, favicon);
			}
		}

		/**
		 * Returning true means the app handled the URL; false lets the WebView load it. The checks
		 * run in order: media, deal scheme, login URL, product path, tel, app, vguardcheck, http
		 * or javascript, then any other scheme as an intent.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.logDebug(TAG, "Browser#shouldOverrideUrlLoading url=" + url);

			try {
				// 동영상 재생 또는 지원하지 않는 로그인 URL은 웹뷰에서 그대로 로딩
				boolean loadDirectly = false;
				// Only the URL's ending is checked, so "a.mp4?x=1" does not count as video and
				// follows the other branches.
				if (url.endsWith(".mp4") || url.endsWith(".m3u8") || url.endsWith(".3gp") || url.endsWith(".ts") || url.endsWith(".webm") || url.endsWith(".mkv")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/*");
					startActivity(intent);
					loadDirectly = true;
				} 
				else if (url.startsWith(dealScheme)) {
					return handleDealUrl(view, url, "");
				} else if (url.startsWith("http")) {
					String urlWithoutScheme = url.substring(url.indexOf("://") + 3);
					String mLoginUrl = HURLManager.URL_API_LOGIN;
					if (urlWithoutScheme.startsWith(mLoginUrl.substring(mLoginUrl.indexOf("://") + 3))) {
						LogUtil.logInfo(TAG, "Not supported Login webview");
						loadDirectly = true;
					}
				}

				// Direct loads call loadUrl, then drop out of the chain to hide the progress bar
				// and return false.
				if (loadDirectly) {
					webView.loadUrl(url);
				} else if (url.contains(productBasicInfoPath)) {
					openProductDetail(url);
					return true;
				} else if (url.startsWith("tel:")) {
					// tel: links only open a confirmation dialog; the dial happens from its
					// positive button.
					showCallDialog(url);
					return true;
				} else if (url.startsWith("app://")) {
					return true;
				} else if(url.startsWith("vguardcheck")) {
					return true;
				} else if (url.startsWith("http") || url.startsWith("javascript")) {
					// Web and javascript URLs fall back to the default WebViewClient behaviour.
					return super.shouldOverrideUrlLoading(webView, url);
				} else {
					Intent intent = null;

					try {
						intent = Intent.parseUri(url, 0);
						intent.setComponent(null);
						intent.setSelector(null);
						// queryIntentActivities with MATCH_DEFAULT_ONLY lists the activities that
						// could take the intent; any match launches it.
						final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
						boolean intentResolved = matches != null && !matches.isEmpty();
						if (intentResolved) {
							startActivity(intent);
						} else if ((intent != null) && url.startsWith("intent:")) {
							String packageName = intent.getPackage();

							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
							} catch (ActivityNotFoundException e) {
								LogUtil.logException(TAG, e);

								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
							}
						}
					} catch (URISyntaxException | ActivityNotFoundException | NullPointerException e) {
						LogUtil.logException(TAG, e);

						// On a parse or launch failure, false lets the WebView try the URL itself.
						return false;
					}

					// Other schemes are reported as handled even when nothing was launched.
					return true;
				}
			} catch (Exception e) {
				// Any other exception falls through to hide the progress bar and return false.
				LogUtil.logException(TAG, e);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			return false;
		}

		@Override
		public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
			// Form resubmission is always resent without asking the user.
			resend.sendToTarget();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// showWebError only logs and tracks the error; nothing is shown in the page.
			showWebError(view.getContext(), errorCode, failingUrl, description);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handleSslError(handler);
		}
	}

	/**
	 * Replaces page JavaScript dialogs with AlertBuilder dialogs and feeds load progress to the
	 * title bar's progress bar.
	 */
	private class BrowserChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Returning true tells the WebView the app shows the dialog, so result must be
			// confirmed or cancelled; back or outside taps cancel it, the positive button
			// confirms.
			AlertBuilder builder = new AlertBuilder(view.getContext(), message);
			builder.setCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						result.cancel();
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});
			builder.setPositiveButtonRes(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setCancelable(true);
			builder.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// In the page, the positive button makes confirm() return true; the negative button or
			// a cancel makes it return false.
			AlertBuilder builder = new AlertBuilder(view.getContext(), message);
			builder.setCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						result.cancel();
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			});
			builder.setPositiveButtonRes(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setNegativeButtonRes(R.string.btn_text_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			builder.setCancelable(true);
			builder.show();

			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The WebView reports progress from 0 to 100, which is passed straight to the bar.
			progressBar.setProgress(progress);
		}
	}

	/**
	 * The framework recreates fragments through a public no-argument constructor, so all input
	 * comes in through the arguments Bundle.
	 */
	public BrowserFragment() {

	}

	private void openProductDetail(String url) {
	}

	@SuppressLint("UseValueOf")
	private void showWebError(Context context, int errorCode, String failingUrl, String description) {
		String errTitle = null;
		String errMsg = null;

		if (errorCode == -4) {
			errTitle = "Auth Error";
			errMsg = "User authentication failed on server";
		} else if (errorCode == -12) {
			errTitle = "Malformed URL";
			errMsg = "Check entered URL..";
		} else if (errorCode == -6) {
			errTitle = "Connection";
			errMsg = "Failed to connect to the server";
		} else if (errorCode == -11) {
			errTitle = "SSL Handshake Failed";
			errMsg = "Failed to perform SSL handshake";
		} else if (errorCode == -13) {
			errTitle = "File";
			errMsg = "Generic file error";
		} else if (errorCode == -14) {
			errTitle = "File";
			errMsg = "File not found";
		} else if (errorCode == -2) {
			errTitle = "Host Lookup Error";
			errMsg = "Server or proxy hostname lookup failed";
		} else if (errorCode == -7) {
			errTitle = "IO Error";
			errMsg = "The server failed to communicate. Try again later.";
		} else if (errorCode == -5) {
			errTitle = "Proxy Auth Error";
			errMsg = "User authentication failed on proxy";
		} else if (errorCode == -9) {
			errTitle = "Redirect Loop Error";
			errMsg = "Too many redirects";
		} else if (errorCode == -8) {
			errTitle = "Connection Timeout";
			errMsg = "The server is taking too much time to communicate. Try again later.";
		} else if (errorCode == -15) {
			errTitle = "Too Many Requests";
			errMsg = "Too many requests during this load";
		} else if (errorCode == -1) {
			errTitle = "Unknown Error";
			errMsg = "Generic error";
		} else if (errorCode == -3) {
			errTitle = "Auth Scheme Error";
			errMsg = "Unsupported authentication scheme (not basic or digest)";
		} else if (errorCode == -10) {
			errTitle = "URI Scheme Error";
			errMsg = "Unsupported URI scheme";
		}

		if (errMsg != null) {
			LogUtil.logInfo(TAG, "title=" + errTitle + ", message=" + errMsg);
			GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "" + failingUrl, " description : " + description + " errorCode : " + errorCode);
		}
	}

	private void handleSslError(SslErrorHandler handler) {
		String prefixUrl = DevPreferences.getInstance().getDevPrefixUrl(getContext().getApplicationContext(), "http://m.shop.example/");

		if (prefixUrl.equals("http://m.shop.example/")) {
			handler.cancel();
			return;
		}

		String tzoneCookie = getCookieValue(prefixUrl, "TZONE");

		if (StringUtil.isBlank(tzoneCookie)) {
			handler.cancel();
		} else {
			if (tzoneCookie.contains("verify")) {
				handler.cancel();
			} else {
				handler.proceed();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			urlPattern = Pattern.compile("([a-zA-Z]+)://([^/]+)/(.+)$");

			Bundle args = getArguments();

			if (args != null) {
				title = args.getString("title");
				loadUrl = args.getString("loadUrl");
				postScript = args.getString("postScript");
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mRootView = inflater.inflate(R.layout.layout_browser_webview_fragment, container, false);
		titleView = mRootView.findViewById(R.id.popupbrowser_tv_title);
		// title may be null when the argument is absent; TextView shows null as empty text.
		titleView.setText(title);

		progressBar = mRootView.findViewById(R.id.popupbrowser_progressbar);
		closeButton = mRootView.findViewById(R.id.popupbrowser_btn_title_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.close();
				}
			}
		});

		webView = mRootView.findViewById(R.id.webview);
		initProgressHud();

		showRootView();

		setupWebView();

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!loadStarted && StringUtil.isNotBlank(loadUrl)) {
			loadStarted = false;
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(loadUrl);
				}
			});
		}
	}

	/**
	 * Does nothing when loadUrl is null or the root is already visible; otherwise makes it visible
	 * with a 200 ms slide-in from the right.
	 */
	private void showRootView() {
		if (loadUrl != null && mRootView != null) {
			if (mRootView.getVisibility() == View.VISIBLE) {
				return;
			}

			mRootView.setVisibility(View.VISIBLE);

			Animation slideUpAnimation = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.slide_in_from_right);
			slideUpAnimation.setDuration(200);
			mRootView.setAnimation(slideUpAnimation);
		}
	}

	private boolean handleDealUrl(WebView view, String url, String productNo) {
		try {
			if(url.startsWith(loadingShowPrefix)) {
				showProgress();
				return true;
			}
			else if(url.startsWith(loadingHidePrefix)) {
				hideProgress();
				return true;
			}
			else if(url.startsWith(popupBrowserClosePrefix)) {
				String encodedUrl = url.replace(popupBrowserClosePrefix, "");
				
				if(StringUtil.isNotBlank(encodedUrl) == true) {
					String temp = URLDecoder.decode(encodedUrl, "utf-8");
					JSONObject reqJson = new JSONObject(temp);
					String url2 = reqJson.optString("pAction");
					
					GlobalWebViewActivity.openWebView(BrowserFragment.this.getActivity(), url2, 2, "", "");			
				}
				
				if(closeListener != null) {
					//닫기
					closeListener.close();
				}
				
				return true;
			}
			else if (url.startsWith(loginCloseUrl) || url.startsWith(loginCompleteUrl)) {
				// Login close and complete are consumed with no action.
				return true;
			} else if (url.startsWith(adultCertifySuccessUrl)) {
				// Sets the app-wide adult flag before restarting product detail with the given
				// product number.
				ShockingDealsApplication.isAdultAuth = true;
				// 성인 인증 완료, 상품 상세 다시 로딩 :
				ProductDetailActivity.startDetailWithFlag(getActivity(), productNo, 4, false);
				return true;
			} else if (url.startsWith(adultCertifyFailUrl)) {
				ShockingDealsApplication.isAdultAuth = false;
				ProductDetailActivity.startDetailWithFlag(getActivity(), null, 5, false);
				return true;
			} 
			else if (url.startsWith(openBrowserPrefix)) {
				url = url.replace(openBrowserPrefix, "");

				// An invalid URL is still reported as handled, only nothing is opened.
				if (DeviceUtil.isValidUrl(url) == true) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					startActivity(browserIntent);
				}
				return true;
			} else if (url.startsWith(requestDeviceIdUrl)) {
				// The device id is handed to the page's requestDeviceId function; nothing is sent
				// when it is null.
				String deviceId = DeviceUtil.getDeviceId(getContext());

				if (deviceId != null) {
					webView.loadUrl("javascript:requestDeviceId(" + deviceId + ")");
				}
				return true;
			} else if(url.startsWith("deal://localalarm")) {
				// Local alarm URLs are delegated with the WebView so the handler can work with the
				// page.
				LocalAlarmHandler.getInstance().handleUrl(view, url);
				return true;
			} else if (url.startsWith(contactPrefix)) {
				return true;
			}

			return DealUrlHandler.handleUrl(getActivity(), url, view);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

		return false;
	}

	/**
	 * Applies all WebView settings and attaches the two clients last; with a null WebView it only
	 * logs.
	 */
	private void setupWebView() {
		if (webView != null) {

			UserAgentHelper.getInstance().setUserAgent(webView);

			//setting
			//자바스크립트 실행 여부 설정
			webView.getSettings().setJavaScriptEnabled(true);
			//DOM storage API 활성화 여부를 설정
			webView.getSettings().setDomStorageEnabled(true);
			//줌 가능여부 설정
			webView.getSettings().setSupportZoom(true);
			// 기기의 해상도와 기본 스케일링을 결정
			webView.getSettings().setLoadWithOverviewMode(true);
			// 컨텐츠가 WebView 사이즈보다 클 경우 화면에 맞게 조정
			webView.getSettings().setUseWideViewPort(true);
			// 웹 페이지 내에서 다른 소스로부터 파일을 이동 시키는 기능을 설정
			webView.getSettings().setAllowFileAccess(true);
			//브라우저가 캐시 또는 로컬 스토리지를 사용하여 자바스크립트 설정
			webView.getSettings().setDomStorageEnabled(true);
			//웹 데이터베이스를 활성화하려면 WebView의 컨텐츠에 대한 데이터베이스를 설정  요소는 자바스크립트와 별도로 요구됩니다.
			webView.getSettings().setDatabaseEnabled(true);

			//폼값 자동완성기능 제공 여부 설정
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSavePassword(false);

			//웹뷰에서 캐시로 읽어올건지 아니면 무조건 웹으로 요청을 할건지 설정
			//캐시를 사용하면 문제가 생기는 페이지나 캐시를 사용하도록 설계한 사이트가 아니면 LOAD_NO_CACHE로 설정
			//적정히 사용해야 함
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			// Extra cache disabling through reflection; its failure is only logged.
			disableCacheManager();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//웹뷰 데이터를 읽을 때 https와 http 두개의 리소스 접근을 허가 한다.
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			// Fixing text zoom at 100 keeps the system font scale from resizing page text.
			webView.getSettings().setTextZoom(100);
			webView.requestFocus(View.FOCUS_DOWN);
			// Down and up events request focus so page inputs can get the keyboard; returning
			// false leaves the event to the WebView.
			webView.setOnTouchListener(new View.OnTouchListener(){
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

			webView.getSettings().setDisplayZoomControls(false);
			// Pinch zoom stays on while the on-screen zoom buttons are hidden.
			webView.getSettings().setBuiltInZoomControls(true);

			webView.getSettings().setUseWideViewPort(true);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					CookieManager cookieManager = CookieManager.getInstance();
					// This CookieManager method exists only from Lollipop, hence the version
					// check.
					cookieManager.setAcceptThirdPartyCookies(webView, true);
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
				}
			}
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			webView.setWebViewClient(new BrowserWebViewClient());
			webView.setWebChromeClient(new BrowserChromeClient());
		} else {
			LogUtil.logInfo(TAG, "WebView init failed !! (null)");
		}
	}

	/**
	 * Looks up android.webkit.CacheManager by name and calls its static setCacheDisabled(true);
	 * where the class or method does not exist, the exception is logged and nothing else happens.
	 */
	private void disableCacheManager() {
		try {
			// 리플렉션으로 CacheManager의 캐시를 비활성화
			Class<?> cacheManagerClass = Class.forName("android.webkit.CacheManager");
			Method method = cacheManagerClass.getDeclaredMethod("setCacheDisabled", new Class[]{boolean.class});

			if(method != null) {
				method.setAccessible(true);
				method.invoke(null, new Object[] {Boolean.TRUE});
			}
		} catch (Exception e) {
			LogUtil.logErrorWithException(TAG, "Reflection failed : setCacheDisabled",  e);
		}

	}

	/**
	 * Skipped when the activity is finishing or has no window focus. ACTION_DIAL opens the dialer
	 * with the number filled in and does not place the call; exceptions, including a detached
	 * fragment, are logged.
	 */
	private void showCallDialog(final String phoneUrl) {
		try {
			if (getActivity().isFinishing() || getActivity().hasWindowFocus() == false) return;

			String textMessageInfo = getString(R.string.message_info);
			String textConfirmCall = getString(R.string.message_call_confirm);
			AlertBuilder alertBuilderCall = new AlertBuilder(getContext(), textMessageInfo, textConfirmCall);
			alertBuilderCall.setPositiveButtonText(getString(R.string.btn_text_call), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUrl)));
				}
			});
			alertBuilderCall.setNegativeButtonText(getString(R.string.btn_text_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertBuilderCall.show();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

	}

	/**
	 * Builds the HUD lazily; hideProgress drops it, so the next showProgress builds a fresh one.
	 */
	private void initProgressHud() {
		try {
			if (progressHud == null) {
				LoadingView loadingView = new LoadingView(getContext());
				progressHud = KProgressHUD.create(getContext())
						.setCustomView(loadingView)
						.setWindowColor(16711680)
						.setCancellable(true);
			}
		}catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Showing an already visible HUD is a no-op.
	 */
	public void showProgress() {
		try {
			initProgressHud();
			if (progressHud != null && progressHud.isShowing() == false) {
				progressHud.show();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

	}

	/**
	 * The HUD is discarded after dismissing so initProgressHud recreates it next time.
	 */
	public void hideProgress() {
		try {
			if (progressHud != null && progressHud.isShowing()) {
				progressHud.dismiss();
				progressHud = null;
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * oldCookies is the URL passed to CookieManager.getCookie. E.g. "a=1; TZONE=x" splits on ";"
	 * into "a=1" and " TZONE=x", the second contains "TZONE", and the text after its first "="
	 * gives "x". The last matching entry wins and the match is a substring test; any exception
	 * yields null.
	 */
	public String getCookieValue(String oldCookies, String cookieName) {
		String cookieValue = null;

		try {
			CookieManager cookieManager = CookieManager.getInstance();
			String storedCookies = cookieManager.getCookie(oldCookies);
			String[] cookies = storedCookies.split(";");

			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].contains(cookieName)) {
					cookieValue = cookies[i].split("=")[1];
				}
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

		return cookieValue;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Every "javascript:" is stripped and the script wrapped in try/catch, e.g. "javascript:foo()"
	 * becomes "javascript:try{foo()}catch(e){};", so a script error is swallowed in the page.
	 */
	public void runScript(String script) {
		try {
			if (webView != null && StringUtil.isNotBlank(script)) {
				script = script.replaceAll("javascript:", "");
				webView.loadUrl("javascript:try{" + script + "}catch(e){};");
			} else {
				LogUtil.logInfo(TAG, "Load script failed. webview or script=" + script);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Replaces any previous listener; null turns closing off.
	 */
	public void setCloseListener(CloseListener l){
		closeListener = l;
	}

}
