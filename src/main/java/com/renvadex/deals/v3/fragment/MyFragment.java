package com.renvadex.deals.v3.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.activity.SettingActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.controller.DealUrlHandler;
import com.renvadex.deals.v3.controller.FragmentController;
import useragent.UserAgentHelper;

import java.net.URISyntaxException;
import java.util.List;

public class MyFragment extends BaseFocusFragment implements View.OnClickListener {

    private LinearLayout rootLayout;

    private WebView webView;
    private HomeTopFragment homeTopFragment;
    private WishTabPagerFragment wishFragment;

    /**
     * Page address. It is set once in onCreate, gets the appVCA query appended in onCreateView,
     * and is reloaded as-is on every show or resume.
     */
    protected String url;

    /**
     * Set on every pause. It is cleared only by an onResume that finds the fragment visible, so a
     * pause while hidden keeps it until a later visible resume.
     */
    private boolean paused = false;

    /**
     * Pending file-chooser callbacks, one per result request code (1 takes a single Uri, 2 takes
     * an array). Each is nulled after it is answered so a later result cannot reach a stale
     * callback.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;

    private boolean pageLoaded;
    /**
     * Product number taken from the last intercepted product-detail URL with a non-empty prdNo.
     * The adult-certification success link reopens this product.
     */
    private String productNo;

    public MyFragment() {
        pageLoaded = false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void setupWebView() {
        // Any failure while configuring is only logged, so the web view can be left with the
        // settings applied up to that point.
        try {

            /** UA 설정 */
            UserAgentHelper.getInstance().setUserAgent(webView);

            // WebView settings
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);

            webView.requestFocus(View.FOCUS_DOWN);


            // Takes focus on each touch down or up so that form fields in the page can receive
            // keyboard input. The listener returns false, so the WebView still gets the event for
            // scrolling and clicks.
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

            // Pinch zoom stays active through the built-in controls, but their on-screen buttons
            // are hidden, and text is pinned at 100 percent regardless of the system font scale.
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setTextZoom(100);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);

            // Both clients are inner classes, so they read and write this fragment's progress,
            // pageLoaded, productNo and file callbacks directly.
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Code 1 answers the single-Uri callback with the returned data URI, but only for
            // RESULT_OK with non-null data; any other case delivers null, which tells the page no
            // file was picked.
            if (requestCode == 1) {
                if (fileCallback == null) {
                    return;
                }

                Uri result = null;

                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                fileCallback.onReceiveValue(result);

                fileCallback = null;

            } else if (requestCode == 2) {
                if (fileCallbacks == null) {
                    return;
                }

                // Below Lollipop the array callback is dropped without being answered; from
                // Lollipop on, parseResult turns the result code and intent into the Uri array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fileCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                }
                fileCallbacks = null;
            }
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The prefix area supplies the tab address. A null or empty value, or any exception
            // while reading it, falls back to MY_PAGE_URL.
            String tabUrl = ShockingDealsApplication.getInstance().getPrefixArea().getMyTabPrefix();
            if (tabUrl != null && !tabUrl.isEmpty()) {
                url = tabUrl;
            } else {
                // 탭에서 넘어오는 주소 없으면 기본 주소로
                url = HURLManager.MY_PAGE_URL;
            }
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
            url = HURLManager.MY_PAGE_URL;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            mRootView = inflater.inflate(R.layout.my_fragment_layout, container, false);
            rootLayout = (LinearLayout) mRootView.findViewById(R.id.ll_my_root);

            // wish fragment
            wishFragment = (WishTabPagerFragment) getChildFragmentManager().findFragmentById(R.id.fg_mymenu_wish);
            // The wish pager starts hidden; showTab reveals it over the web body.
            getChildFragmentManager().beginTransaction().hide(wishFragment).commitAllowingStateLoss();

            // top fragment
            homeTopFragment = (HomeTopFragment) getChildFragmentManager().findFragmentById(R.id.fg_mymenu_top);
            homeTopFragment.showCategoryButton();

            // find web view
            webView = (WebView) rootLayout.findViewById(R.id.wb_mymenu_body);

            // setup web view
            setupWebView();

            // url 뒤에 appVCA 파라미터 붙이기
            String queryString = "?appVCA=" + DeviceUtil.getAppVersionCode(getActivity());
            // Runs on every onCreateView call, for example appVCA=123 gives "<url>?appVCA=123".
            url += queryString;

        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }

