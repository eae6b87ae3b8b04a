/*
 * Runs the app's start screen: a SplashFragment loads recommendation data, then a MainFragment
 * replaces it, and the activity routes launch inputs to other screens. These inputs are push and
 * event-push extras, deep-link URIs by host, and launcher shortcuts that carry a LOAD_URL value.
 * onCreate commits the splash and registers this activity as its RecommendListener.
 * onRecommendData passes the data to MainFragment and posts showMainFragment after a short delay;
 * showMainFragment then routes the current intent through handleNewIntent. onNewIntent swaps in
 * the new intent and routes it again. A static progress HUD is shared by the static show and
 * dismiss methods, and createTime and appStartTime drive the splash delay and the start-time
 * metric.
 */
package com.renvadex.deals.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import alarm.LocalAlarmHandler;

import com.bumptech.glide.Glide;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LoadingView;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.type.Banner;
import com.renvadex.deals.v3.activity.BannerDetailActivity;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.CategoryMoveController;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.controller.MoviePlayAgreePopup;
import com.renvadex.deals.v3.controller.SplashController;
import com.renvadex.deals.v3.fragment.MainFragment;
import com.renvadex.deals.v3.fragment.SplashFragment;
import com.renvadex.deals.v3.fragment.WishListViewTabFragment;
import com.renvadex.deals.v3.model.PreloadData;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.model.common.SubCategory;
import com.renvadex.deals.v3.model.preload.CategoryArea;
import com.renvadex.deals.v3.model.preload.TabArea;
import com.renvadex.deals.v3.util.ImageSizes;
import com.renvadex.deals.v3.util.NetworkUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.renvadex.deals.dev.DebugConsole;
import com.braterex.video11st.lite.view.TextureMovieView;
import com.kaopiz.kprogresshud.KProgressHUD;

