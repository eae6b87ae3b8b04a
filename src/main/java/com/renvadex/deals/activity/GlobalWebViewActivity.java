package com.renvadex.deals.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.dialog.PushInfoDialog;

import alarm.LocalAlarmHandler;

import com.google.gson.Gson;

import com.renvadex.contact.ContactItem;
import com.renvadex.contact.ContactView;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.detail.data.CouponOptApplyData;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.v2.model.mymenu.MyMenuData;
import com.renvadex.deals.v3.controller.DealUrlHandler;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.controller.ShakeDetector;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.custom.view.ControlWebView;
import com.renvadex.deals.v3.custom.view.PushDisableLayout;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.data.SharePrdData;
import com.renvadex.deals.v3.fragment.WishListViewTabFragment;
import com.renvadex.deals.v3.model.LoginInfoData;
import com.renvadex.deals.v3.model.preload.ExceptionUrls;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.ImageStoreManager;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.renvadex.review.PhotoMovieReviewActivity;
import com.renvadex.review.photo.UploadCallback;

import useragent.UserAgentHelper;

import accessibility.AccessibilityHelper;

import share.ShareManager;

import app.session.SyrupPayManager;

import app.provider.ProviderHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance keeps the mode it was launched with, except that POPUP becomes OTHER on its first
 * intercepted navigation. Most handlers catch every exception and log it, so a failure in one step
 * leaves the screen as it was instead of crashing.
 */
public class GlobalWebViewActivity extends BaseActivity {
    /**
     * Single-Uri upload callback answered by request code 1 in onActivityResult. It is cleared
     * right after onReceiveValue so the same callback is never answered twice.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Default page when the launching intent has no url extra. Its text after "://" is also the
     * prefix used in otherWebViewClient to spot navigations to the login page, whatever their
     * scheme.
     */
    public static final String loginUrl = HURLManager.URL_API_LOGIN;

    /**
     * headerLayout is the outer header container, and loginHeader and otherHeader are alternative
     * contents inside it; each mode branch in onCreate shows at most one of the two.
     */
    private RelativeLayout headerLayout;
    private RelativeLayout loginHeader;
    private RelativeLayout otherHeader;
    private LinearLayout popupBrowserLayout;

    private ImageButton exitButton;
    private ImageButton backButton;
    private ImageView biView;
    private ImageView progressView;

    /**
     * loginWebView is used only in LOGIN mode and is destroyed and set to null once a my-login
     * completes, which is why runJavascript and loadUrlIntoWebView check it for null before use.
     */
    private WebView loginWebView;
    private ControlWebView otherWebView;

    /**
     * Static, so it holds the URL of the last page finished by any view in any instance; both
     * onPageFinished handlers overwrite it.
     */
    public static String lastPageUrl = "";

    private RelativeLayout footerPopupLayout;
    private Button popupCloseButton;
    private LinearLayout footerOtherLayout;
    private ImageView footerHomeView;
    private ImageView footerPreviousView;
    private ImageView footerNextView;
    private ImageView footerRefreshView;

    /**
     * Holds the builder of the latest JS alert from the general view; it is replaced on every
     * alert.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Last alert or confirm result from the general view's chrome client. onBackPressed and
     * onDestroy confirm and then cancel it so the page script waiting on the dialog is released.
     */
    private JsResult pendingJsResult = null;

    private String pageUrl;
    private String pageTitle;
    private String productNumber;
    /**
     * Read from the current intent's URL_PAYMENT extra on each resume; the extra is removed right
     * after reading, so one payment URL is loaded once.
     */
    private String paymentUrl;

    /**
     * Static flag copied from the KEY_WEBVIEW_MY_LOGIN extra in onCreate; checkAutoLogin clears it
     * once it has switched from the login view to the my-page view.
     */
    private static boolean bMyLoginMode = false;
    /**
     * Static flag set by openLoginForDetailRefresh and consumed by the plain-finish path of
     * finishWithLoginCheck, where it fires detailRefreshListener once.
     */
    private static boolean bDetailRefreshPending = false;

    private Pattern urlPattern = null;

    private boolean webViewReady = false;
    /**
     * Starts as LOGIN, is set to 0 in onCreate and then takes the webview_mode_selection extra,
     * defaulting to OTHER. onCreate handles 1, 2, 3, 5 and 6 by constant and also a literal 4; any
     * other value ends the activity.
     */
    private int webViewMode = WEBVIEW_MODE_LOGIN;
    public static final int WEBVIEW_MODE_LOGIN = 1;
    public static final int WEBVIEW_MODE_OTHER = 2;
    public static final int WEBVIEW_MODE_POPUP = 3;

    /**
     * startActivitySafely uses this code when the caller is an Activity, and onActivityResult runs
     * the returned loadScript extra for it.
     */
    public static final int REQUEST_CODE_WEBVIEW = 1022;
    public static final int WEBVIEW_MODE_POPUP_BROWSER = 5;
    // popup browser without the top navigation header
    public static final int WEBVIEW_MODE_POPUP_BROWSER2 = 6;

    /**
     * Set only in onBackPressed just before the base class finishes the activity; afterwards
     * onPageLoaded stops logging screens and the JS dialog guards skip dialogs on a destroyed
     * activity.
     */
    private boolean backPressed = false;
    /**
     * Decoded contact request kept here so that, after the permission prompt,
     * onRequestPermissionsResult can still show the contact picker with it.
     */
    private String contactJson = "";
    /**
     * True when the launching intent carries EXTRA_WEBVIEW_PRODUCT_DETAIL. It keeps product-detail
     * URLs inside the WebView and stops exitActivity from opening a product detail screen again.
     */
    private boolean bFromProductDetail = false;

    /**
     * One listener serves every header and footer button and tells them apart by view id. Any
     * exception is logged, so a click on a half-initialised screen does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view){
            try {
                int id = view.getId();
                LogUtil.logDebug(TAG,"onClick(View: " + id + ")");
                // exitActivity runs first, which may finish this screen or open a product detail,
                // and then the main screen is started with the main category selected on top of
                // whatever remains.
                if (id == R.id.iv_top_logo || id == R.id.iv_global_webview_bi) {
                    exitActivity();
                    FragmentController.getInstance().updateCategory("main", true);
                    goToMainScreen();
                }
                else if (id == R.id.btn_top_back) {
                    LogUtil.logDebug(TAG,"global webview EXIT LOGIN button is clicked");
                    exitActivity();
                }
                else if (id == R.id.iv_global_webview_exit) {
                    LogUtil.logDebug(TAG,"global webview EXIT OTHER button is clicked");
                    // The exit button acts as a back button while the general view has history and
                    // only leaves the screen when there is nothing to go back to.
                    if (otherWebView.canGoBack()) {
                        otherWebView.goBack();
                    } else {
                        exitActivity();
                    }

                }
                else if (id == R.id.btn_global_webview_popup_event_close) {
                    // The popup screen name is the default label for the close event when the
                    // popup has no usable title.
                    String title = StringUtil.trimOrDefault(pageTitle, getResources().getString(R.string.ga_screen_event_popup));
                    GoogleAnalyticsTracker.getInstance().trackEvent(getResources().getString(R.string.ga_screen_event_popup)
                            , getResources().getString(R.string.ga_screen_event_popup_action_close)
                            , title);

                    exitActivity();
                }
                else if (id == R.id.iv_global_webview_footer_navigation_home) {
                    LogUtil.logDebug(TAG,"global webview footer navigation home button is clicked");
                    // Setting this flag before finishWithLoginCheck makes it open the main screen
                    // instead of just finishing, unless a login recheck or a wish-list position
                    // takes precedence.
                    bCallMainScreenActivity = true;
                    finishWithLoginCheck();
                    FragmentController.getInstance().updateCategory("main", true);
                }
                else if (id == R.id.iv_global_webview_footer_navigation_previous) {
                    LogUtil.logDebug(TAG,"global webview footer navigation previous button is clicked");
                    if (otherWebView.canGoBack()) {
                        otherWebView.goBack();
                    } else {
                        exitActivity();
                    }
                }
                else if (id == R.id.iv_global_webview_footer_navigation_next) {
                    LogUtil.logDebug(TAG,"global webview footer navigation next button is clicked");
                    // The next button is enabled only after onPageFinished finds forward history,
                    // so this is reached only when goForward has somewhere to go.
                    otherWebView.goForward();
                }
                else if (id == R.id.iv_global_webview_footer_navigation_refresh) {
                    LogUtil.logDebug(TAG,"global webview footer navigation refresh button is clicked");
                    otherWebView.reload();
                }
            } catch(Exception e){
                LogUtil.logException(TAG, e);
            }
        }
    };

    /**
     * -1 means no wish-list tab was requested; finishWithLoginCheck opens the main screen on that
     * tab only when the value is 0 or more.
     */
    private int iExitToGoToWishListPosition = -1;
    /**
     * Navigation rules for the login view. It reads the login view's forward history for the next
     * button but loads fallback URLs into the login view.
     */
    private WebViewClient loginWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                LogUtil.logDebug(TAG,"MyLoginWebViewClient.onPageFinished(WebView, " + url + ")");
                // Enabling the next button from the login view's history keeps the footer in step
                // with this view.
                lastPageUrl = url;

                if (loginWebView.canGoForward()) {
                    footerNextView.setEnabled(true);
                } else {
                    footerNextView.setEnabled(false);
                }

                // Flushes the session cookies set by the login pages to storage, so they are in
                // place for the cookie-enabled login check that may follow.
                CookieSyncManager.getInstance().sync();
                onPageLoaded(view);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                LogUtil.logInfo(TAG,"MyLoginWebViewClient.onReceivedError(WebView, " + errorCode + ", " + description + ", " + failingUrl + ")");
                showWebError(view.getContext(),errorCode, failingUrl, description);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handleSslError(handler);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (isMainPage(url)) {
                    url = "elevenstdeal://maintab/recommend";
                }

                // The header is updated from the target URL before the load is decided, so it
                // changes even when the load is cancelled.
                updateHeaderVisibility(url);

                LogUtil.logDebug(TAG,"MyLoginWebViewClient.shouldOverrideUrlLoading(WebView, address: " + url + ")");

                if (url.startsWith("deal://login/close")) {
                    LogUtil.logDebug(TAG,"Login succeed");

                    checkAutoLogin(true);

                    CartInfo.getInstance().requestItemCount();

                    return true;

                } else if (url.startsWith ("deal://")) {

                    return handleDealScheme (view, url);

                } else if (url.startsWith("http://m.shop.example/MW/Login/loginCheckForword.tmall?")) {
                    return true;
                }