        return mRootView;
    }

    @Override
    protected void onChangedData(BaseModel model) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        try {

            if (mActivity == null) {
                return;
            }

            if (mRootView == null) {
                return;
            }

            // Only the transition to visible does work. Hiding leaves the page and its state
            // untouched.
            if (!hidden) {

                // A logged-out user first has any open wish pager closed, then
                // FragmentController.updateCategory is called with "main".
                if (!ShockingDealsApplication.isLogin) {
                    onBackPressed();
                    FragmentController.getInstance().updateCategory("main", true);
                } else {

                    pageLoaded = false;

                    showProgress();
                    webView.loadUrl(url);
                }

                // Logged for both branches, including the logged-out one that leaves the tab.
                sendGoogleAnalyticsViewLog(url);
            }
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            try {
                // Shows the page's alert as a native dialog. OK confirms the JsResult and
                // dismissing the dialog cancels it, so the page's script continues either way.
                new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info)
                        .setMessage(message).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.logException("MyFragment", e);
            }

            // Returning true tells the WebView the alert was handled here, so it shows no dialog
            // of its own.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            try {
                // Same dialog as onJsAlert with an added Cancel button. The page's confirm()
                // receives true only from OK; Cancel or dismissal yields false.
                new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info)
                        .setMessage(message).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.logException("MyFragment", e);
            }

            return true;
        }

        /**
         * The spinner is hidden once progress reaches 60. pageLoaded turns true only above 90, so
         * at 60 to 90 the page is visible but webview/open links are still ignored.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // 60% 이상 로딩되면 progressbar를 숨긴다
            if (newProgress >= 60) {
                hideProgress();
            }

            if (newProgress > 90) {
                pageLoaded = true;
            }

        }

        @RequiresApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                // A chooser still waiting is answered with null before the new callback is stored,
                // so at most one request is pending.
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }

                fileCallbacks = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Launched on the hosting activity with request code 2, whose result
                // onActivityResult delivers to fileCallbacks.
                mActivity.startActivityForResult(Intent.createChooser(intent, "파일선택"), 2);
            } catch (Exception e) {
                LogUtil.logException("MyFragment", e);

            }
            return true;
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Builds an intent from an intent: or custom-scheme URL. The BROWSABLE category and the
         * cleared component and selector leave only browsable activities able to receive it, so
         * the URL cannot target a specific internal component.
         */
        private Intent parseWebIntent(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        }

        private boolean handleDealScheme(WebView view, String url) {
            try {
                if (url.startsWith("deal://login/adultcertify/success")) {
                    ShockingDealsApplication.isAdultAuth = true;
                    // Certification success records the flag and reopens the product stored in
                    // productNo; failure passes a null product. The 4 and 5 are passed through as
                    // they stand.
                    ProductDetailActivity.startDetailWithFlag(getActivity(), productNo, 4, false);

                    return true;
                } else if (url.startsWith("deal://login/adultcertify/fail")) {
                    ShockingDealsApplication.isAdultAuth = false;
                    ProductDetailActivity.startDetailWithFlag(getActivity(), null, 5, false);
                    return true;
                } else if (url.startsWith("deal://openBrowser/")) {
                    String baseUrl = url.replace("deal://openBrowser/", "");

                    if (DeviceUtil.isValidUrl(baseUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(baseUrl));
                        startActivity(intent);
                    }

                    return true;
                } else if (url.startsWith("deal://request/deviceid")) {

                    String deviceId = DeviceUtil.getDeviceId(getActivity());
                    if (deviceId != null) {
                        // Answers the page by calling its requestDeviceId function with the ID
                        // written straight into the script text. Nothing is sent when the ID is
                        // null.
                        webView.loadUrl("javascript:requestDeviceId(" + deviceId + ")");
                    }

                    return true;
                } else if (url.startsWith("deal://webview/open")) {

                    // Taps that arrive before the current page passes 90 percent are consumed and
                    // dropped.
                    if (!pageLoaded) {
                        return true;
                    }

                    try {
                        String goUrl = url.replace("deal://webview/open", "");
                        if (!goUrl.startsWith("http")) {
                            goUrl = goUrl.substring(1);
                        }

                        LogUtil.logDebug("MyFragment", "goto URL : " + goUrl);

                        GlobalWebViewActivity.openWebView(getActivity(), goUrl, 2, null, null);
                    } catch (Exception e) {
                        LogUtil.logException("MyFragment", e);
                    }

                    return true;
                } else if (url.startsWith("deal://setting/open")) {
                    // deal://setting/open

                    // 환경 설정 화면으로 이동한다.
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    // SINGLE_TOP together with CLEAR_TOP brings an existing SettingActivity
                    // forward and removes the activities above it, instead of stacking a second
                    // copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("deal://login/open")) {
                    // deal://login/open

                    // 로그인 창으로 이동
                    String loginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                    // Opens the login prefix address in GlobalWebViewActivity with mode 1, while
                    // the other web links here use mode 2.
                    GlobalWebViewActivity.openWebView(getActivity(), loginUrl, 1, null, null);

                    return true;
                } else if (url.startsWith("deal://my/like")) {
                    // deal://my/like

                    openLike();

                    return true;
                } else if (url.startsWith("deal://my/recent")) {
                    // deal://my/recent

                    openRecent();

                    return true;
                }

                return DealUrlHandler.handleUrl(getActivity(), url, view);
            } catch (Exception e) {
                LogUtil.logException("MyFragment", e);

                return false;
            }
        }


        private void showCallDialog(final String address) {
            try {
                new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info)
                        .setMessage(getString(R.string.message_call_confirm))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.btn_text_call), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the tel: number filled
                                // in; the call still needs the user to press call.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(address));
                                startActivity(callIntent);
                            }
                        })
                        .setNegativeButton(R.string.btn_text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.logException("MyFragment", e);
            }
        }

        @Override
        public void onPageFinished(WebView webview, String url) {

            // Writes the session cookies to storage after each page. The HTTP cache is then wiped,
            // so each reload fetches fresh content.
            CookieSyncManager.getInstance().sync();

            webview.clearCache(true);

            hideProgress();
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap icon) {
            try {
                // Checked before the page starts loading: URLs with the app-scheme prefix tested
                // here are handed to an external intent instead of the default start handling,
                // while every other URL goes to super.
                pageLoaded = false;

                if (url.startsWith("elevenstdeal")) {
                    try {
                        Intent intent = parseWebIntent(url);
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        LogUtil.logException("MyFragment", e);
                    }
                } else {
                    super.onPageStarted(webview, url, icon);
                }
            } catch (Exception e) {
                LogUtil.logException("MyFragment", e);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.logInfo("MyFragment", "MyOtherWebViewClient.onReceivedError(WebView, " + errorCode + ", " + description + ", " + failingUrl + ")");
            hideProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load of any page with a certificate error, and the spinner is
            // hidden so the screen does not stay blocked.
            handler.cancel();

            hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {

            try {
                LogUtil.logDebug("MyFragment",
                        "MyWebViewClient.shouldOverrideUrlLoading(WebView, address: " + url + ")");

                if (url.startsWith("deal://")) {
                    return handleDealScheme(webview, url);
                } else if (url.contains("shop.example/MW/Product/productBasicInfo.tmall?")) {

                    try {
                        Uri uri = Uri.parse(url);
                        String prdNo = uri.getQueryParameter("prdNo");
                        String trTypeCd = uri.getQueryParameter("trTypeCd");

                        Intent intent = new Intent(webview.getContext(),
                                com.renvadex.deals.activity.ProductDetailActivity.class);

                        if (prdNo != null && prdNo.length() > 0) {
                            // Only a non-empty prdNo is stored and forwarded. trTypeCd is
                            // forwarded whenever present, even when empty.
                            productNo = prdNo;
                            intent.putExtra("productNo", prdNo);
                        }
                        if (trTypeCd != null) {
                            intent.putExtra("trtypecd", trTypeCd);
                        }

                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.logException("MyFragment", e);
                    }

                    return true;
                } else if (url.startsWith("tel:")) {
                    // 전화연결 방식
                    showCallDialog(url);

                    // tel: links are consumed here and turn into a confirmation dialog, so the
                    // page never navigates to them.
                    return true;
                } else if (url.startsWith("app://")) {

                    return true;
                } else if (url.startsWith("vguardcheck")) {

                    return true;
                } else {
                    if (url.startsWith("http") || url.startsWith("javascript")) {
                        // Other web and javascript links open in the separate
                        // GlobalWebViewActivity, so this tab always stays on its own page.
                        GlobalWebViewActivity.openWebView(getActivity(), url, 2,
                                null, null);

                        return true;
                    } else {
                        try {
                            // Any other scheme is turned into an intent and started only if some
                            // installed activity resolves it.
                            Intent intent = parseWebIntent(url);
                            PackageManager pm = getActivity().getPackageManager();
                            boolean isInstalled = true;
                            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            // With nothing to handle it, only intent: URLs fall back to the store
                            // page for the package named in the intent. The market: link is tried
                            // first and the web store page is used when no app handles it.
                            if (activities == null || activities.isEmpty()) {
                                isInstalled = false;
                            }

                            // 실행 가능하면 실행한다.
                            if (isInstalled) {
                                startActivity(intent);
                            } else {
                                // playstore
                                if (intent != null && url.startsWith("intent:")) {
                                    String packageName = intent.getPackage();
                                    try {
                                        Intent playtoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                        startActivity(playtoreIntent);
                                    } catch (ActivityNotFoundException e) {
                                        LogUtil.logException("MyFragment", e);
                                        Intent wbplaytoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                                        startActivity(wbplaytoreIntent);
                                    }
                                }
                            }

                            // Consumed whether the intent started, the store opened or nothing
                            // happened. Only a parse or launch exception falls through to false.
                            return true;

                        } catch (Exception e) {
                            LogUtil.logException("MyFragment", e);
                        }
                    }

                }

                // Reached only when the intent could not be parsed or started, so the WebView
                // loads the URL itself.
                return false;

            } catch (Exception e) {
                LogUtil.logException("MyFragment", e);

                return false;
            }

        }

    }

    @Override
    public void onClick(View v) {
    }

    private void openLike() {
        showTab(0);
    }

    private void openRecent() {
        showTab(1);
    }

    @Override
    public void onPause() {

        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Reloads only when returning from a real pause while visible. The first resume after
            // creation is skipped because onHiddenChanged already handles that load.
            if (paused) {
                if (!isHidden()) {
                    LogUtil.logDebug("BaseTabFragment", "MY");

                    sendGoogleAnalyticsViewLog(url);
                    paused = false;

                    if (!ShockingDealsApplication.isLogin) {
                        FragmentController.getInstance().updateCategory("main", true);
                    } else {
                        // Unlike onHiddenChanged, this path shows no spinner and does not reset
                        // pageLoaded before reloading.
                        webView.loadUrl(url);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // homeTopFragment was found in onCreateView; if that failed, this call throws and the
            // failure is only logged.
            homeTopFragment.setCurrentTab("my");
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }
    }


    @Override
    public void onDefocusFragment() {
    }

    @Override
    public void onFocusBottomFragment() {
    }

    /**
     * Closes the wish pager that showTab opened and brings back the web body and top bar. Returns
     * 1 when it closed it, 0 when nothing was open (MainFragment then goes back to main).
     */
    @Override
    public int onBackPressed() {
        try {
            if (wishFragment == null || wishFragment.isHidden()) {
                return 0;
            }
            wishFragment.onBackPressed();
            hideFragment(wishFragment, -1, getChildFragmentManager());
            showFragment(homeTopFragment, -1, getChildFragmentManager());
            rootLayout.setVisibility(View.VISIBLE);
            return 1;
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
            return 0;
        }
    }

    public void showTab(int index) {
        try {
            // The order matters: the web body and top bar are hidden before the pager is shown,
            // and onBackPressed restores them in the reverse order.
            rootLayout.setVisibility(View.GONE);
            hideFragment(homeTopFragment, -1, getChildFragmentManager());

            // The tab index is set before the pager is shown, so it opens on the chosen list.
            wishFragment.setSelectedPos(index);

            showFragment(wishFragment, R.id.fl_my_root, getChildFragmentManager());
        } catch (Exception e) {
            LogUtil.logException("MyFragment", e);
        }
    }
}