import app.adid.AdIdManager;
import app.media.player.MediaPlayerPool;
import deals.accesslog.AccessLogManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainV3Activity extends BaseActivity implements SplashFragment.RecommendListener {

    private static final String TAG = "MainActivity";

    /**
     * Static so showProgressHud and dismissProgressHud work without an instance. It is created
     * once in initProgressHud and set to null in onDestroy, so after that both calls do nothing
     * until another onCreate builds it again.
     */
    private static KProgressHUD progressHud;

    /**
     * Both fragments are created together in onCreate. tabFragment gets its data and deep links
     * while the splash is still shown, and enters the container only in showMainFragment.
     */
    private SplashFragment dealsFragment;
    private MainFragment tabFragment;

    /**
     * Looked up in onCreate and locked closed there, so the drawer cannot be swiped open;
     * onBackPressed only closes it.
     */
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContainer;

    /**
     * Makes the MoviePlayAgreePopup notice appear only on the first showMainFragment of this
     * activity instance.
     */
    private boolean initialized = false;
    /**
     * Filled from the splash fragment each time a push log URL is built.
     */
    private String deviceId = "";

    /**
     * Non-zero only for plain icon launches (no push action and no data URI); logStartDelay
     * reports timing only then. sendAppStartEvent resets it on each call, and onDestroy sets it
     * back to 0.
     */
    private long appStartTime = 0;
    /**
     * Set in onCreate; it is the base for getSplashDelay and for the main-delay debug log.
     */
    private long createTime = 0;

    /**
     * Reads the LOAD_URL extra from the activity's current intent. A valid URL opens the in-app
     * web view; the literal SEARCH opens search with an empty word. The extra is removed only
     * after one of these two cases is handled, so later calls from onRecommendData or onNewIntent
     * do not open the same page twice. Any other value is left in place and ignored. Failures are
     * logged and swallowed.
     */
    private void handleLoadUrl() {
        try {
            Intent intent = getIntent();
            String url = intent.getStringExtra("LOAD_URL");
            if (url != null) {
                if(URLUtil.isValidUrl(url)) {
                    GlobalWebViewActivity.openWebView(this, url, 2, null, null, false);
                    intent.removeExtra("LOAD_URL");
                } else if("SEARCH".equals(url)) {
                    Intent searchIntent = new Intent(MainV3Activity.this, SearchV3Activity.class);
                    searchIntent.putExtra("SEARCH_WORD", "");
                    startActivity(searchIntent);
                    intent.removeExtra("LOAD_URL");
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    // A link from outside opens only the shop's own pages in the app's web view.
    private static boolean isShopPage(String url) {
        String host = URLUtil.isValidUrl(url) ? Uri.parse(url).getHost() : null;
        return host != null && (host.equals("shop.example") || host.endsWith(".shop.example"));
    }

    /**
     * Appends the push type, message id and xsite code to the UPDATE_PUSH_LOG base as raw query
     * values, with no encoding. A missing extra is appended as the text null, because
     * StringBuilder.append does that for a null String. Any exception, such as a missing splash
     * fragment, returns null, and sendPushLog then skips the request.
     */
    private String buildPushLogUrl(Intent intent) {
        try {
            String msgType = intent.getStringExtra("PUSHED_MESSAGE_MSG_TYPE");

            String msgId = intent.getStringExtra("PUSHED_MESSAGE_MSG_ID");

            String xsiteCd = intent.getStringExtra("PUSHED_MESSAGE_MSG_XSITECD");


            // Relies on dealsFragment, which onCreate has set; the device id is also kept in the
            // field.
            deviceId = dealsFragment.getDeviceId();

            StringBuilder url = new StringBuilder();
            url.append(HURLManager.UPDATE_PUSH_LOG);
            url.append("appId=03");
            url.append("&deviceId=").append(deviceId);
            url.append("&type=").append(msgType);
            url.append("&msgId=").append(msgId);
            url.append("&appXsiteCd=").append(xsiteCd);

            return url.toString();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            return null;
        }
    }

    /**
     * Pads the splash so the main screen appears about 1000 ms after onCreate. For example, data
     * arriving 300 ms after createTime gives 700. Arriving after 1500 ms gives -500, which is
     * clamped to 0. A value above 1000 happens only when the clock reads earlier than createTime,
     * and that is also clamped to 0.
     */
    private long getSplashDelay() {
        long delay = 0;
        try {
            delay = 1000L - (System.currentTimeMillis() - createTime);
            LogUtil.logDebug(TAG, "Splash delay time=" + delay);
            if (delay < 0 || delay > 1000L) {
                delay = 0;
            }
        } catch (Exception e) {
            delay = 0;
            LogUtil.logException(TAG, e);
        }
        return delay;
    }

    /**
     * Does nothing when the HUD was never built, was cleared in onDestroy, or is already hidden.
     */
    public static void dismissProgressHud() {
        try {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Registers a call-state listener so a ringing phone pauses whichever TextureMovieView is
     * playing. If the telephony service is unavailable, nothing is registered; any exception is
     * logged.
     */
    private void listenPhoneState() {
        try {
            PhoneStateListener phoneListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // Only the ringing state acts; the off-hook and idle states do nothing here,
                    // so playback is not resumed after the call.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        TextureMovieView.pauseActiveView();
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    /**
     * showMainFragment(), onNewIntent()에서 호출된다.
     */
    private void handleNewIntent(Intent intent) {
        // A null intent is ignored. The intent is split into three cases by ON_NEW_INTENT_ACTION:
        // a normal push, an event push, or anything else, which is treated as a possible deep link
        // in the intent data.
        if(intent == null) {
            return;
        }
        try {
            Uri pushedUri = null;
            String pushUrl = null;

            boolean isFromPush = false;

            String action = intent.getStringExtra("ON_NEW_INTENT_ACTION");

            // Normal push: reads the target URL, sends the push log, and marks the launch as
            // coming from a push. isFromPush is true only in this branch.
            if(action != null && action.equalsIgnoreCase("ACTION_SHOW_PUSH_MESSAGE")) {
                Bundle extra = intent.getExtras();

                if(extra != null) {
                    pushUrl = extra.getString("PUSHED_MESSAGE_URL");

                    pushedUri = Uri.parse(pushUrl);

                    // Built and sent here, before the extras are cleared, because buildPushLogUrl
                    // reads its values from the intent's extras.
                    String url = buildPushLogUrl(intent);
                    sendPushLog(url);

                    extra.clear();

                    isFromPush = (pushedUri != null);
                }
            } else if(action != null && action.equalsIgnoreCase("ACTION_SHOW_EVENT_PUSH_MESSAGE")){
                Bundle extra = intent.getExtras();
                pushUrl = extra.getString("PUSHED_MESSAGE_URL");

                pushedUri = Uri.parse(pushUrl);
                String EVENT_NUM = intent.getStringExtra("PUSHED_MESSAGE_EVENT_NUM");

                if(EVENT_NUM != null && EVENT_NUM.length() > 0) {
                    LocalAlarmHandler lam = LocalAlarmHandler.getInstance();
                    lam.handleEvent(EVENT_NUM);
                }
            } else {
                // Reads the data from getIntent() rather than the parameter. Both callers pass the
                // current intent: onNewIntent calls setIntent first, and showMainFragment passes
                // getIntent().
                pushedUri = this.getIntent().getData();
                intent.removeExtra("app_run_scheme");
                pushUrl = intent.getStringExtra("PUSHED_MESSAGE_URL");
            }

            try {
                // Applies pending fragment commits, such as the commitAllowingStateLoss in
                // showMainFragment, before the URI is routed. This way tabFragment.handleUri acts
                // on a fragment that is already attached.
                if (pushedUri != null && getSupportFragmentManager() != null) {
                    getSupportFragmentManager().executePendingTransactions();
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

            // The deep link is tried first. Only when handleDeepLink returns false (null URI,
            // empty string, no host or an unknown host) does a valid pushUrl open in the web view.
            // A link that throws counts as handled, so it gets no fallback.
            if (!handleDeepLink(pushedUri, isFromPush)) {
                if(pushUrl != null) {
                    if (URLUtil.isValidUrl(pushUrl)) {
                        GlobalWebViewActivity.openWebView(this, pushUrl, 2, null, null, isFromPush);
                    }
                }
            }

            // Runs in every branch, so category and wish-list extras are applied even when a push
            // was routed.
            handleIntentExtras(intent);

            // Strips the push extras so that routing the same intent again does not repeat the
            // push log or the navigation.
            intent.removeExtra("ON_NEW_INTENT_ACTION");

            intent.removeExtra("PUSHED_MESSAGE_URL");
            intent.removeExtra("PUSHED_MESSAGE_EVENT_NUM");// 이벤트
            intent.removeExtra("PUSHED_MESSAGE_MSG_TYPE");
            intent.removeExtra("PUSHED_MESSAGE_MSG_ID");
            intent.removeExtra("PUSHED_MESSAGE_TITLE");
            intent.removeExtra("PUSHED_MESSAGE_POPUP_TYPE");
            intent.removeExtra("PUSHED_MESSAGE_MSG_ID");
            intent.removeExtra("PUSHED_MESSAGE_EVENT_NUM");
            intent.removeExtra("PUSHED_MESSAGE_MSG_ROOM_TYPE");

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Sends one app-start analytics event that names the launch kind. Push launches use the push
     * message as the label. Event pushes use the URL, with the event-alarm action only when an
     * event number exists. Intents with data use the deep-link action and the URI as the label.
     * Anything else, including a null intent, counts as an icon launch with the label Android.
     */
    private void sendAppStartEvent(Intent intent) {
        try {
            String category = getResources().getString(R.string.ga_event_category_app_start);
            String action = "";
            String label = "Android";

            // Cleared first so that only the icon-launch paths below set a start time.
            appStartTime = 0;
            if (intent != null) {
                String actionPushEvent = intent.getStringExtra("ON_NEW_INTENT_ACTION");
                if (actionPushEvent != null && actionPushEvent.equalsIgnoreCase("ACTION_SHOW_PUSH_MESSAGE")) {
                    action = getResources().getString(R.string.ga_event_actions_app_start_push);

                    Bundle extra = intent.getExtras();
                    label = extra.getString("PUSHED_MESSAGE_MESSAGE");
                } else if(actionPushEvent != null && actionPushEvent.equalsIgnoreCase("ACTION_SHOW_EVENT_PUSH_MESSAGE")) {
                    Bundle extra = intent.getExtras();
                    label = extra.getString("PUSHED_MESSAGE_URL");

                    String EVENT_NUM = intent.getStringExtra("PUSHED_MESSAGE_EVENT_NUM");
                    if(EVENT_NUM != null && EVENT_NUM.length() > 0) {
                        action = getResources().getString(R.string.ga_event_actions_app_start_event_alarm);
                    }
                } else {
                    // onCreate passes getIntent(), and onNewIntent calls setIntent before calling
                    // this, so getIntent() here is the same intent.
                    Uri uri = getIntent().getData();
                    if (uri != null) {
                        action = getResources().getString(R.string.ga_event_actions_app_start_deaplink);
                        label = uri.toString();
                    } else {
                        appStartTime = System.currentTimeMillis();
                        action = getResources().getString(R.string.ga_event_actions_app_start_icon);
                    }
                }
            } else {
                appStartTime = System.currentTimeMillis();
                action = getResources().getString(R.string.ga_event_actions_app_start_icon);
            }
            this.trackEvent(category, action, label);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Builds the HUD only while the static field is null, so the first activity to run onCreate
     * after a reset owns it. Failures leave it null, and show and dismiss then do nothing.
     */
    private void initProgressHud() {
        try {
            if (progressHud == null) {
                LoadingView loadingView = new LoadingView(this);
                progressHud = KProgressHUD.create(this).setWindowColor(0xff0000).setCustomView(loadingView).setCancellable(true);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private void registerShortcuts() {
        if(android.os.Build.VERSION.SDK_INT >= 25) {
            try {
                ShortcutManager shorManager = getSystemService(ShortcutManager.class);

                List<ShortcutInfo> shortList = new ArrayList<>();
                ShortcutInfo shortcutInfo1 = new ShortcutInfo.Builder(this, "shopapp_shortcutID1")
                        .setShortLabel("최근 본 상품")
                        .setLongLabel("최근 본 상품")
                        .setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.quick_ic_recent))
                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://loadurl?loadurl=http://m.shop.example/MW/MyPage/todayProductList.tmall")))
                        .build();
                shortList.add(shortcutInfo1);
                ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(this, "shopapp_shortcutID2")
                        .setShortLabel("주문/배송 조회")
                        .setLongLabel("주문/배송 조회")
                        .setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.quick_ic_delivery))
                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://loadurl?loadurl=http://m.shop.example/MW/MyPage/orderList.tmall")))
                        .build();
                shortList.add(shortcutInfo2);
                ShortcutInfo shortcutInfo3 = new ShortcutInfo.Builder(this, "shopapp_shortcutID3")
                        .setShortLabel("상품검색")
                        .setLongLabel("상품검색")
                        .setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.quick_ic_search))
                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://loadurl?loadurl=SEARCH")))
                        .build();
                shortList.add(shortcutInfo3);
                shorManager.setDynamicShortcuts(shortList);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

    }

    /**
     * A value of -1 means the extra is absent. A category depth of 0 or more starts category
     * navigation. A wish-list position, stored under WishListViewTabFragment's class name,
     * switches the my tab to that position.
     */
    private void handleIntentExtras(Intent intent) {
        try {
            int catDepth = intent.getIntExtra("pref_detail_category_depth", -1);
            if (catDepth > -1) {
                handleCategoryDepth(intent);
            }

            int pos = intent.getIntExtra(WishListViewTabFragment.class.getName(), -1);
            if (pos > -1) {
                FragmentController.getInstance().updateTab("my", pos, false);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Depth 0 selects the main tab's recommend subcategory. Depth 1 expects a CategoryInfo and
     * depth 2 expects a SubCategory, and both are read from the same key. A payload of the wrong
     * type throws ClassCastException, which is logged. Any other depth does nothing.
     */
    private void handleCategoryDepth(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            int depth = intent.getIntExtra("pref_detail_category_depth", -1);
            switch(depth) {
                case 0: // 추천
                    FragmentController.getInstance().updateSubcategory("main", "추천", true);
                    break;

                case 1:
                    CategoryInfo info = (CategoryInfo)intent.getSerializableExtra("pref_detail_category_1_depth");
                    CategoryMoveController.getInstance().moveCategory(info);
                    break;

                case 2:
                    SubCategory subInfo = (SubCategory)intent.getSerializableExtra("pref_detail_category_1_depth");
                    CategoryMoveController.getInstance().moveCategory(subInfo);
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Routes a URI by its host and returns true when the host is one it knows, even if nothing
     * opens, for example when a key is missing. It returns false for a null URI, an empty string,
     * a null host or an unknown host. Every known host then gets the UTM and XSITE handling below.
     * Any exception makes the result true.
     */
    private boolean handleDeepLink(Uri uri, boolean isFromPush) {
        boolean status = false;
        if(uri == null) {
            return status;
        }

        String scheme = null;

        try {

            scheme = uri.toString();
            LogUtil.logDebug(TAG, "scheme " + scheme);
            if(scheme == null || scheme.length() < 1) {
                return status;
            }
            String host = uri.getHost();

            if(host == null) {
                return status;
            }

            List<String> paths = uri.getPathSegments();

            if(host.equals("maintab")) {
                status = true;
                tabFragment.handleUri(uri, isFromPush);
            } else if(host.equals("itemdetail")) {
                status = true;
                if (uri.getPathSegments() != null) {
                    String prodNo = uri.getPathSegments().get(0);

                    if(prodNo != null && prodNo.length() > 0) {
                        ProductDetailActivity.startDetailWithRecopic(this, prodNo, isFromPush);
                    }
                }
            } else if(host.equals("plandetail")) {
                status = true;
                if (uri.getPathSegments() != null) {
                    String planNo = uri.getPathSegments().get(0);

                    if(planNo != null && planNo.length() > 0) {
                        Banner banner = new Banner("planBanner");
                        banner.setPlnDispNo(planNo);
                        banner.setPushAccept(isFromPush);
                        banner.clickProduct(this);
                    }
                }
            } else if(host.equals("webview")) {
                status = true;

                try {
                    String pageUrl = null;
                    int startPos = scheme.indexOf("webview");
                    pageUrl = uri.getQueryParameter("pageUrl");

                    if(pageUrl == null && ((startPos + 7 +1) < scheme.length())) {
                        pageUrl = scheme.substring((startPos + 7 +1), scheme.length());
                    }
                    if(pageUrl != null && DeviceUtil.isNotEmpty(pageUrl)) {
                        // utm_source 제거
                        if(pageUrl.contains("?utm_source")){
                            try{
                                // Drops everything from ?utm_source on. For example,
                                // /a?utm_source=x&b=1 becomes /a. This only works when utm_source
                                // is the first query parameter.
                                String cutUrl = pageUrl.substring(0, pageUrl.indexOf("?utm_source"));
                                pageUrl = cutUrl;
                            }catch(Exception e){ LogUtil.logErrorWithException(TAG, e.getMessage(), e); }
                        }
                        // Decoded as EUC-KR; like any URLDecoder call, a plus sign becomes a
                        // space. A decode error is caught by the inner catch, so status stays
                        // true. Only a result that passes isShopPage is opened.
                        String url = URLDecoder.decode(pageUrl, "euc-kr");

                        if(url != null && url.length() > 0) {
                            if (isShopPage(url)) {
                                GlobalWebViewActivity.openWebView(this, url, 2, null, null, isFromPush);
                            }
                        }
                    }
                } catch(Exception e) {
                    LogUtil.logException(TAG, e);
                }
            } else if (host.equals("setup")) {
                status = true;
                // setup/home opens general settings and setup/alarm opens notification settings;
                // any other segment opens nothing. An empty path throws here, which the outer
                // catch turns into true.
                String first_param = paths.get(0);
                Intent settingIntent = null;

                if (first_param != null) {
                    if (first_param.equals("home")) {
                        settingIntent = new Intent(this, SettingActivity.class);
                    } else if (first_param.equals("alarm")) {
                        settingIntent = new Intent(this, SettingNotificationActivity.class);
                    }
                }

                if (settingIntent != null) {
                    startActivity(settingIntent);
                }
            } else if (host.equals("category")) {
                status = true;

                // Searches the preloaded category areas for the first one whose display number
                // equals 1lvcategory. A null parameter never matches because equals is called on
                // the list's value. If nothing matches, nothing moves. Missing preload data throws
                // and is counted as handled.
                if (uri.getPathSegments() != null) {
                    String categoryNumber = uri.getQueryParameter("1lvcategory");
                    PreloadData preloadData = ShockingDealsApplication.getInstance().getPreloadData();
                    for (int i = 0; i < preloadData.getCategoryAreaList().size(); i++) {
                        CategoryArea ca = preloadData.getCategoryAreaList().get(i);
                        if(ca.getCategoryArea().getDispCtgrNo().equals(categoryNumber)) {
                            CategoryInfo info = ca.getCategoryArea();
                            CategoryMoveController.getInstance().moveCategory(info);
                            break;
                        }
                    }
                }
            }
            else if (host.equals("shortcutdetail")) {
                status = true;

                if (uri.getPathSegments() != null) {
                    // The apiurl value is forwarded as API_URL even when it is null.
                    String apiURL = uri.getQueryParameter("apiurl");
                    Intent intent = new Intent(this, BannerDetailActivity.class);
                    intent.putExtra("API_URL", apiURL);
                    startActivity(intent);
                }
            } else if (host.equals("searchPage")) {
                status = true;
                // Search opens even when there is no keyword, with an empty search word.
                String trimmedKeyword = "";
                if (uri.getPathSegments() != null) {
                    String keyword = uri.getQueryParameter("searchKeyword");
                    trimmedKeyword = StringUtil.trimOrEmpty(keyword);
                }
                Intent intent = new Intent(this, SearchV3Activity.class);
                intent.putExtra("SEARCH_WORD", trimmedKeyword);
                startActivity(intent);
            } else if (host.equals("loadurl")) {
                // 앱 바로가기: loadurl 값은 LOAD_URL 로 처리한다
                status = true;
                // Puts accepted values into the current intent's LOAD_URL so that handleLoadUrl,
                // which reads getIntent(), opens them and removes the extra. Any other value is
                // ignored but still counts as handled.
                String loadUrl = uri.getQueryParameter("loadurl");
                if ("SEARCH".equals(loadUrl) || isShopPage(loadUrl)) {
                    getIntent().putExtra("LOAD_URL", loadUrl);
                    handleLoadUrl();
                }
            }

            if(status) {
                //xsite 처리
                String utmSource = uri.getQueryParameter("utm_source");
                if(utmSource != null) {
                    sendUtmLog("홈-추천", uri);
                }

                String xsiteRef = uri.getQueryParameter("XSITE");
                String addValues = uri.getQueryParameter("addValues");

                try {
                    // Sends a request to XSITE_URL only when the link has an XSITE value. For
                    // XSITE=abc&addValues=q, the builder adds XSITE_REF=abc and addValues=q, and
                    // Uri.Builder encodes both values.
                    Uri.Builder builder = Uri.parse(HURLManager.XSITE_URL).buildUpon();

                    if(builder != null && xsiteRef != null) {
                        builder.appendQueryParameter("XSITE_REF", xsiteRef);
                        if(addValues != null){
                            builder.appendQueryParameter("addValues", addValues);
                        }

                        String requestUrl = builder.build().toString();
                        requestXsiteUrl(requestUrl);
                    }

                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            // 처리 중 예외가 나면 처리된 것으로 본다
            status = true;
        }

        // Because of this result, handleNewIntent falls back to pushUrl only for unknown hosts or
        // missing data, never after a failure inside a known route.
        return status;
    }

    /**
     * Reports the milliseconds from appStartTime to now, with the current network type, as a
     * performance timing. It is measured when recommendation data arrives, before the delayed main
     * screen is shown. Launches other than from the icon leave appStartTime at 0 and send nothing.
     */
    private void logStartDelay() {
        try {
            if (appStartTime > 0) {
                long startDelay = System.currentTimeMillis() - appStartTime;
                LogUtil.logDebug(TAG, "ShockingDeal App. start delay time=" + startDelay);
                String networkType  = NetworkUtil.getConnectionType();

                GoogleAnalyticsTracker.getInstance().sendTiming("performance", startDelay, "앱실행", networkType);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * A null URL, such as one from a failed buildPushLogUrl, is skipped. The response is parsed as
     * a BaseModel and not used here.
     */
    private void sendPushLog(final String url) {
        try {
            if (url != null) {
                ApiController.getInstance().requestPlain(url,BaseModel.class);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Makes a cookie-enabled GET request in EUC-KR; its result is not read. Errors are only
     * logged.
     */
    private void requestXsiteUrl(final String url) {
        try {
            RequestUtil requestUtil = new RequestUtil();
            requestUtil.setCharset("euc-kr");
            requestUtil.setUsePost(false);
            requestUtil.setCookieEnabled(true);
            requestUtil.getString2(url, null);

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Sends the whole deep link string to campaign tracking, and only when it carries utm_source.
     */
    private void sendUtmLog(String msgId, Uri uri) {

        try {
            String utmSource = uri.getQueryParameter("utm_source");
            if(utmSource != null) {
                String requestUrl = uri.toString();

                GoogleAnalyticsTracker.getInstance().sendCampaign(requestUrl);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Dismisses first, so isShowing is false afterwards and show runs. The call therefore restarts
     * a visible HUD rather than skipping it. Before onCreate or after onDestroy the HUD is null
     * and nothing happens.
     */
    public static void showProgressHud() {
        try {
            dismissProgressHud();
            if (progressHud != null && !progressHud.isShowing()) {
                progressHud.show();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Runs from the delayed post in onRecommendData. commitAllowingStateLoss avoids the
     * IllegalStateException a normal commit throws if the state was already saved when the post
     * fires. The launch intent is routed only now, so deep links find the main fragment in place.
     */
    private void showMainFragment() {
        try {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.container, tabFragment).addToBackStack(null);
            t.commitAllowingStateLoss();

            if (!initialized) {
                initialized = true;
                MoviePlayAgreePopup.showSktNotice(MainV3Activity.this);
            }

            handleNewIntent(this.getIntent());

            LogUtil.logDebug(TAG, "Main delay time=" + (System.currentTimeMillis() - createTime));
        } catch (Exception e) {
            LogUtil.logErrorWithException("Exception", "" + e.getMessage(), e);
        }
    }

    /**
     * Called by SplashFragment once the data is loaded. Any LOAD_URL page is opened first. Video
     * preloading is turned on only on platforms TextureMovieView reports as high. The data is
     * given to tabFragment before the fragment is shown.
     */
    @Override
    public void onRecommendData(RecommendData recommendData, LinkedList<TabArea> tabAreaList) {
        try {
            handleLoadUrl();

            if (TextureMovieView.isHighPlatform()) {
                MediaPlayerPool.getInstance().setPreloadEnabled(true);
            } else {
                MediaPlayerPool.getInstance().setPreloadEnabled(false);
            }

            tabFragment.setRecommendData(recommendData, tabAreaList);

            // Posted to the main looper with the clamped delay of 0 to 1000 ms, so the fragment
            // swap always runs on the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    showMainFragment();
                }

            }, getSplashDelay());
            logStartDelay();

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1024 is handled. If the user is still not logged in on return, the
        // main category is refreshed.
        if (requestCode == 1024) {
            try {
                if (!ShockingDealsApplication.isLogin) {
                    FragmentController.getInstance().updateCategory("main", true);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }

    }

    /**
     * Every press is sent to analytics first. An open end-side drawer takes the press and closes.
     * Otherwise the activity finishes only when tabFragment.onBackPressed returns 100, or when
     * there is no tabFragment; any other return value leaves it open.
     */
    @Override
    public void onBackPressed() {
        try {

            // 디바이스 백버튼 이벤트 전송
            GoogleAnalyticsTracker.getInstance().sendEventWithValue("디바이스백버튼", "디바이스백버튼", -1);

            // 드로잉 메뉴가 열려있으면 닫는다
            if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return;
            }

            if (tabFragment != null) {
                int status = tabFragment.onBackPressed();
                if (status == 100) {
                    this.finish();
                }
            } else {
                this.finish();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            int orientation = newConfig.orientation;

            // Any orientation other than portrait, including an undefined one, is logged as
            // landscape; nothing else changes.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtil.logDebug(TAG, "onConfigurationChanged(Configuration newConfig) : PORTRAIT");
            } else {
                LogUtil.logDebug(TAG, "onConfigurationChanged(Configuration newConfig) : LANDSCAPE");
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply drawer_layout, drawer_container and container, which are used
        // below.
        setContentView(R.layout.activity_main);

        try {
            drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
            drawerContainer = (FrameLayout)this.findViewById(R.id.drawer_container);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Session cookies are dropped on each creation, so web pages start without the
                // previous session's cookies.
                cookieManager.removeSessionCookie();
            } catch(Exception e) {
                LogUtil.logException(TAG, e);
            }

            AdIdManager.getInstance().fetchAdId(getApplicationContext());

            SplashController.getInstance().initDirectory(this);
            ApiController.getInstance().initQueryParams(this);

            // Taken after the singleton setup above, so the splash delay is measured from this
            // point and does not include that setup time.
            createTime = System.currentTimeMillis();

            // Both paths put a new SplashFragment into the container, so a recreated activity
            // loads the data and shows the splash again.
            if (savedInstanceState == null) {
                LogUtil.logDebug(TAG, "onCreate");
                dealsFragment = new SplashFragment();
                tabFragment = new MainFragment();
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(R.id.container, dealsFragment).addToBackStack(null);
                t.commit();
            } else {
                if (dealsFragment == null){
                    dealsFragment = new SplashFragment();
                    tabFragment = new MainFragment();
                }

                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(R.id.container, dealsFragment).addToBackStack(null);
                t.commit();
            }

            Uri uri = this.getIntent().getData();

            if (uri != null) {
                // A preloadUrl query parameter on the launch URI is handed to the splash before it
                // loads.
                String preloadUrl = uri.getQueryParameter("preloadUrl");
                getIntent().removeExtra("app_run_scheme");
                dealsFragment.setPreloadUrl(preloadUrl);
            }

            // Set again in onResume.
            dealsFragment.setRecommendListener(this);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // 320 dpi is xhdpi. Below it, the shared static image-size strings are lowered for the
            // whole app; nothing here raises them again.
            if(metrics.densityDpi < 320) {
                ImageSizes.defaultSize = "180";
                ImageSizes.smallSize = "60";
                ImageSizes.movieSize = "384";
            }

            AccessLogManager.getInstance().logSdNormal(getApplicationContext());

            // Must run after createTime is set and before onRecommendData, because it sets the
            // appStartTime that logStartDelay reads.
            sendAppStartEvent(this.getIntent());

            listenPhoneState();

            initProgressHud();

            // Each step in this method catches its own errors, so a failure in one does not stop
            // the ones after it.
            registerShortcuts();

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Without the super call, no view or fragment state is written to outState, so a recreated
     * activity builds its fragments fresh in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {

            // Clearing the static HUD turns the static show and dismiss methods into no-ops until
            // the next onCreate.
            progressHud = null;

            FragmentController.getInstance().release();

            CategoryMoveController.getInstance().reset();
            TextureMovieView.destroy();
            ApiController.getInstance().ensureInstance();

            DebugConsole.getInstance(this).destroy();

            MediaPlayerPool.getInstance().releaseAll();
            GoogleAnalyticsTracker.getInstance().resetScreenName();

            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            for (Fragment fragment : fragments) {
            }

            // Reset so a stale start time from this instance is never reported.
            appStartTime = 0;

            ShockingDealsApplication.getInstance().getAdsPopupController().closeDatabase();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            // Frees Glide's in-memory image cache when the system runs low on memory.
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // setIntent comes first because handleLoadUrl, sendAppStartEvent and handleNewIntent
            // read getIntent(). The start event must run before handleNewIntent, which removes the
            // ON_NEW_INTENT_ACTION extra it depends on.
            this.setIntent(intent);
            handleLoadUrl();
            sendAppStartEvent(intent);

            handleNewIntent(intent);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            LogUtil.logInfo(TAG, "onPause");
            // Pauses the debug console and any playing video while the activity is not in the
            // foreground.
            DebugConsole.getInstance(this).pause();
            TextureMovieView.pauseActiveView();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // Logs a return from the stopped state, while onCreate logs a normal start.
            AccessLogManager.getInstance().logSdRecent(getApplicationContext());
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.logDebug(TAG, "onResume()");

        try {
            // CookieSyncManager.getInstance throws unless createInstance has been called, so the
            // order of these three calls matters.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieSyncManager.getInstance().startSync();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        // A separate try block, so a missing splash fragment does not stop the ad-id fetch below.
        try {
            DebugConsole.getInstance(this).resume(this);
            dealsFragment.setRecommendListener(this);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        AdIdManager.getInstance().fetchAdId(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.logInfo(TAG, "onStart");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        try {
            // Passes the system's trim level on to Glide, which frees its caches to match.
            Glide.get(this).trimMemory(level);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Returns the drawer found in onCreate; it is null if the layout lacks it.
     */
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Returns the drawer's content frame found in onCreate.
     */
    public FrameLayout getDrawerContainer() {
        return drawerContainer;
    }

}