                else if(url.startsWith("http") || url.startsWith("javascript")) {
                    // Defers to the default handling, which lets the WebView load web pages and
                    // javascript: URLs itself.
                    return super.shouldOverrideUrlLoading(otherWebView, url);
                }
                else if(url.startsWith("app://popupBrowser")){
                    String urlData = url.replace("app://popupBrowser/","");
                    JSONObject jsonData;

                    // An empty url field opens nothing, but the navigation is still cancelled by
                    // returning true.
                    if(urlData.startsWith("open")){
                        try {
                            urlData = urlData.replace("open/","");
                            jsonData = new JSONObject(URLDecoder.decode(urlData,"utf-8"));
                            String webViewUrl = jsonData.optString("url","");

                            if(DeviceUtil.isNotEmpty(webViewUrl)){
                                openWebView(GlobalWebViewActivity.this, webViewUrl, WEBVIEW_MODE_POPUP_BROWSER, null, jsonData.optString("title",""));
                            }
                        }catch (Exception e){
                            LogUtil.logException(TAG, e);
                        }
                        return true;

                    }else if(urlData.startsWith("close")){
                        try {
                            urlData = urlData.replace("close/","");
                            if("app://nothing".equals(urlData)){
                                exitActivity();
                                return true;
                            }

                            jsonData = new JSONObject(URLDecoder.decode(urlData,"utf-8"));
                            String type = jsonData.optString("type","");

                            // Type "url" opens pAction in a new general-mode screen; any other
                            // type hands pAction back as loadScript, which the opener runs in
                            // onActivityResult. The result is set before exitActivity so the
                            // opener receives it.
                            if ("url".equals(type)) {
                                GlobalWebViewActivity.openWebView(GlobalWebViewActivity.this, jsonData.optString("pAction",""),GlobalWebViewActivity.WEBVIEW_MODE_OTHER, null, jsonData.optString("title",""));
                            }else {
                                String code = jsonData.optString("pAction","");
                                Intent intent = new Intent();
                                intent.putExtra("loadScript", code);
                                setResult(RESULT_OK, intent);
                            }
                            exitActivity();

                        }catch (Exception e){
                            LogUtil.logException(TAG, e);
                        }
                        return true;
                    }else{
                        // Any other popupBrowser command is loaded as a page in the login view.
                        loadUrlIntoWebView(url, true);
                        return false;
                    }

                }else{
                    // Android OS URL handler
                    try {
                        // Clearing the component and selector makes the parsed intent resolve only
                        // through its action, data and categories, not to a component named in the
                        // URL.
                        Intent inUrl = Intent.parseUri(url, 0);
                        inUrl.setComponent(null);
                        inUrl.setSelector(null);
                        PackageManager packageManager = getPackageManager();
                        List<ResolveInfo> infos = packageManager.queryIntentActivities(inUrl,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        // Starts the intent only when at least one activity matches it as a
                        // default handler.
                        if ((infos == null ? false : !infos.isEmpty()) ) {
                            startActivity(inUrl);
                        }
                        // intent: scheme without a handler, fall back to the market
                        else if (inUrl != null && url.startsWith("intent:")) {
                            String packageName = inUrl.getPackage();
                            try {
                                Intent inMarket = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + packageName));
                                startActivity(inMarket);
                            } catch (ActivityNotFoundException gpe) {
                                LogUtil.logException(TAG, gpe);
                                Intent inMarket = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://play.google.com/store/apps/details?id="
                                                + packageName));
                                startActivity(inMarket);
                            }
                        }
                        // Returning true cancels the WebView load even when nothing was started,
                        // so an unmatched non-intent URL is dropped.
                        return true;
                    } catch (URISyntaxException e) {
                        LogUtil.logException(TAG, e);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logException(TAG, e);
                    } catch (NullPointerException e) {
                        LogUtil.logException(TAG, e);
                    }
                    // Reached only when parsing or starting the intent failed; the URL is then
                    // loaded into the login view.
                    loadUrlIntoWebView(url, true);
                    return false;
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

            // An unexpected exception falls through to false, which lets the WebView try the URL
            // itself.
            return false;
        } // shouldOverrideUrlLoading
    };

    /**
     * Shows native dialogs for the login page's JS alert and confirm. Returning true tells the
     * WebView the app handles the dialog, so each result must be confirmed or cancelled by the
     * dialog's buttons.
     */
    private WebChromeClient loginWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                LogUtil.logDebug(TAG,"** MyLoginWebChromeClient.onJsAlert(WebView, " + url + ", " + message + ", JsResult)");
                // No dialog is shown while the activity is closing without focus, or after back
                // was pressed on a destroyed activity, so no window is attached to a dead screen.
                if (isFinishing() && ! hasWindowFocus()) {
                    return true;
                }
                if (isActivityDestroyed() && backPressed) {
                    return true;
                }

                try {
                    // Cancelling the dialog, for example with back or an outside touch, maps to
                    // result.cancel and OK maps to result.confirm.
                    new AlertDialog.Builder(view.getContext())
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle(R.string.message_info)
                            .setMessage(message)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }

                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).show();
                } catch(Exception e){
                    LogUtil.logException(TAG, e);
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
            return true;
        }
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            try {
                LogUtil.logDebug(TAG,"** MyLoginWebChromeClient.onJsConfirm(WebView, " + url + ", " + message + ", JsResult)");
                if (isFinishing() && ! hasWindowFocus()) {
                    return true;
                }
                if (isActivityDestroyed() && backPressed) {
                    return true;
                }

                try {
                    new AlertDialog.Builder(view.getContext())
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle(R.string.message_info)
                            .setMessage(message)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }

                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }

                            }).show();
                } catch(Exception e){
                    LogUtil.logException(TAG, e);
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // The bar width is screen width times progress over 100, with the multiplication
                // done first to keep integer precision: a 1080-pixel screen at 45 percent gives
                // 1080 * 45 / 100 = 486.
                int x = ShockingDealsApplication.getScreenDimention()[0] * newProgress / 100;
                setProgressWidth(x);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Both chrome clients share handleFileChooser and its single filePathCallback field.
            return handleFileChooser(filePathCallback, fileChooserParams);
        }
    };

    /**
     * Navigation rules for the general view, used in every mode except LOGIN. It gives the payment
     * session the first chance at each URL and then dispatches by mode, file type and scheme.
     */
    private WebViewClient otherWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                LogUtil.logDebug(TAG,"MyOtherWebViewClient.onPageFinished(WebView, address: " + url + ")");
                lastPageUrl = url;
                if (otherWebView != null) {
                    if (otherWebView.canGoForward()) {
                        footerNextView.setEnabled(true);
                    } else {
                        footerNextView.setEnabled(false);

                    }
                }
                CookieSyncManager.getInstance().sync();

                // Popup pages are neither tracked nor logged as screens.
                if (webViewMode != WEBVIEW_MODE_POPUP) {
                    trackPage(url);
                    onPageLoaded(view);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }

        // Maps the finished URL to a menu and id pair for the web log, with the first match
        // winning and menu defaulting to "myPage". A URL containing the cart prefix gives ("cart",
        // "cartdetail"), the order first-step URL gives ("orderPage", "payment"), and an unmatched
        // URL logs nothing.
        private void trackPage(String url) {
            try {
                String cartUrl = ShockingDealsApplication.getInstance().getPrefixArea().getCartListPrefix();
                // Without a URL or a cart prefix there is nothing to compare, so nothing is
                // logged.
                if (url == null || cartUrl == null) return;

                String menu = "myPage";
                String id = "";
                if (url.contains(cartUrl)) {
                    menu = "cart";
                    id = "cartdetail";
                } else if (url.contains(MyMenuData.LINK_ORDER_INFO)) {
                    id = "orderlist";
                } else if (url.contains(MyMenuData.LINK_BENEFIT)) {
                    id = "couponlist";
                } else if (url.contains(MyMenuData.LINK_ALIMI)) {
                    id = "alimi";
                } else if (url.contains("MW/Order/orderBasicFirstStep.tmall")) {
                    menu = "orderPage";
                    id = "payment";
                } else if (url.contains(HURLManager.ORDER_PAY_INFO) || url.contains(HURLManager.ORDER_PAY_COMPLETE)) {
                    menu = "orderPage";
                    id = "paymentReceived";
                } else {
                    return;
                }

                Context ctx = ShockingDealsApplication.mContextApplicationGlobal;
                WebLogController.logCategoryMenu(ctx, menu, id);

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                LogUtil.logDebug(TAG,"MyOtherWebViewClient.onPageStarted(WebView, address: " + url + ")");

                updateHeaderVisibility(url);

                // The cache mode stays LOAD_NO_CACHE for later loads in this view, since
                // setupWebView sets LOAD_DEFAULT only once at creation.
                if (url.startsWith("https://")) {
                    otherWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }

                // The app's own deep-link scheme is started as an activity here, and
                // super.onPageStarted is skipped for it.
                if (url.startsWith("elevenstdeal")) {
                    try {
                        Intent intent = Intent.parseUri(url, 0);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch(Exception e){
                        LogUtil.logException(TAG, e);
                    }

                } else {
                    try {
                        // The parsed query names are thrown away; the call only puts a malformed
                        // URL into the log.
                        Uri.parse(url).getQueryParameterNames();
                    }catch (Exception e){
                        LogUtil.logException(TAG, e);
                    }
                    super.onPageStarted(view, url, favicon);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                LogUtil.logInfo(TAG,"MyOtherWebViewClient.onReceivedError(WebView, " + errorCode + ", " + description + ", " + failingUrl + ")");
                showWebError(view.getContext(),errorCode, failingUrl, description);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Both views share the same SSL decision in handleSslError.
            try {
                handleSslError(handler);
            } catch(Exception e){
                LogUtil.logException(TAG, e);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (isMainPage(url)) {
                    url = "elevenstdeal://maintab/recommend";
                }

                LogUtil.logDebug(TAG,"MyOtherWebViewClient.shouldOverrideUrlLoading(WebView, address: " + url + ")");

                updateHeaderVisibility(url);

                try {
                    // The payment session sees every URL first; true means it consumed the URL and
                    // the WebView must not load it.
                    boolean result = ProviderHolder.getInstance().getSession().shouldOverrideUrl(view, url);

                    if (result) {
                        LogUtil.logDebug(TAG, "gSyrupPay shouldOverrideUrlLoadin return true, " + url + ")");
                        return true;
                    }

                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }

                // The first navigation out of a popup turns this screen into a normal general-mode
                // browser: mode switches to OTHER, the general header and navigation footer
                // appear, a click event and depth path are logged, and the URL is loaded here.
                if (webViewMode == WEBVIEW_MODE_POPUP) {
                    LogUtil.logDebug(TAG,"currently is IN WEBVIEW_MODE_POPUP, so switch to WEBVIEW_MODE_OTHER mode");
                    String title = StringUtil.trimOrDefault(pageTitle, getResources().getString(R.string.ga_screen_event_popup));

                    GoogleAnalyticsTracker.getInstance().trackEvent(getResources().getString(R.string.ga_screen_event_popup)
                            , getResources().getString(R.string.ga_screen_event_popup_action_click)
                            , title);
                    webViewMode = WEBVIEW_MODE_OTHER;
                    headerLayout.setVisibility(View.VISIBLE);
                    loginHeader.setVisibility(View.GONE);
                    otherHeader.setVisibility(View.VISIBLE);

                    footerOtherLayout.setVisibility(View.VISIBLE);
                    footerPopupLayout.setVisibility(View.GONE);

                    WebLogController.logDepthPath(ShockingDealsApplication.mContextApplicationGlobal, "marketingArea", "fullscreenPopup", "event");

                    loadUrlIntoWebView(url, false);
                    return false;

                } else if (url.endsWith(".mp4") // video
                        || url.endsWith(".m3u8") // video
                        || url.endsWith(".3gp") // video
                        || url.endsWith(".ts") // video
                        || url.endsWith(".webm") // video
                        || url.endsWith(".mkv") // video
                        ) {
                    try{
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(url);
                        i.setDataAndType(data, "video/*");
                        startActivity(i);
                    } catch(Exception e) {
                        LogUtil.logErrorWithException(TAG, "Fail to play video.", e);
                    }
                    loadUrlIntoWebView(url, false);
                    return false;

                } else if (url.startsWith("deal://")) { // Deal scheme
                    return handleDealScheme (view, url);

                } else if (url.startsWith("http")) {

                    String string = url.substring(url.indexOf("://") + 3);
                    String strLogin = loginUrl.substring(loginUrl.indexOf("://") + 3);
                    if (string.startsWith(strLogin)) {
                        LogUtil.logDebug(TAG,"this is LOGIN URL, so call LOGIN CHECK API before finish this activity !!!!");
                        bOtherWebViewForwardedToLoginPage = true;
                        loadUrlIntoWebView(url, false);
                        return false;
                    }
                }

                // Product detail URLs open the native detail screen, or load in this view when
                // this screen was opened from product detail.
                if (url.contains("shop.example/MW/Product/productBasicInfo.tmall?")) {
                    openProductDetail(view.getContext(), url);
                    return true;
                }
                else if (url.startsWith("https://www.facebook.com/dialog/return/close")) {
                    // This dialog-close return URL simply closes the screen.
                    try {
                        finish();
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                    return true;
                } else if(url.startsWith("app://popupBrowser")) {
                    // Unlike the login view's handler, open here uses general mode and does not
                    // check for an empty url.
                    String urlData = url.replace("app://popupBrowser/","");
                    JSONObject jsonData;

                    if(urlData.startsWith("open")){
                        try {
                            urlData = urlData.replace("open/","");
                            jsonData = new JSONObject(URLDecoder.decode(urlData,"utf-8"));
                            openWebView(GlobalWebViewActivity.this, jsonData.optString("url",""), WEBVIEW_MODE_OTHER, null, jsonData.optString("title",""));
                        }catch (Exception e){
                            LogUtil.logException(TAG, e);
                        }
                        return true;

                    }else if(urlData.startsWith("close")){
                        try {
                            urlData = urlData.replace("close/","");
                            if("app://nothing".equals(urlData)){
                                exitActivity();
                            } else {
                                jsonData = new JSONObject(URLDecoder.decode(urlData,"utf-8"));
                                String type = jsonData.optString("type","");

                                if ("url".equals(type)) {
                                    GlobalWebViewActivity.openWebView(GlobalWebViewActivity.this, jsonData.optString("pAction",""),GlobalWebViewActivity.WEBVIEW_MODE_OTHER, null, jsonData.optString("title",""));
                                }else {
                                    String code = jsonData.optString("pAction","");
                                    Intent intent = new Intent();
                                    intent.putExtra("loadScript", code);
                                    setResult(Activity.RESULT_OK, intent);
                                }
                                exitActivity();
                            }

                        }catch (Exception e){
                            LogUtil.logException(TAG, e);
                        }
                        return true;
                    }else{
                        loadUrlIntoWebView(url, false);
                        return false;
                    }
                } else if (url.startsWith("tel:")) {
                    // tel: links ask for confirmation before the dialer opens.
                    showCallDialog(url);
                    return true;

                } else if (url.startsWith("app://")) {
                    // hide and show toggle both the native header and the footer navigation for
                    // the payment pages.
                    if ("app://11pay/hide".equals(url)) {
                        // Native Header 숨기기
                        findViewById(R.id.rl_global_webview_header).setVisibility(View.GONE);
                        findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.GONE);
                    } else if ("app://11pay/show".equals(url)) {
                        // Native Header 보이기
                        findViewById(R.id.rl_global_webview_header).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.VISIBLE);
                    }
                    else if (url.startsWith("app://shareObject/")) {
                        // The decoded JSON must contain title, message, linkUrl and imageUrl,
                        // since getString throws for a missing key and the share is then skipped.
                        // linkUrl is used both as the detail URL and the link URL.
                        try {
                            //url decode
                            url = url.replace("app://shareObject/", "");
                            String decoded = URLDecoder.decode(url, "UTF8");
                            JSONObject shareObj = new JSONObject(decoded);
                            SharePrdData data = new SharePrdData();

                            data.setTitle(shareObj.getString("title"));
                            data.setMessage(shareObj.getString("message"));
                            data.setDetailUrl(shareObj.getString("linkUrl"));
                            data.setLinkUrl(shareObj.getString("linkUrl"));
                            data.setImageUrl(shareObj.getString("imageUrl"));

                            ShareManager.getInstance().share(GlobalWebViewActivity.this, data, "minimall");
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    } else if (url.startsWith("app://browser/")) {
                        handleBrowserCommand(url.replace("app://browser/", ""));
                    } else if (url.startsWith("app://didChangedBasketCounting")) {
                        updateBasketCount(url);
                    } else if(url.startsWith("app://coupon_download_popup_close")){
                        // Tells the opener the coupon popup closed with realTimeYn true before the
                        // screen exits.
                        setResult(RESULT_OK, new Intent().putExtra("realTimeYn", true));
                        exitActivity();
                    } else if(url.startsWith("app://openBrowserFromDialog/")){
                        // The rest after the prefix is loaded as a URL in this view.
                        url = url.replace("app://openBrowserFromDialog/","");
                        loadUrlIntoWebView(url, false);
                        return false;
                    }
                    return true;
                }
                else if (url.startsWith("vguardcheck")) {
                    // vguardcheck URLs are swallowed without any action.
                    return true;
                }
                else if(url.startsWith("http") || url.startsWith("javascript")) {
                    return super.shouldOverrideUrlLoading(otherWebView, url);
                }
                else {
                    // Android OS URL handler
                    try {
                        // Same Android intent fallback as the login view, except that failures
                        // load the URL into the general view.
                        Intent inUrl = Intent.parseUri(url, 0);
                        inUrl.setComponent(null);
                        inUrl.setSelector(null);
                        PackageManager packageManager = getPackageManager();
                        List<ResolveInfo> infos = packageManager.queryIntentActivities(inUrl,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if ((infos == null ? false : !infos.isEmpty()) ) {
                            startActivity(inUrl);
                        }
                        // intent: scheme without a handler, fall back to the market
                        else if (inUrl != null && url.startsWith("intent:")) {
                            String packageName = inUrl.getPackage();
                            try {
                                Intent inMarket = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=" + packageName));
                                startActivity(inMarket);
                            } catch (ActivityNotFoundException gpe) {
                                LogUtil.logException(TAG, gpe);
                                Intent inMarket = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://play.google.com/store/apps/details?id="
                                                + packageName));
                                startActivity(inMarket);
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        LogUtil.logException(TAG, e);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logException(TAG, e);
                    } catch (NullPointerException e) {
                        LogUtil.logException(TAG, e);
                    }
                    loadUrlIntoWebView(url, false);
                    return false;
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

            // An unexpected exception lets the WebView try the URL itself.
            return false;
        } // shouldOverrideUrlLoading (other)

        // Asks before dialing a tel: URL. ACTION_DIAL only opens the dialer with the number filled
        // in, so no call permission is involved.
        private void showCallDialog(final String url) {
            try {
                // Stricter than the JS dialog guard: the dialog needs both a live activity and
                // window focus.
                if (isFinishing() || !hasWindowFocus()) {
                    return;
                }

                new AlertDialog.Builder(GlobalWebViewActivity.this)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(R.string.message_info)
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
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url) ));
                            }
                        })
                        .setNegativeButton(R.string.btn_text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } catch(Exception e){
                LogUtil.logException(TAG, e);
            }
        }

        private void updateBasketCount(String url) {
            try {
                if (url.startsWith("app://didChangedBasketCounting")) {
                    String decodUrl = URLDecoder.decode(url.replace("app://didChangedBasketCounting", ""), "utf-8");
                    decodUrl = decodUrl.substring(decodUrl.indexOf("/") + 1);
                    JSONObject jsonObject = new JSONObject(decodUrl);
                    String count = jsonObject.optString("count");
                    CartInfo.getInstance().setItemCount(count);

                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // A form resubmission is always sent again without asking the user.
            resend.sendToTarget();
        }
    };
    /**
     * Same dialogs as the login chrome client, but it stores each result in pendingJsResult first,
     * even when no dialog is shown, and confirms the result when the dialog fails to open so the
     * page script is not left waiting.
     */
    private WebChromeClient otherWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                LogUtil.logDebug(TAG,"** MyOtherWebChromeClient.onJsAlert(WebView, " + url + ", " + message + ", JsResult)");
                LogUtil.logInfo("AndroidRuntime","isFinishing " + isFinishing());
                LogUtil.logInfo("AndroidRuntime","hasWindowFocus " + hasWindowFocus());
                LogUtil.logInfo("AndroidRuntime","isActivityDestroy " + isActivityDestroyed());
                LogUtil.logInfo("AndroidRuntime","isBackPressed " + backPressed);

                // Stored before the guards so that back or destroy can still release the result
                // when the dialog is skipped.
                pendingJsResult = result;
                if (isFinishing() && ! hasWindowFocus()) {
                    return true;
                }

                if (isActivityDestroyed() && backPressed) {
                    return true;
                }

                try {
                    dialogBuilder = new AlertDialog.Builder(view.getContext());
                    dialogBuilder
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle(R.string.message_info)
                            .setMessage(message)

                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }

                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .show();
                } catch(Exception e){
                    LogUtil.logException(TAG, e);
                    // Any failure while building or showing the alert confirms it.
                    result.confirm();
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
            return true;
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            try {
                LogUtil.logDebug(TAG,"** MyOtherWebChromeClient.onJsConfirm(WebView, " + url + ", " + message + ", JsResult)");
                pendingJsResult = result;
                if (isFinishing() && ! hasWindowFocus()) {
                    return true;
                }
                if (isActivityDestroyed() && backPressed) {
                    return true;
                }

                try {
                    new AlertDialog.Builder(view.getContext())
                            .setIcon(R.drawable.ic_launcher)
                            .setTitle(R.string.message_info)
                            .setMessage(message)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }

                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }

                            }).show();
                } catch (WindowManager.BadTokenException e){
                    LogUtil.logException(TAG, e);
                    // Only a bad window token confirms here; other exceptions reach the outer
                    // catch and leave the result pending.
                    result.confirm();
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                int x = ShockingDealsApplication.getScreenDimention()[0] * newProgress / 100;
                setProgressWidth(x);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return handleFileChooser(filePathCallback, fileChooserParams);
        }
    };

    /**
     * Single-use callback for a permission request; it receives true only when every requested
     * permission is granted.
     */
    public interface PermissionResultListener {
        void onResult(boolean granted);
    }

    /**
     * Set by createImageFile to the new photo file's path and to the page open at capture time.
     */
    String cameraImagePath;
    String cameraPageUrl;
    /**
     * Pending Uri[] callback of the WebView file chooser. handleFileChooser replaces it,
     * showPermissionDialog and launchCamera answer it with null when they cannot continue, and
     * onActivityResult answers it for request code 2.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Answers the stored permissionCallback first, whatever the request code, and then handles
     * codes 0 for contacts and 100 to 102 for the payment plugin.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // A granted result of true needs every entry granted. If the arrays are empty, as when
            // a request is interrupted, the loop does not run and true is passed.
            if (permissionCallback != null) {
                boolean granted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                permissionCallback.onResult(granted);
                permissionCallback = null;
            }

            switch (requestCode) {
                // Code 0 is the contacts request from handleDealScheme. When no rationale is to be
                // shown, the request was either granted, so the picker opens, or refused without
                // further asking, so a dialog offers the app's settings screen. When a rationale
                // is to be shown, nothing happens.
                case 0:
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(GlobalWebViewActivity.this, Manifest.permission.READ_CONTACTS)) {
                        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            showContactView(contactJson);
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(GlobalWebViewActivity.this);
                        builder.setTitle("");
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent();

                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getApplication().getPackageName()));

                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                } catch (Exception ex) {
                                    LogUtil.logException(TAG, ex);
                                }

                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setMessage("해당 기능을 사용하려면 권한이 필요합니다.");
                        builder.show();
                    }
                    break;
                // 100, 101 and 102 come from checkPermission for camera, SMS and phone state in
                // the payment plugin; a denial only shows a toast.
                case 100:
                case 101:
                case 102:
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "해당 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private boolean handleDealScheme(WebView view, String url) {
        try {
            // The matcher is created up front, but find() runs only for the contact and saveImage
            // commands that need group 3.
            Matcher matcher = urlPattern.matcher(url);
            LogUtil.logDebug(TAG, "** dealPageStart url=" + url);

            // Here the login check only updates state and does not finish the screen.
            if (url.startsWith("deal://login/close") || url.startsWith("deal://login/complete")) {
                LogUtil.logDebug(TAG, "** Login succeed");
                checkAutoLogin(false);
                return true;
            } else if (url.startsWith("deal://webview/close")) {
                LogUtil.logDebug(TAG, "** QNA CANCEL");
                exitActivity();
                return true;
            } else if (url.startsWith("deal://board/qna/complete")) {
                LogUtil.logDebug(TAG, "** QNA OK");
                setResult(RESULT_OK);
                exitActivity();
                return true;
            } else if (url.startsWith("deal://login/adultcertify/success")) {
                // The adult-check outcome is stored in the application, a product detail is
                // started with flag 4 or 5 and this screen finishes.
                ShockingDealsApplication.isAdultAuth = true;
                ProductDetailActivity.startDetailWithFlag(this, productNumber, 4, false);
                finish();
                return true;
            } else if (url.startsWith("deal://login/adultcertify/fail")) {
                ShockingDealsApplication.isAdultAuth = false;
                ProductDetailActivity.startDetailWithFlag(this, null, 5, false);
                finish();
                return true;
            } else if (url.startsWith("deal://openBrowser/")) {
                String realUrl = url.replace("deal://openBrowser/", "");
                if (DeviceUtil.isNotEmpty(realUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(realUrl));
                    startActivity(intent);
                }
                return true;
            } else if (url.startsWith("deal://popupBrowser/open/")) {
                openWebView(this, url.replace("deal://popupBrowser/open/", ""), WEBVIEW_MODE_POPUP_BROWSER, null, null);
                return true;
            } else if (url.startsWith("deal://request/deviceid")) {
                // The device id goes back to the page through its requestDeviceId function, always
                // in the general view.
                String deviceId = DeviceUtil.getDeviceId(getApplicationContext());
                if (deviceId != null) {
                    otherWebView.loadUrl("javascript:requestDeviceId('" + deviceId + "')");
                }
                return true;
            } else if (url.startsWith("deal://localalarm")) {
                LocalAlarmHandler.getInstance().handleUrl(view, url);
                return true;
            } else if (url.startsWith("deal://photoReview/")) {
                handlePhotoReview(url.replace("deal://photoReview/", ""), this);
                return true;
            } else if (url.startsWith("deal://sellerReview/")) {
                handleSellerReview(url.replace("deal://sellerReview/", ""), this);
                return true;
            } else if (url.startsWith("deal://contact/")) {
                // Without a match there is no group 3 to read, so false is returned and the URL
                // goes to the WebView.
                if (!matcher.find()) {
                    return false;
                }
                String command = matcher.group(3);
                if (command.startsWith("open")) {
                    try {
                        // replaceAll removes every "open/" in the decoded text, not only the
                        // leading one.
                        contactJson = URLDecoder.decode(command, "utf-8").replaceAll("open/", "");
                        // From Android 6 the runtime permission is checked directly with request
                        // code 0; on older versions a stored-consent dialog under the contacts
                        // preference key stands in for the request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                showContactView(contactJson);
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                            }
                        } else {
                            // Before Android 6 the listener fires directly from the consent
                            // dialog, and a refusal shows a plain notice with nothing more to do.
                            requestPermissionsWithDialog(new String[]{Manifest.permission.READ_CONTACTS}, "주소록",
                                    getResources().getString(R.string.permission_info_contact),
                                    new String[]{"SPF_BLOW_M_PERMISSION_READ_CONTACTS"}, new PermissionResultListener() {
                                        @Override
                                        public void onResult(boolean granted) {
                                            try {
                                                if (granted) {
                                                    showContactView(contactJson);
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(GlobalWebViewActivity.this);
                                                    builder.setCancelable(true);
                                                    builder.setMessage("해당 기능을 사용하려면 권한이 필요합니다.");
                                                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    builder.show();
                                                }
                                            } catch (Exception e) {
                                                LogUtil.logException(TAG, e);
                                            }
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                } else if (command.startsWith("close")) {
                    closeContactView();
                }
                return true;
            } else if (url.startsWith("deal://coupon_popup_close")) {
                // Closes the coupon popup screen without setting a result.
                LogUtil.logDebug(TAG, "COUPON POPUP CLOSE");
                exitActivity();
                return true;
            } else if (url.startsWith("deal://coupon_popup")) {
                // getQueryParameter already decodes once, and the value is decoded again before
                // Gson parses it. The result is posted on the EventBus; a missing or unparsable
                // value returns false so the WebView gets the URL.
                String applyJson = Uri.parse(url).getQueryParameter("applyJson");
                if (applyJson != null) {
                    try {
                        String decoded = URLDecoder.decode(applyJson, "UTF-8");
                        CouponOptApplyData data = new Gson().fromJson(decoded, CouponOptApplyData.class);
                        if (data != null) {
                            EventBus.getDefault().post(data);
                            return true;
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
                return false;
            } else if (url.startsWith("deal://webview/open")) {
                try {
                    String targetUrl = url.replace("deal://webview/open", "");
                    if (!targetUrl.startsWith("http")) {
                        targetUrl = targetUrl.substring(1);
                    }
                    LogUtil.logDebug(TAG, "goto URL : " + targetUrl);
                    loadUrlIntoWebView(targetUrl, false);
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
                return true;
            } else if (url.startsWith("deal://setting/open")) {
                // Request code 3 makes onActivityResult call exitActivity when the settings screen
                // returns.
                Intent intent = new Intent(this, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 3);
                return true;
            } else if (url.startsWith("deal://my/like")) {
                goToLikedProducts();
                return true;
            } else if (url.startsWith("deal://my/recent")) {
                goToRecentProducts();
                return true;
            } else if (url.startsWith("deal://browser/")) {
                handleBrowserCommand(url.replace("deal://browser/", ""));
                return true;
            } else if (url.startsWith("deal://login/open")) {
                // Opens the login prefix page in a new LOGIN-mode screen and leaves this one as it
                // is.
                openWebView(this, ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix(), WEBVIEW_MODE_LOGIN, null, null);
                return true;
            } else if (url.startsWith("deal://saveImage")) {
                if (matcher.find()) {
                    String[] params = matcher.group(3).split("/");
                    if (params.length > 0) {
                        saveImage(params);
                    }
                }
                return true;
            }

            // Deal URLs not matched above are handled, or refused, by the shared URL handler.
            return DealUrlHandler.handleUrl(this, url, view);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            return false;
        }
    }

    /**
     * Decodes the first segment as JSON and gives it to ImageStoreManager; an empty segment saves
     * nothing.
     */
    private void saveImage(String[] params) {
        try {
            String json = URLDecoder.decode(params[0], "utf-8");
            if (json != null && json.length() != 0) {
                ImageStoreManager.saveImage(this, new JSONObject(json));
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    public void handlePhotoReview(String contents, Activity activity) {
        try {
            contents = URLDecoder.decode(contents, "utf-8");
            // Must be set before start() so the review screen already has a callback when it
            // reports back.
            PhotoMovieReviewActivity.reviewCallback = new UploadCallback() {
                @Override
                public void onViewAttached(View selectedView) {

                }

                @Override
                public void onSuccess(JSONObject body) {
                    try {
                        // A body without a status object throws here; the exception is logged and
                        // no redirect happens.
                        JSONObject status = body.optJSONObject("status");
                        String pageRedirect = status.optString("pageRedirect");
                        if (pageRedirect.startsWith("app://browser/")) {
                            handleBrowserCommand(pageRedirect.replace("app://browser/", ""));
                        } else {
                            otherWebView.loadUrl(pageRedirect);
                        }

                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onFailure(JSONObject body) {
                    try {
                        JSONObject status = body.optJSONObject("status");
                        String pageRedirect = status.optString("pageRedirect");
                        if (pageRedirect.startsWith("app://browser/")) {
                            handleBrowserCommand(pageRedirect.replace("app://browser/", ""));
                        } else {
                            otherWebView.loadUrl(pageRedirect);
                        }

                        // When the failure carries a seller rating upload URL, the same redirect
                        // is applied a second time.
                        if (StringUtil.isNotBlank(status.optString("sellerRatingUploadUrl"))) {
                            if (pageRedirect.startsWith("app://browser/")) {
                                handleBrowserCommand(pageRedirect.replace("app://browser/", ""));
                            } else {
                                otherWebView.loadUrl(pageRedirect);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onFinished() {
                    LogUtil.logWarning(TAG, "photoMovieReviewFailed");
                }

                @Override
                public void onCanceled() {
                    LogUtil.logWarning(TAG, "photoMovieReviewCanceled");
                }
            };

            // appName, prefKey
            PhotoMovieReviewActivity.start(getString(R.string.app_name), "SHARED_PREFERENCES_SHOCKING_DEAL", activity, contents, true);
            LogUtil.logVerbose(TAG, contents);

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "Fail to photoReview. ", e);
        }

    }

    /**
     * Same flow as handlePhotoReview, but it starts the review screen with the last flag false and
     * treats failure exactly like success.
     */
    private void handleSellerReview(String contents, Activity activity) {
        try {
            contents = URLDecoder.decode(contents, "utf-8");
            PhotoMovieReviewActivity.reviewCallback = new UploadCallback() {
                @Override
                public void onViewAttached(View selectedView) {

                }

                @Override
                public void onSuccess(JSONObject body) {
                    try {
                        JSONObject status = body.optJSONObject("status");
                        String pageRedirect = status.optString("pageRedirect");
                        if (pageRedirect.startsWith("app://browser/")) {
                            handleBrowserCommand(pageRedirect.replace("app://browser/", ""));
                        } else {
                            otherWebView.loadUrl(pageRedirect);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onFailure(JSONObject body) {
                    try {
                        // Failure reuses the success redirect.
                        onSuccess(body);
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onFinished() {
                    LogUtil.logWarning(TAG, "photoMovieReviewFailed");
                }

                @Override
                public void onCanceled() {
                    LogUtil.logWarning(TAG, "photoMovieReviewCanceled");
                }
            };

            // appName, prefKey
            PhotoMovieReviewActivity.start(activity.getResources().getString(R.string.app_name), "SHARED_PREFERENCES_SHOCKING_DEAL", activity, contents, false);
            LogUtil.logVerbose(TAG, contents);

        } catch (Exception e) {
            LogUtil.logErrorWithException(TAG, "Fail to photoReview. " + e.getMessage(), e);
        }
    }


    /**
     * The contact picker most recently shown; closeContactView animates this one out.
     */
    private ContactView contactView;
    /**
     * Builds a ContactView inside fl_contactView from JSON such as
     * {"min":"1","max":"5","contactList":[{"name":"A","phone":"010"}]}, giving min 1, max 5 and
     * one preset item to construct(). The view is added before parsing, so on bad JSON it stays
     * attached without being constructed.
     */
    public void showContactView(String contents) throws Exception {
        try {
            final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_contactView);
            // Each call adds a new picker to the frame; closeContactView removes every child of
            // that frame.
            contactView = new ContactView(getApplicationContext());
            frameLayout.addView(contactView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            JSONObject jsonData = new JSONObject(contents);
            String min = jsonData.optString("min");
            String max = jsonData.optString("max");
            JSONArray contactList = jsonData.optJSONArray("contactList");

            // min and max arrive as strings; a missing or non-numeric value throws here, and the
            // picker is then not constructed.
            int pMin = Integer.parseInt(min);
            int pMax = Integer.parseInt(max);

            List<ContactItem> itemList = new ArrayList<ContactItem>();

            for (int i = 0; contactList != null && i < contactList.length(); i++) {
                JSONObject obj = contactList.optJSONObject(i);
                ContactItem contact = new ContactItem();
                contact.setPhone(obj.optString("phone"));
                contact.setName(obj.optString("name"));
                itemList.add(contact);
            }

            contactView.setOnContactViewCallback(new ContactView.ContactViewCallback() {
                @Override
                public void onComplete(final ContactView view, List<ContactItem> itemList) {
                    try {
                        closeContactView();

                        JSONObject data = new JSONObject();
                        JSONArray array = new JSONArray();

                        for (ContactItem item : itemList) {
                            JSONObject object = new JSONObject();
                            object.put("name", item.getName());
                            object.put("phone", item.getPhone());
                            array.put(object);
                        }
                        data.put("contactList", array);
                        String json = data.toString();
                        // The result JSON is URL-encoded before it goes into the single-quoted
                        // script argument, so quotes in names cannot break the script; the page
                        // function is expected to decode it.
                        runJavascript("tmall.order.dlvInfo.contactList('" + URLEncoder.encode(json, "utf-8") + "');", false);

                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onClose(final ContactView view) {
                    closeContactView();
                }
            });

            Animation bottomUp = AnimationUtils.loadAnimation(GlobalWebViewActivity.this, R.anim.slide_in_bottom);
            contactView.startAnimation(bottomUp);
            contactView.construct(GlobalWebViewActivity.this, pMin, pMax, itemList);

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Slides the current picker out and, once the animation ends, removes every child of its
     * parent frame.
     */
    public void closeContactView() {
        try {
            final FrameLayout parent = (FrameLayout) findViewById(R.id.fl_contactView);
            if (parent != null && contactView != null) {
                // The local copy keeps the animation-end handler tied to this picker even if the
                // field is replaced before the animation ends.
                final ContactView contactView = this.contactView;
                Animation slideToBottom = AnimationUtils.loadAnimation(GlobalWebViewActivity.this, R.anim.slide_out_bottom);
                slideToBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // Runs after the slide-out so the view disappears only once the animation has
                    // played.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((ViewGroup) contactView.getParent()).removeAllViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                this.contactView.startAnimation(slideToBottom);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Back and forward leave the screen when there is no history in that direction, top scrolls to
     * the top, refresh reloads, and any other command is ignored.
     */
    private void handleBrowserCommand(String command) {
        try {
            if ("back".equals(command)) {
                if (otherWebView != null) {
                    if (otherWebView.canGoBack()) {
                        otherWebView.goBack();
                    } else {
                        exitActivity();
                    }
                }
            } else if ("forward".equals(command)) {
                if (otherWebView != null) {
                    if (otherWebView.canGoForward()) {
                        otherWebView.goForward();
                    } else {
                        exitActivity();
                    }
                }
            } else if ("top".equals(command)) {
                if (otherWebView != null) {
                    otherWebView.scrollTo(0, 0);
                }
            } else if ("refresh".equals(command)) {
                if (otherWebView != null) {
                    otherWebView.reload();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Leaves the screen, opening the product detail first when this screen was not opened from
     * one. POPUP mode finishes at once with a slide-out-to-top transition and skips the login
     * check; every other mode goes through finishWithLoginCheck.
     */
    private void exitActivity() {
        try {
            // 상품상세에서 진입한 주소가 아닌 경우, 상품상세를 띄운다
            if (!bFromProductDetail && productNumber != null) {
                // A blank product number opens no detail screen.
                if (productNumber != null && 0 < productNumber.length()) {
                    LogUtil.logDebug(TAG, "exitActivity(), sProductNumber: " + productNumber);
                    ProductDetailActivity.startDetailSimple(this, productNumber);
                }
            }

            if (WEBVIEW_MODE_POPUP == webViewMode) {
                overridePendingTransition(0, R.anim.slide_out_to_top);
                finish();
            } else {
                // The popup browser modes set their closing transition before finishWithLoginCheck
                // finishes.
                if (WEBVIEW_MODE_POPUP_BROWSER == webViewMode || WEBVIEW_MODE_POPUP_BROWSER2 == webViewMode) {
                    this.overridePendingTransition(R.anim.fade_in, R.anim.slide_in_from_left);
                }
                finishWithLoginCheck();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Content URI of the pending camera photo, set by launchCamera and used when the camera
     * returns no data. It is cleared after each file result.
     */
    private Uri cameraUri = null;

    /**
     * The payment session sees each result first. Then code 1 answers the single-file callback,
     * code 2 the file chooser or camera, REQUEST_CODE_WEBVIEW runs a script returned by a child
     * popup, and code 3, the settings screen, leaves this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // True means the payment session consumed the result and nothing else may act on it.
            boolean result = ProviderHolder.getInstance().getSession().onActivityResult(requestCode, resultCode, data);

            if (result) {
                return;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        try {
            // Code 1 gives a picked file only on RESULT_OK with data, and null otherwise, which
            // signals cancellation.
            if (requestCode == 1) {
                if (fileUploadCallback == null) {
                    return;
                }
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
                cameraUri = null;

            } else if (requestCode == 2) {
                if (filePathCallback == null) {
                    return;
                }

                // A camera writing to EXTRA_OUTPUT may return no data intent, so one carrying
                // cameraUri is built and parseFileChooserResult yields that single photo URI on
                // RESULT_OK.
                if (data == null) {
                    data = buildCameraResultIntent();
                }

                Uri[] results = parseFileChooserResult(resultCode, data);

                // The callback is answered only from Lollipop on, but it is cleared in every case
                // so the next chooser starts clean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(results);
                }

                filePathCallback = null;
                cameraUri = null;

            } else if (requestCode == REQUEST_CODE_WEBVIEW) { // popup webview returning a script to run
                // A child popup that closed with a pAction script returns it as loadScript, and
                // the script is run in this screen's general view.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        runJavascript(data.getStringExtra("loadScript"), false);
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            } else if (requestCode == 3) {
                // Returning from settings leaves this screen as well.
                exitActivity();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Wraps cameraUri in an otherwise empty intent so the file-chooser parsing sees the photo as
     * the result data.
     */
    private Intent buildCameraResultIntent() {
        Intent intent = new Intent();

        intent.setData(cameraUri);

        return intent;
    }

    // Check if user is now logged or not
    private void checkAutoLogin(final boolean bFinishWhenFinished) {
        // Asks the server whether the session is logged in and copies the answer into the
        // application's login statics. When bFinishWhenFinished is true it then either switches
        // from the login view to the my-page view, in my-login mode, or leaves through
        // exitActivity. The request runs asynchronously, so everything after it happens later in
        // onResponse; onError does nothing, so on a failed request the screen stays open.
        try {
            // Insert deviceId to the URL
            String sUrl = HURLManager.URL_API_CHECK_AUTO_LOGIN.replace("{{deviceId}}", DeviceUtil.getDeviceId(this));
            // The device id fills the {{deviceId}} placeholder, and the fixed mode and service
            // version are appended as extra query parameters.
            sUrl = sUrl + "&mode=select&serviceVersion=1";

            // A GET with cookies enabled, so the session cookies from the login pages decide the
            // answer; the response is read as euc-kr.
            new RequestUtil().setCharset("euc-kr").setUsePost(false).setCookieEnabled(true).getString2(sUrl, new RequestUtil.StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson mapper = new Gson();
                        LoginInfoData data = mapper.fromJson(response, LoginInfoData.class);

                        // Member details and segment info are updated only for a logged-in answer;
                        // a logged-out answer only clears isLogin.
                        if (data != null) {

                            ShockingDealsApplication.isLogin = data.isLogin();
                            LogUtil.logDebug(TAG, "----- Change ShockingDealsApplication.isLogin=" + ShockingDealsApplication.isLogin);
                            if (ShockingDealsApplication.isLogin) {
                                ShockingDealsApplication.isAutoLogin = data.isAutoLogin();
                                ShockingDealsApplication.sId = data.getMemberInfo().getId();
                                ShockingDealsApplication.sMemName = data.getMemberInfo().getName();
                                ShockingDealsApplication.memNumber = Integer.toString(data.getMemberInfo().getNumber());

                                // Stores the member's segment sort info when present and otherwise
                                // removes stored customized data.
                                if (data.getMemberInfo().getSegmentSortInfo() != null) {
                                    CustomizedDataManager.getInstance().setSegmentSortInfo(GlobalWebViewActivity.this, data.getMemberInfo().getSegmentSortInfo());
                                } else {
                                    CustomizedDataManager.getInstance().removeCustomizedData(GlobalWebViewActivity.this);
                                }
                            }
                        }

                        // Runs even when the response could not be mapped to data, so a finish
                        // request is always followed by a switch or an exit.
                        if (bFinishWhenFinished) {
                            if (bMyLoginMode) {
                                bMyLoginMode = false;
                                String url = ShockingDealsApplication.getInstance().getPrefixArea().getMyTabPrefix();
                                if (url == null || url.isEmpty()) url = HURLManager.MY_PAGE_URL;
                                String param = "?appVCA=" + DeviceUtil.getAppVersionCode(GlobalWebViewActivity.this);
                                url += param;
                                footerOtherLayout.setVisibility(View.VISIBLE);
                                footerPopupLayout.setVisibility(View.GONE);
                                loadUrlIntoWebView(pageUrl, false);
                                loginWebView.setVisibility(View.GONE);
                                otherWebView.setVisibility(View.VISIBLE);
                                loginHeader.setVisibility(View.GONE);
                                otherHeader.setVisibility(View.VISIBLE);
                                popupBrowserLayout.setVisibility(View.GONE);
                                updateHeaderVisibility(url);
                                otherWebView.loadUrl(url);
                                // The login view is cleared, destroyed and set to null after the
                                // switch, so later code must test loginWebView for null.
                                loginWebView.clearCache(true);
                                loginWebView.clearHistory();
                                loginWebView.removeAllViews();
                                loginWebView.destroy();
                                loginWebView = null;
                            } else {
                                exitActivity();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                // Errors are ignored: no state changes and the screen stays open.
                @Override
                public void onError(String errorMessage) {

                }
            });
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Makes finishWithLoginCheck run its login recheck at most once: the first call may start
     * checkAutoLogin(true), whose exitActivity calls back here and, with the flag set, simply
     * finishes or goes to main.
     */
    private boolean bCallFinishButNeedToCheckLoginIsAlreadyCalled = false;
    private boolean bOtherWebViewForwardedToLoginPage = false;
    private boolean bCallMainScreenActivity = false;
    /**
     * Called on every non-popup exit. On the first call, if the general view ever reached the
     * login page, it rechecks login, which finishes later through exitActivity and a second call
     * here. Otherwise it opens the wish-list tab, the main screen, or simply finishes, in that
     * order of priority.
     */
    private void finishWithLoginCheck() {
        try {
            // A second call never rechecks the login, so the screen cannot loop between this
            // method and checkAutoLogin.
            if (bCallFinishButNeedToCheckLoginIsAlreadyCalled) {
                LogUtil.logInfo(TAG,"*** callFinishButNeedToCheckLogin(), bCallFinishButNeedToCheckLoginIsAlreadyCalled == true");
                if (bCallMainScreenActivity) {
                    LogUtil.logDebug(TAG,"bCallMainScreenActivity == true");
                    goToMainScreen();
                }
                else {
                    LogUtil.logDebug(TAG,"bCallMainScreenActivity == false, call finish()");
                    finish();
                }
            }
            else {
                LogUtil.logDebug(TAG,"*** callFinishButNeedToCheckLogin(), bCallFinishButNeedToCheckLoginIsAlreadyCalled == FALSE");
                bCallFinishButNeedToCheckLoginIsAlreadyCalled = true;
                // The finish waits for the login check to answer.
                if (bOtherWebViewForwardedToLoginPage) {
                    LogUtil.logDebug(TAG,"callFinishButNeedToCheckLogin(), bOtherWebViewForwardedToLoginPage == true");
                    checkAutoLogin(true);
                }
                else {
                    // A wish-list position of 0 or more opens the main screen on that tab; the
                    // flags bring an existing main screen to the front.
                    if(iExitToGoToWishListPosition >= 0) {
                        LogUtil.logDebug(TAG, "callFinishButNeedToCheckLogin(), bOtherWebViewForwardedToLoginPage: " + bOtherWebViewForwardedToLoginPage + ", iExitToGoToWishListPosition: " + iExitToGoToWishListPosition + ", so go to main screen immediately activity");
                        Intent intent = new Intent(this, MainV3Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(WishListViewTabFragment.class.getName(), iExitToGoToWishListPosition);
                        startActivity(intent);
                    }
                    else if (bCallMainScreenActivity) {
                        goToMainScreen();
                    }
                    else {
                        LogUtil.logDebug(TAG, "callFinishButNeedToCheckLogin(), bOtherWebViewForwardedToLoginPage: " + bOtherWebViewForwardedToLoginPage + ", iExitToGoToWishListPosition: " + iExitToGoToWishListPosition + ", so immediately call finish()");
                        // The detail refresh fires only on this plain-finish path, and once,
                        // because the pending flag is cleared.
                        if (bDetailRefreshPending && detailRefreshListener != null) {
                            ShockingDealsApplication.isDetailRefresh = true;
                            detailRefreshListener.onDetailRefresh();
                            bDetailRefreshPending = false;
                        }
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing main screen in the task and removes the
     * activities above it, this one included when it sits above main; it does not call finish
     * itself.
     */
    private void goToMainScreen() {
        try {
            LogUtil.logDebug(TAG,"goToMainScreen()");
            Intent intent = new Intent(this, MainV3Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Tab index 1 of the wish-list view holds recent products and index 0 liked products.
     */
    private void goToRecentProducts() {
        goToWishList(1);
    }

    private void goToLikedProducts() {
        goToWishList(0);
    }

    /**
     * Opens the main screen on the given wish-list tab index; this screen is not finished here.
     */
    public void goToWishList(int index) {
        try {
            Intent intent = new Intent(this, MainV3Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(WishListViewTabFragment.class.getName(), index);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Back moves through the general view's history first and leaves the screen only when there is
     * none. The payment session is told about every back press, and a pending JS dialog result is
     * released.
     */
    @Override
    public void onBackPressed() {
        try {
            ProviderHolder.getInstance().getSession().onBackPressed();
            // confirm and then cancel release the waiting page script whichever call takes effect
            // first.
            if (pendingJsResult != null) {
                pendingJsResult.confirm();
                pendingJsResult.cancel();
            }

            if (webViewMode == WEBVIEW_MODE_POPUP) {
                String title = StringUtil.trimOrDefault(pageTitle, getResources().getString(R.string.ga_screen_event_popup));

                GoogleAnalyticsTracker.getInstance().trackEvent(getResources().getString(R.string.ga_screen_event_popup)
                        , getResources().getString(R.string.ga_screen_event_popup_action_close)
                        , title);
            }

            // In LOGIN mode the general view is hidden, so back then finishes the screen instead
            // of moving through the login pages.
            if (otherWebView != null && otherWebView.canGoBack()) {
                otherWebView.goBack();
            } else {
                LogUtil.logDebug(TAG,"onBackPressed()");
                backPressed = true;
                super.onBackPressed();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Reads the launch extras (url_to_go, webview_mode_selection, product_number, webview_title,
     * push, the product-detail marker and the my-login flag), prepares both WebViews and then lays
     * the screen out for the mode. An unknown mode leaves at once, before the footer buttons and
     * the deal URL pattern are set up.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG,"onCreate()");

        try {
            pageUrl = loginUrl;
            // 0 matches no mode until the extra is read below.
            webViewMode = 0;

            // set dim effect
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims whatever is behind this window to half brightness, which shows when the theme
            // is translucent.
            params.dimAmount = 0.5f;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            Intent intent = getIntent();
            if (intent == null) {
                LogUtil.logDebug(TAG,"onCreate(), getIntent() == null ... do NOT procced because there is no URL is defined");
                finishWithLoginCheck();
                return;
            }

            pageUrl = intent.getStringExtra("url_to_go");
            // An empty or missing URL falls back to the login page.
            if (!DeviceUtil.isNotEmpty(pageUrl)) {
                LogUtil.logInfo(TAG,"URL_TO_GO is empty, so use default URL: " + loginUrl);
                pageUrl = loginUrl;
            } else {
                LogUtil.logDebug(TAG,"URL_TO_GO: " + pageUrl);
            }

            // A missing mode extra means OTHER, so plain launches get the general browser.
            webViewMode = intent.getIntExtra("webview_mode_selection", WEBVIEW_MODE_OTHER);
            if (WEBVIEW_MODE_LOGIN == webViewMode) {
                LogUtil.logDebug(TAG,"mode is defined as WEBVIEW_MODE_LOGIN");
            } else {
                LogUtil.logDebug(TAG,"mode is defined as WEBVIEW_MODE_OTHER : " + webViewMode);
            }

            productNumber = intent.getStringExtra("product_number");
            pageTitle = intent.getStringExtra("webview_title");

            // Only the presence of the extra matters, not its value.
            if (intent.hasExtra(EXTRA_WEBVIEW_PRODUCT_DETAIL)) {
                bFromProductDetail = true;
            }
            bMyLoginMode = intent.getBooleanExtra(KEY_WEBVIEW_MY_LOGIN, false);

            setContentView(R.layout.activity_global_webview);

            progressView = (ImageView) findViewById(R.id.iv_global_webview_progress);

            exitButton = (ImageButton) findViewById(R.id.iv_global_webview_exit);
            exitButton.setOnClickListener(clickListener);

            backButton = (ImageButton) findViewById(R.id.btn_top_back);
            backButton.setOnClickListener(clickListener);

            biView = (ImageView) findViewById(R.id.iv_global_webview_bi);
            biView.setOnClickListener(clickListener);

            findViewById(R.id.iv_top_logo).setOnClickListener(clickListener);

            loginWebView = (WebView) findViewById(R.id.wv_global_webview_login);
            otherWebView = (ControlWebView) findViewById(R.id.wv_global_webview_other);
            // The push-disable overlay is shown only for screens opened from a push message.
            boolean isPush = getIntent().getBooleanExtra("push",false);
            otherWebView.setPushMode(isPush);
            PushDisableLayout pushDisableLayout = (PushDisableLayout) findViewById(R.id.pdl_push);
            otherWebView.setPushDisableLayout(pushDisableLayout);
            if(!isPush){
                pushDisableLayout.setVisibility(View.GONE);
            }

            headerLayout = (RelativeLayout) findViewById(R.id.rl_global_webview_header);
            loginHeader = (RelativeLayout) findViewById(R.id.rl_webview_header_login);
            otherHeader = (RelativeLayout) findViewById(R.id.rl_webview_header_other);

            popupBrowserLayout = (LinearLayout) findViewById(R.id.ll_webview_popupbrowser);

            // Both views get the app's user agent before any page loads.
            UserAgentHelper.getInstance().setUserAgent(loginWebView);
            UserAgentHelper.getInstance().setUserAgent(otherWebView);

            webViewReady = false;

            // The payment session is bound to the general view before the WebView clients are
            // attached, and onResume binds it again.
            initPaymentPlugin();

            setupWebView(loginWebView);
            setupWebView(otherWebView);

            // Each view has its own client pair, so the same URL is handled differently depending
            // on which view opened it.
            loginWebView.setWebViewClient(loginWebViewClient);
            loginWebView.setWebChromeClient(loginWebChromeClient);

            otherWebView.setWebViewClient(otherWebViewClient);
            otherWebView.setWebChromeClient(otherWebChromeClient);

            footerOtherLayout = (LinearLayout) findViewById(R.id.ll_global_webview_footer_navigation_other);
            footerPopupLayout = (RelativeLayout) findViewById(R.id.rl_global_webview_footer_navigation_popup);

            // LOGIN mode shows the login view with the login header and the general navigation
            // footer.
            if (WEBVIEW_MODE_LOGIN == webViewMode) {
                LogUtil.logDebug(TAG,"*** WEBVIEW MODE = LOGIN");
                footerOtherLayout.setVisibility(View.VISIBLE);
                footerPopupLayout.setVisibility(View.GONE);

                loadUrlIntoWebView(pageUrl, true);
                loginWebView.setVisibility(View.VISIBLE);
                otherWebView.setVisibility(View.GONE);
                loginHeader.setVisibility(View.VISIBLE);
                otherHeader.setVisibility(View.GONE);
                popupBrowserLayout.setVisibility(View.GONE);

                LogUtil.logDebug(TAG,"LOGIN WebView mode, url: " + pageUrl);
            } else if (WEBVIEW_MODE_OTHER == webViewMode) {
                LogUtil.logDebug(TAG,"*** WEBVIEW MODE = OTHER");
                footerOtherLayout.setVisibility(View.VISIBLE);
                footerPopupLayout.setVisibility(View.GONE);

                loadUrlIntoWebView(pageUrl, false);
                loginWebView.setVisibility(View.GONE);
                otherWebView.setVisibility(View.VISIBLE);
                loginHeader.setVisibility(View.GONE);
                otherHeader.setVisibility(View.VISIBLE);
                popupBrowserLayout.setVisibility(View.GONE);

                LogUtil.logDebug(TAG,"OTHER WebView mode, title: " + pageTitle +  ", url: " + pageUrl);

            } else if (WEBVIEW_MODE_POPUP == webViewMode) {
                // POPUP mode resets today's do-not-show preference, records the front popup, logs
                // the popup view, and shows the general view with no header and the popup footer
                // that holds the close button.
                LogUtil.logDebug(TAG,"*** WEBVIEW MODE = POPUP title=" + pageTitle);

                // Hidden Today Update
                setPopupHiddenToday(false);

                // Records this popup with the ads popup controller before anything is shown.
                ShockingDealsApplication.getInstance().getAdsPopupController().saveFrontPopup(GlobalWebViewActivity.this);

                GoogleAnalyticsTracker.getInstance().sendScreenName(getResources().getString(R.string.ga_screen_event_popup));
                String title = StringUtil.trimOrDefault(pageTitle, getResources().getString(R.string.ga_screen_event_popup));
                GoogleAnalyticsTracker.getInstance().trackEvent(getResources().getString(R.string.ga_screen_event_popup)
                        , getResources().getString(R.string.ga_screen_event_popup_action_view)
                        , title);

                loadUrlIntoWebView(pageUrl, false);
                headerLayout.setVisibility(View.GONE);
                loginHeader.setVisibility(View.GONE);
                otherHeader.setVisibility(View.GONE);
                popupBrowserLayout.setVisibility(View.GONE);
                loginWebView.setVisibility(View.GONE);
                otherWebView.setVisibility(View.VISIBLE);
                footerOtherLayout.setVisibility(View.GONE);
                footerPopupLayout.setVisibility(View.VISIBLE);

                this.overridePendingTransition(R.anim.slide_in_from_top, 0);
            } else if (4 == webViewMode) {
                footerOtherLayout.setVisibility(View.VISIBLE);
                footerPopupLayout.setVisibility(View.GONE);

                footerOtherLayout.findViewById(R.id.iv_global_webview_footer_navigation_home).setVisibility(View.GONE);
                ImageView refreshView = (ImageView) footerOtherLayout.findViewById(R.id.iv_global_webview_footer_navigation_refresh);
                refreshView.setLayoutParams((LinearLayout.LayoutParams) refreshView.getLayoutParams());
                refreshView.setOnClickListener(clickListener);

                loadUrlIntoWebView(pageUrl, false);
                loginWebView.setVisibility(View.GONE);
                otherWebView.setVisibility(View.VISIBLE);
                popupBrowserLayout.setVisibility(View.GONE);
                loginHeader.setVisibility(View.GONE);
                otherHeader.setVisibility(View.VISIBLE);
            } else if (WEBVIEW_MODE_POPUP_BROWSER == webViewMode || WEBVIEW_MODE_POPUP_BROWSER2 == webViewMode){
                LogUtil.logDebug(TAG,"*** WEBVIEW MODE = POPUP_BROWSER, title: " + pageTitle +  ", url: " + pageUrl);

                // updateHeaderVisibility skips mode 6, so the header stays hidden for the whole
                // screen.
                if (WEBVIEW_MODE_POPUP_BROWSER2 == webViewMode) {
                    headerLayout.setVisibility(View.GONE);
                } else
                    headerLayout.setVisibility(View.VISIBLE);

                footerOtherLayout.setVisibility(View.GONE);
                footerPopupLayout.setVisibility(View.GONE);

                loadUrlIntoWebView(pageUrl, false);
                loginWebView.setVisibility(View.GONE);
                otherWebView.setVisibility(View.VISIBLE);

                TextView tvPopupBrowserTitle = (TextView) findViewById(R.id.popupbrowser_tv_title);
                tvPopupBrowserTitle.setText(pageTitle);

                // The footer navigation container is hidden as well; updateHeaderVisibility keeps
                // it hidden in mode 5 unless a header-exception URL shows it.
                findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.GONE);
                loginHeader.setVisibility(View.GONE);
                otherHeader.setVisibility(View.GONE);
                popupBrowserLayout.setVisibility(View.VISIBLE);
                // open/close by -slidein/fadeout effect
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
            }
            else {
                LogUtil.logInfo(TAG,"exit now, because web view mode is UNKNOWN : " + webViewMode);
                finishWithLoginCheck();
                return;
            }

            // The footer buttons are wired after the mode branch because every mode that gets this
            // far shares them.
            footerHomeView = (ImageView) findViewById(R.id.iv_global_webview_footer_navigation_home);
            footerHomeView.setOnClickListener(clickListener);
            AccessibilityHelper.apply(footerHomeView);

            footerPreviousView = (ImageView) findViewById(R.id.iv_global_webview_footer_navigation_previous);
            footerPreviousView.setOnClickListener(clickListener);
            footerPreviousView.setEnabled(true);
            AccessibilityHelper.apply(footerPreviousView);

            footerNextView = (ImageView) findViewById(R.id.iv_global_webview_footer_navigation_next);
            footerNextView.setOnClickListener(clickListener);
            // Starts disabled; onPageFinished enables it when the view has forward history.
            footerNextView.setEnabled(false);
            AccessibilityHelper.apply(footerNextView);

            footerRefreshView = (ImageView) findViewById(R.id.iv_global_webview_footer_navigation_refresh);	// refresh
            footerRefreshView.setOnClickListener(clickListener);
            AccessibilityHelper.apply(footerRefreshView);

            popupCloseButton = (Button) findViewById(R.id.btn_global_webview_popup_event_close);
            popupCloseButton.setOnClickListener(clickListener);

            // Deal Scheme Pattern
            urlPattern = Pattern.compile("([a-zA-Z]+)://([^/]+)/(.+)$");

            // The popup browser's close button leaves the screen through the same exit path as the
            // other buttons.
            findViewById(R.id.popupbrowser_btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActivity();
                }
            });

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Releases the payment session, switches cookie syncing back on with cookies accepted, and
     * releases a pending JS dialog result before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        try {
            ProviderHolder.getInstance().getSession().destroy();
            // createInstance must be called before getInstance is used for startSync.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            CookieSyncManager.getInstance().startSync();

            // Releasing the result here lets the page script stop waiting after the activity is
            // gone.
            if (pendingJsResult != null) {
                pendingJsResult.confirm();
                pendingJsResult.cancel();
            }

            LogUtil.logDebug(TAG,"onDestroy()");
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        super.onDestroy();
    }

    /**
     * Storing the new intent lets onResume read extras such as URL_PAYMENT from it when a
     * SINGLE_TOP launch reuses this instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            ProviderHolder.getInstance().getSession().onPause();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        LogUtil.logDebug(TAG,"onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Called on every resume, so the session is bound to this activity and the general
            // view again after another screen used it.
            initPaymentPlugin();
            ProviderHolder.getInstance().getSession().onResume();
            LogUtil.logDebug(TAG,"onResume()");

            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra returns early, without loading anything.
                paymentUrl = intent.getStringExtra("URL_PAYMENT");
                intent.removeExtra("URL_PAYMENT");
                if (paymentUrl == null || paymentUrl.length() < 0) {
                    return;
                }

                LogUtil.logDebug(TAG,"onResume loadUrlIntoWebView sUrlPayment=" + paymentUrl);
                loadUrlIntoWebView(paymentUrl, false);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Stops the shake detector whenever the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        try {
            super.onStop();
            ShakeDetector.getInstance().stopShake(this, null);
            LogUtil.logDebug(TAG,"onStop()");
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Starts the file flow for a page's file input. With capture it asks for the camera
     * permission, plus write storage below API 29, and then launches the camera. From API 34 it
     * opens the system picker directly; below 34 it first asks for media or storage read
     * permission. It returns true so the WebView waits for filePathCallback.
     */
    private boolean handleFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // The WebView expects each chooser callback to be answered, so a still-pending one is
            // answered with null before it is replaced.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }

            this.filePathCallback = filePathCallback;
            // Capture mode goes to the camera after the permission answer arrives in
            // onCameraPermissionResult.
            if(fileChooserParams.isCaptureEnabled()){
                String[] permissions = (Build.VERSION.SDK_INT < 29) ?
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE} :
                        new String[]{Manifest.permission.CAMERA};
                PermissionResultListener listener = (granted) -> {
                    onCameraPermissionResult(granted);
                };
                requestPermissionsWithDialog(permissions, getResources().getString(R.string.setting_permission_camera), getResources().getString(R.string.setting_permission_camera_description), new String[]{"SPF_BLOW_M_PERMISSION_CAMERA"}, listener);
            }else {
                // From API 34 the picker needs no storage permission; multiple selection and the
                // page's accept types are passed through when the page gives them.
                if(Build.VERSION.SDK_INT >= 34){
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    boolean isMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                    if (isMultiple) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes != null && acceptTypes.length > 0) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                    }
                    startActivityForResult(Intent.createChooser(intent, "파일선택"), 2);
                }else {
                    // API 33 uses the media image and video permissions, and older versions
                    // READ_EXTERNAL_STORAGE; the resulting picker is plain, without multiple
                    // selection or accept types.
                    String[] permissions = (Build.VERSION.SDK_INT >= 33) ?
                            new String[]{
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO
                            } :
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    PermissionResultListener listener = (granted) -> {
                        onStoragePermissionResult(granted);
                    };
                    requestPermissionsWithDialog(permissions, getResources().getString(R.string.setting_permission_storage), getResources().getString(R.string.setting_permission_storage_description), new String[]{"SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE"}, listener);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        // Returning true even after an exception makes the WebView wait for a callback that may
        // never come.
        return true;
    }

    /**
     * On RESULT_OK, a clip with three files gives an array of three URIs; without a clip the
     * platform parser reads the single data URI. Any other result code gives null, which tells the
     * WebView the choice was cancelled.
     */
    private static Uri[] parseFileChooserResult(int resultCode, Intent data) {
        Uri[] results = null;
        ClipData clipData = null;
        if (data != null) clipData =  data.getClipData();

        if (resultCode == Activity.RESULT_OK) {
            // Multiple selection arrives in ClipData, which the platform parser does not read, so
            // it is read here first.
            if (clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data != null) {
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            }
        }

        return results;
    }

    private static final String TAG = "GlobalWebViewActivity";

    public static final String KEY_WEBVIEW_MY_LOGIN = "webview_my_login";

    /**
     * Builds the launch intent and starts it 500 ms later on the main thread. An empty URL returns
     * false and starts nothing; otherwise the method returns true before the start has been tried.
     * clearStack only leaves out SINGLE_TOP.
     */
    public static boolean showWebViewActivity2(Context context, String url, int webviewMode, String expandProduct, String title, boolean bFromPushMessage, boolean bFromProductDetail, boolean clearStack) {
        try {
            Intent callerIntent = new Intent(context, GlobalWebViewActivity.class);
            // SINGLE_TOP lets a launch reuse an instance already on top, whose onNewIntent then
            // stores the new intent.
            if(!clearStack)
                callerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The URL check comes before any extra is written, so nothing is launched for an empty
            // URL.
            if(url==null || url.length()<1){
                LogUtil.logInfo(TAG,"showWebViewActivity(Context, " + url + ", " + webviewMode + ", " + expandProduct + ", " + title + "), EMPTY URL !!!");
                return false;
            } else {
                LogUtil.logDebug(TAG,"showWebViewActivity, " + url );
                callerIntent.putExtra("url_to_go", url);
                callerIntent.putExtra("webview_title", title);
            }


            callerIntent.putExtra("webview_mode_selection", webviewMode);
            callerIntent.putExtra("product_number", expandProduct);

            if(bFromPushMessage){
                callerIntent.putExtra("push",bFromPushMessage);
            }
            if(bFromProductDetail){
                callerIntent.putExtra(EXTRA_WEBVIEW_PRODUCT_DETAIL, "extra");
            }

            // The delayed start runs on the main looper whatever thread called this, with the
            // context captured as given.
            new Handler(Looper.getMainLooper()).postDelayed(() -> startActivitySafely(context, callerIntent), 500L);

        } catch (Exception e){
            LogUtil.logException(TAG, e);
        }
        return true;
    }

    /**
     * Activity callers get REQUEST_CODE_WEBVIEW results back, such as loadScript from a closing
     * popup; other contexts start the screen without a result.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE_WEBVIEW);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens LOGIN mode with the my-login flag at once, without the delay or a result; after login
     * checkAutoLogin switches this screen to the my page instead of closing it.
     */
    public static boolean showMyLoginActivity(Context context, String url) {
        try {
            Intent callerIntent = new Intent(context, GlobalWebViewActivity.class);
            callerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if(url==null || url.length()<1){
                return false;
            } else {
                try {
                    // The parsed query names are thrown away; this only puts a malformed URL into
                    // the log.
                    Uri.parse(url).getQueryParameterNames();
                }catch (Exception e){
                    LogUtil.logException(TAG, e);
                }

                callerIntent.putExtra("url_to_go", url);
            }
            callerIntent.putExtra("webview_mode_selection", GlobalWebViewActivity.WEBVIEW_MODE_LOGIN);
            callerIntent.putExtra(KEY_WEBVIEW_MY_LOGIN, true);
            context.startActivity(callerIntent);


        } catch (Exception e){
            LogUtil.logException(TAG, e);
        }
        return true;
    }

    /**
     * Gives both views the same settings: JavaScript, DOM storage and database on, zoom without
     * on-screen controls, wide viewport, file access, no saved form data or passwords, default
     * caching, mixed content allowed from Lollipop, and third-party cookies accepted.
     */
    private void setupWebView(WebView webView) {
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true); // For Local Storage
            webView.getSettings().setDatabaseEnabled(true); // For Local DB
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            // Form data and passwords are not stored in the WebView's own storage.
            webView.getSettings().setSaveFormData(false);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Lets https pages load http resources instead of blocking them.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // A fixed 100 percent text zoom keeps the system font size from changing page layout.
            webView.getSettings().setTextZoom(100);

            webView.requestFocus(View.FOCUS_DOWN);
            // Requesting focus on touch lets page inputs take the keyboard; returning false leaves
            // the touch to the WebView.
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
            webView.getSettings().setDisplayZoomControls(false);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // From Lollipop third-party cookies are off by default per view, so they are
                    // switched on for each view explicitly.
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                } catch (Exception e3) {
                    LogUtil.logException(TAG, e3);
                }
            }

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Binds the payment session to this activity and the general view. From API 23 it installs a
     * permission checker for SMS, phone state and camera, chooses the production environment only
     * for the release package name, and installs a result callback that only logs.
     */
    private void initPaymentPlugin() {
        try {
            SyrupPayManager session = ProviderHolder.getInstance().getSession();
            if (Build.VERSION.SDK_INT >= 23) {
                // Each supported permission is checked with its own request code, 101, 102 or 100,
                // which onRequestPermissionsResult uses to show a toast on denial; any other
                // permission returns false.
                session.setPermissionChecker(new SyrupPayManager.PermissionChecker() {
                    @Override
                    public boolean checkPermission(String permission) {
                        boolean result = false;
                        try {
                            switch (permission) {
                                case Manifest.permission.RECEIVE_SMS:
                                    result = GlobalWebViewActivity.this.checkPermission(Manifest.permission.RECEIVE_SMS, 101);
                                    break;

                                case Manifest.permission.READ_PHONE_STATE:
                                    result = GlobalWebViewActivity.this.checkPermission(Manifest.permission.READ_PHONE_STATE, 102);
                                    break;

                                case Manifest.permission.CAMERA:
                                    result = GlobalWebViewActivity.this.checkPermission(Manifest.permission.CAMERA, 100);
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }

                        return result;
                    }
                });
            }

            // Other package names, such as development builds, use the development environment.
            if ("com.renvadex.deals".equals(getApplicationContext().getPackageName())) {
                session.init(SyrupPayManager.Environment.PRODUCTION , GlobalWebViewActivity.this, otherWebView);
            } else {
                session.init(SyrupPayManager.Environment.DEVELOPMENT , GlobalWebViewActivity.this, otherWebView);

            }

            // The operation names are mapped to log text only; nothing else reacts to payment
            // results.
            session.setResultCallback(new SyrupPayManager.ResultCallback() {
                @Override
                public void onResult(SyrupPayManager.ResultType operation, int resultCode, String message) {
                    String logMsg;
                    switch (operation) {
                        case SIGNUP:
                            logMsg = "회원가입 완료";
                            break;

                        case SIGNIN:
                            logMsg = "로그인 완료";
                            break;

                        case PAYMENT_AUTH:
                            logMsg = "결제인증 완료";
                            break;

                        case CANCEL:
                            logMsg = "취소가 선택되었음";
                            break;

                        default:
                            logMsg = null;
                            break;
                    }

                    LogUtil.logDebug(TAG, "SyrupPayPlugin onResult " + "operation=" + operation + ", message=" + logMsg);
                }
            });

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Two exact URLs and two path fragments count as the main page: ".../page/main/abc" matches
     * through the contains check.
     */
    private boolean isMainPage(String url) {
        if ("http://m.shop.example/MW".equals(url)) return true;
        if ("http://m.shop.example/MW/html/main.html".equals(url)) return true;
        if (url.contains("/MW/Gate/tabRandingGate.tmall")) return true;
        if (url.contains("/page/main/")) return true;

        return false;
    }

    /**
     * Runs a script in the login view when asked and it still exists, otherwise in the general
     * view. "javascript:foo()" becomes "javascript:try{foo()}catch(e){};", so a script error does
     * not surface; a null script does nothing.
     */
    public void runJavascript(String script, boolean useLoginWebView) {
        if (script == null) return;

        try {
            // Removes every "javascript:" occurrence, not only a leading one, before the wrapper
            // adds its own.
            script = script.replaceAll("javascript:", "");

            // After a my-login switch loginWebView is null, so scripts meant for it go to the
            // general view.
            if (useLoginWebView && loginWebView != null) {
                loginWebView.loadUrl("javascript:try{" + script + "}catch(e){};");
            } else {
                otherWebView.loadUrl("javascript:try{" + script + "}catch(e){};");

            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * From Android 6 it asks the system only for the permissions not yet held, with request code
     * 200, and answers through permissionCallback; if all are held the listener fires at once with
     * true. Before Android 6 consent is recorded in shared preferences under portKeys and asked
     * for with a custom dialog. Any exception answers false.
     */
    public void requestPermissionsWithDialog(final String[] permissions, String message, String subMessage, final String[] portKeys, final PermissionResultListener listener) {
        try {
            // Permissions already held are left out of the request, so a partly granted set asks
            // only for the rest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // permission already granted, execute next step
                boolean alreadyGranted = true;
                ArrayList<String> requestPermissions = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions.add(permissions[i]);
                        alreadyGranted = false;
                    }
                }

                // With nothing left to ask, the listener is answered synchronously and no callback
                // is stored.
                if (alreadyGranted) {
                    listener.onResult(true);
                    return;
                }

                // permission do not granted yet, request permission to OS
                String[] permissionStrings = new String[requestPermissions.size()];
                requestPermissions.toArray(permissionStrings);

                requestPermissions(permissionStrings, 200);
                // Storing the callback after the request is still in time, because the system
                // answers onRequestPermissionsResult later on the main thread; a new request
                // replaces any unanswered callback.
                permissionCallback = listener;
            } else {
                // Before Android 6 permissions are granted at install, so only the user's stored
                // consent is checked.
                UtilSharedPreferences.init(this);

                boolean alreadyGranted = true;
                // Every key must already be true; one missing consent shows the dialog.
                for (int i = 0; i < portKeys.length; i++) {
                    if (UtilSharedPreferences.getInstance().getBoolean(portKeys[i]) == false) {
                        alreadyGranted = false;
                    }
                }

                if (alreadyGranted) {
                    listener.onResult(true);
                } else {
                    final PushInfoDialog dialog = new PushInfoDialog(this);
                    dialog.setDialogTitle("쇼킹딜에서는 다음 권한들을 사용하오니, 허용해 주시기 바랍니다.");
                    dialog.setCancelable(false);
                    dialog.setMessageGravity(Gravity.LEFT);
                    dialog.setSubMessageGravity(Gravity.LEFT);
                    dialog.setMessage(message);
                    dialog.setSubMessage(subMessage);
                    dialog.setOkBold(true);
                    // Accepting stores true for every key, so the dialog is not shown again for
                    // the same keys.
                    dialog.setOkButton("권한허용", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            for (int j = 0; j < portKeys.length; j++) {
                                UtilSharedPreferences.getInstance().putBoolean(portKeys[j], true);
                            }

                            listener.onResult(true);
                        }
                    });
                    dialog.setCancelButton("허용안함", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            listener.onResult(false);
                        }
                    });

                    dialog.show();
                }
            }
        } catch(Exception e){
            LogUtil.logException(TAG, e);
            // Failure counts as a refusal so the caller's flow still gets an answer.
            listener.onResult(false);
        }
    }

    /**
     * Answers the pending file chooser with null so the page can pick again, then explains which
     * permission is missing and offers the app's settings. If no chooser is pending, the exception
     * is logged and no dialog is shown.
     */
    private void showPermissionDialog(String permissionName) {
        try {
            // The chooser is released before the dialog, because leaving for settings would
            // otherwise keep it pending.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;

            String alertMessage = "해당 기능을 사용하려면 {{message}} 권한이 필요합니다.".replace("{{message}}", permissionName);
            AlertBuilder builder = new AlertBuilder(this, alertMessage);
            builder.setPositiveButtonText("확인", (dialog, which) ->openAppSettings(dialog, which));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.addDismissButton("취소");
            }

            builder.show();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Opens this app's system details screen from Android 6; on older versions the button only
     * closes the dialog.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * A refusal explains that camera and storage access are needed and releases the pending
     * chooser.
     */
    private void onCameraPermissionResult(boolean granted) {
        try {
            if (granted) {
                launchCamera();
            } else {
                showPermissionDialog("카메라와 저장공간에 대한");
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * With permission, a plain any-type picker opens under request code 2; a refusal explains the
     * storage permission.
     */
    private void onStoragePermissionResult(boolean granted) {
        try {
            if (granted) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                startActivityForResult(Intent.createChooser(intent, "파일선택"), 2);
            } else {
                showPermissionDialog("저장공간에 대한");
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Creates an empty .jpg in the app-specific external authPicture folder, named with a
     * yyyyMMdd_HHmmss timestamp, an underscore and a random suffix. It records the file path and
     * the page URL at that moment, and returns null if the file cannot be made.
     */
    private File createImageFile() {
        try {
            File file = File.createTempFile(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                    .format(new Date()) + "_", ".jpg", getExternalFilesDir("authPicture"));
            cameraImagePath = file.getAbsolutePath();
            cameraPageUrl = otherWebView.getUrl();
            return file;
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            return null;
        }
    }

    /**
     * Starts the camera only when an app handles image capture and a target file exists; otherwise
     * the pending chooser is answered with null so the page is not left waiting.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                File file = createImageFile();
                if (file != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraUri = FileProvider.getUriForFile(this, "com.renvadex.deals.fileprovider", file);
                    } else {
                        cameraUri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(intent, 2);
                } else {
                    // The file could not be created, so the chooser is released.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it asks for it under
     * requestCode and returns false, so the payment plugin treats the permission as missing until
     * a later check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission, int requestCode) {
        try {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                return false;
            }

            return true;
        } catch(Exception e){
            LogUtil.logException(TAG, e);
        }

        return false;
    }
    /**
     * Sets the progress bar width in pixels; the bar must sit in a RelativeLayout, or the cast
     * fails and the exception is logged.
     */
    private void setProgressWidth(int width) {
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            params.width = width;
            progressView.setLayoutParams(params);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private void loadUrlIntoWebView(String url, boolean useLoginWebView) {
        try {
            LogUtil.logDebug(TAG,"loadUrlIntoWebView(" + url + ", " + useLoginWebView + ")");

            // The header is updated even for URLs that end up not loading here.
            updateHeaderVisibility(url);
            if (StringUtil.isNotBlank(url)) {
                // Inside a screen opened from product detail, product URLs load here instead of
                // opening another detail screen.
                if (url.contains("shop.example/MW/Product/productBasicInfo.tmall?") && !bFromProductDetail) {
                    openProductDetail(GlobalWebViewActivity.this, url);
                    finish();
                } else if(url.startsWith("deal://openBrowser/")){
                    String realUrl = url.replace("deal://openBrowser/", "");
                    if(DeviceUtil.isNotEmpty(realUrl)){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(realUrl));
                        startActivity(intent);
                    }
                    finish();
                } else if(url.startsWith("deal://popupBrowser/open/")){
                    // The current screen stays open underneath the new popup browser.
                    String realUrl = url.replace("deal://popupBrowser/open/", "");
                    GlobalWebViewActivity.openWebView(GlobalWebViewActivity.this, realUrl, GlobalWebViewActivity.WEBVIEW_MODE_POPUP_BROWSER, null, null);
                }else {
                    // A login-view load falls back to the general view once the login view has
                    // been destroyed.
                    if (useLoginWebView && loginWebView != null) {
                        loginWebView.loadUrl(url);
                    } else {
                        otherWebView.loadUrl(url);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Shows or hides the header and footer navigation for an http URL. Preloaded exception entries
     * compare by prefix when their compare value is "start" and by substring otherwise; the first
     * match hides the header. Mode 6 and non-http URLs leave the layout untouched.
     */
    private void updateHeaderVisibility(String currentUrl) {
        try {
            View globalWebViewHeader = findViewById(R.id.rl_global_webview_header);
            // Mode 6 has no header at all, so it is never shown again here.
            if (globalWebViewHeader != null && (WEBVIEW_MODE_POPUP_BROWSER2 != webViewMode)) {
                if (currentUrl != null && currentUrl.startsWith("http")) {
                    String pattern = null;
                    LinkedList<ExceptionUrls> list = ShockingDealsApplication.getInstance().getPreloadData().getExceptionUrls();

                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ExceptionUrls exceptionUrl = list.get(i);
                            pattern = exceptionUrl.getUrl();

                            if ("start".equals(exceptionUrl.getCompare())) {
                                boolean isException = currentUrl.startsWith(pattern);
                                if (isException) {
                                    // Header가 필요없는 페이지일 경우, 하단 Navigation이 보였다가 사라졌다가 하는 부분은 부가적으로 처리
                                    if(currentUrl.contains("pay.shop.example")){
                                        // Matching pages on the pay host also hide the footer
                                        // navigation; other matches show it.
                                        findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.GONE);
                                    }else{
                                        findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.VISIBLE);
                                    }
                                    globalWebViewHeader.setVisibility(View.GONE);
                                    return;
                                }
                            } else {
                                boolean isException = currentUrl.contains(pattern);
                                if (isException) {
                                    // Header가 필요없는 페이지일 경우, 하단 Navigation이 보였다가 사라졌다가 하는 부분은 부가적으로 처리
                                    if(currentUrl.contains("pay.shop.example")){
                                        findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.GONE);
                                    }else{
                                        findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.VISIBLE);
                                    }
                                    globalWebViewHeader.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }

                        // Header가 필요한 페이지일 경우 다시 보이게 함
                        globalWebViewHeader.setVisibility(View.VISIBLE);
                        // With no match the header returns, the footer returns except in mode 5,
                        // and POPUP mode hides the header again because it never has one.
                        if(WEBVIEW_MODE_POPUP_BROWSER != webViewMode){
                            findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.VISIBLE);
                        }
                        if (WEBVIEW_MODE_POPUP == webViewMode) {
                            globalWebViewHeader.setVisibility(View.GONE);
                        }
                    } else {
                        // Without an exception list only the pay host hides header and footer.
                        if(currentUrl.contains("pay.shop.example")){
                            globalWebViewHeader.setVisibility(View.GONE);
                            findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.GONE);
                        }else{
                            globalWebViewHeader.setVisibility(View.VISIBLE);
                            if(WEBVIEW_MODE_POPUP_BROWSER != webViewMode){
                                findViewById(R.id.rl_global_webview_footer_navigation).setVisibility(View.VISIBLE);
                            }
                        }

                        if (WEBVIEW_MODE_POPUP == webViewMode) {
                            globalWebViewHeader.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }
    /**
     * Logs the page as a screen view unless back was pressed; the URL comes from the view, which
     * may differ from the URL passed to onPageFinished after redirects.
     */
    private void onPageLoaded(WebView view) {
        try {
            if (!backPressed && view != null) {
                logScreen(view.getUrl());
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Turns known WebView error codes into text for the log and an analytics event with the
     * failing URL, description and code. It shows nothing to the user, and an unknown code is not
     * reported.
     */
    private void showWebError(Context context, int errorCode, String failingUrl, String description) {
        try {
            String msg = null;
            if(errorCode == WebViewClient.ERROR_AUTHENTICATION)
                msg = "User authentication failed on server";
            else if(errorCode == WebViewClient.ERROR_TIMEOUT)
                msg = "The server is taking too much time to communicate. Try again later.";
            else if(errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS)
                msg = "Too many requests during this load";
            else if(errorCode == WebViewClient.ERROR_UNKNOWN)
                msg = "Generic error";
            else if(errorCode == WebViewClient.ERROR_BAD_URL)
                msg = "Check entered URL..";
            else if(errorCode == WebViewClient.ERROR_CONNECT)
                msg = "Failed to connect to the server";
            else if(errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE)
                msg = "Failed to perform SSL handshake";
            else if(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
                msg = "Server or proxy hostname lookup failed";
            else if(errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION)
                msg = "User authentication failed on proxy";
            else if(errorCode == WebViewClient.ERROR_REDIRECT_LOOP)
                msg = "Too many redirects";
            else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME)
                msg = "Unsupported authentication scheme (not basic or digest)";
            else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME)
                msg = "Unsupported URI scheme";
            else if(errorCode == WebViewClient.ERROR_FILE)
                msg = "Generic file error";
            else if(errorCode == WebViewClient.ERROR_FILE_NOT_FOUND)
                msg = "File not found";
            else if(errorCode == WebViewClient.ERROR_IO)
                msg = "The server failed to communicate. Try again later.";
            // Only mapped codes produce a log line and an event.
            if(msg != null) {
                LogUtil.logInfo(TAG, "" + msg);
                GoogleAnalyticsTracker.getInstance().trackEvent("LOG", "" + failingUrl, " description : "+description + " errorCode : "+errorCode);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * The shorter overloads default to not from push and not from product detail, and all keep
     * SINGLE_TOP.
     */
    public static boolean openWebView(Context context, String url, int webviewMode, String expandProduct, String title) {
        return openWebView(context  , url  ,  webviewMode  ,  expandProduct  ,  title  , false);
    }

    public static boolean openWebView(Context context, String url, int webviewMode, String expandProduct, String title, boolean bFromPushMessage) {
        return openWebView(context  , url  ,  webviewMode  ,  expandProduct  ,  title  , bFromPushMessage  , false);
    }

    /**
     * Delegates with clearStack false.
     */
    public static boolean openWebView(Context context, String url, int webviewMode, String expandProduct, String title, boolean bFromPushMessage, boolean bFromProductDetail) {
        return showWebViewActivity2(context, url, webviewMode, expandProduct, title, bFromPushMessage, bFromProductDetail, false);
    }

    /**
     * Only the key's presence is read in onCreate.
     */
    private static final String EXTRA_WEBVIEW_PRODUCT_DETAIL = "extra_webview_product_detail";

    /**
     * Starts the native product detail from the URL's prdNo and trTypeCd query values, or loads
     * the URL here when this screen was opened from product detail. For
     * "...?prdNo=123&trTypeCd=20" the extras are productNo "123" and trtypecd "20".
     */
    public void openProductDetail(Context context, String url) {
        try {
            if (bFromProductDetail == false) {
                Uri uri = Uri.parse(url);
                // An empty prdNo leaves the extra out, and the detail screen starts without a
                // product number.
                String prdNo = uri.getQueryParameter("prdNo");
                String trTypeCd = uri.getQueryParameter("trTypeCd");
                Intent intent = new Intent(context, ProductDetailActivity.class);
                if (prdNo != null && 0 < prdNo.length()) {
                    intent.putExtra("productNo", prdNo);
                }
                if(trTypeCd != null){
                    intent.putExtra("trtypecd", trTypeCd);
                }
                startActivity(intent);
            } else {
                loadUrlIntoWebView(url, false);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Finds a cookie by splitting the cookie header on ";" and taking the part after the first "="
     * of each segment that contains the name. "A=1; TZONE=dev; B=2" with "TZONE" gives "dev". A
     * later matching segment overwrites an earlier one, and with no cookies the exception is
     * logged and null returned.
     */
    public String getCookieValue(String url, String cookieName) {
        String cookieValue = null;
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String strCookie = cookieManager.getCookie(url);
            // CookieManager returns null when the URL has no cookies, so split throws here and
            // null is returned.
            String[] cookies = strCookie.split(";");

            for (String str : cookies) {
                // Substring matching means a name that is part of another cookie's name matches
                // too.
                boolean has = str.contains(cookieName);
                if (has) {
                    String[] vars = str.split("=");
                    cookieValue = vars[1];
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return cookieValue;
    }

    // Proceeds past SSL errors only for non-default hosts with a TZONE cookie that doesn't contain "verify"
    private void handleSslError(SslErrorHandler sslErrorHandler) {
        try {
            // The development prefix defaults to the production host, so an unset preference
            // cancels the connection.
            String devUrl = DevPreferences.getInstance().getDevPrefixUrl(getApplicationContext(), "http://m.shop.example/");
            if (devUrl == null || devUrl.equals("http://m.shop.example/")) {
                sslErrorHandler.cancel();
                return;
            }
            String verify = getCookieValue(devUrl, "TZONE");
            if (verify == null || verify.contains("verify")) {
                sslErrorHandler.cancel();
            } else {
                sslErrorHandler.proceed();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Stores the do-not-show-today flag for event popups; opening a POPUP screen writes false.
     */
    public void setPopupHiddenToday(boolean hiddenToday) {
        UtilSharedPreferences.getInstance().putBoolean("PREF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_TODAY", hiddenToday);
    }

    /**
     * Static, so one listener serves all instances, and the latest setter wins.
     */
    private static DetailRefreshListener detailRefreshListener;

    /**
     * Although an instance method, it sets the shared static listener.
     */
    public void setDetailRefreshListener(DetailRefreshListener detailRefreshListener) {
        GlobalWebViewActivity.detailRefreshListener = detailRefreshListener;
    }

    public interface DetailRefreshListener {
        void onDetailRefresh();
    }

    /**
     * Marks a detail refresh as pending and opens a LOGIN screen. The refresh fires when a screen
     * leaves through the plain-finish path of finishWithLoginCheck, and only if a listener has
     * been set.
     */
    public void openLoginForDetailRefresh(Context context, String url) {
        try {
            bDetailRefreshPending = true;
            openWebView(context, url, WEBVIEW_MODE_LOGIN, null, null);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Holds the single pending listener from requestPermissionsWithDialog;
     * onRequestPermissionsResult answers it once and clears it.
     */
    PermissionResultListener permissionCallback;
}
