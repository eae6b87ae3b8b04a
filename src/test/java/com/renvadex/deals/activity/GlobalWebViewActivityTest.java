/*
 * Drives the in-app browser under Robolectric. Each test builds the activity from an intent
 * carrying a URL and a web view mode, then passes navigation URLs straight to the shadow web
 * view's client. It checks what the activity starts, finishes, returns or loads in reply. The
 * static helpers open and send are also used by ProductDetailActivityTest to push a coupon link
 * through a separate browser screen. Results are read from Robolectric shadows: the last URL the
 * web view loaded (where javascript: replies land), the queue of started intents, and the
 * activity's result. The login test needs ShopServer running and the domain set before the login
 * closes, because closing sends a request.
 */
package com.renvadex.deals.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v3.fragment.WishListViewTabFragment;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ShopServer;

/**
 * The in-app browser handles what a page sends it. Under Robolectric a WebView loads no page, so each
 * test hands the web view client the URL a page would navigate to.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalWebViewActivityTest {

    /**
     * Builds a general-mode browser for the URL, runs its full start-up and returns the live
     * activity.
     */
    public static GlobalWebViewActivity open(String url) {
        return start(page(url)).get();
    }

    /**
     * Overloads page(Activity). The two extras are the target URL and the web view mode; callers
     * can chain further extras onto the returned intent, as the product_number test does.
     */
    static Intent page(String url) {
        return new Intent().putExtra("url_to_go", url)
                .putExtra("webview_mode_selection", GlobalWebViewActivity.WEBVIEW_MODE_OTHER);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the web view and its client
     * exist by the time this returns.
     */
    static ActivityController<GlobalWebViewActivity> start(Intent intent) {
        return Robolectric.buildActivity(GlobalWebViewActivity.class, intent).setup();
    }

    /**
     * Looks up only the general-mode web view; the login-mode test finds wv_global_webview_login
     * by its own id.
     */
    public static WebView page(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_global_webview_other);
    }

    /** Hands the URL to the page's web view client, as a navigation by the page does. */
    public static boolean send(Activity activity, String url) {
        return send((WebView) page(activity), url);
    }

    /**
     * The result is what the client returns from shouldOverrideUrlLoading, so true means the
     * activity claimed the URL instead of letting the web view load it.
     */
    static boolean send(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    /**
     * With the server prefix set to a test server, hands the page's client a certificate error and
     * says whether the page was let through ("proceed") or stopped ("cancel").
     */
    public static String answerToACertificateError(WebView page) {
        // commit writes synchronously, so the prefix is in place before onReceivedSslError runs.
        // The prefix's host matches the host whose cookie the certificate test sets.
        page.getContext().getSharedPreferences("pref_shockingdeal", 0).edit()
                .putString("pref_dev_prefix_url", "http://www.shop.example/").commit();
        // A one-element array lets the anonymous handler record its answer; it stays null if the
        // client calls neither proceed nor cancel.
        String[] answer = {null};
        // The SslError argument is null; the answer is read only from which handler method the
        // client calls.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override public void proceed() { answer[0] = "proceed"; }
            @Override public void cancel() { answer[0] = "cancel"; }
        }, null);
        return answer[0];
    }

    /**
     * Robolectric records every loadUrl call. Replies the activity sends to the page go in as
     * javascript: URLs, so the last loaded URL is either the last script or the last page.
     */
    public static String lastScript(Activity activity) {
        ShadowWebView shadow = shadowOf(page(activity));
        return shadow.getLastLoadedUrl();
    }

    @Test
    public void dealCommandsAnswerThePageAndOpenTheWishList() {
        // The product_number extra is what makes the later close command open the product detail
        // screen with productNo 1001.
        GlobalWebViewActivity activity = start(page("http://m.shop.example/MW/Cart/cartList.tmall").putExtra("product_number", "1001")).get();

        assertTrue(send(activity, "deal://request/deviceid"));
        String script = lastScript(activity);
        // The reply must have a non-empty single-quoted argument:
        // javascript:requestDeviceId('abc') matches, requestDeviceId('') does not.
        assertTrue(script, script.matches("javascript:requestDeviceId\\('[^']+'\\)"));

        assertTrue(send(activity, "deal://my/like"));
        // getNextStartedActivity removes the intent from the queue, so the later read finds the
        // product screen's intent and not this one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainV3Activity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected tab index 0.
        assertEquals(0, next.getIntExtra(WishListViewTabFragment.class.getName(), -1));

        // The open command loads the URL that follows the prefix in this same web view; no new
        // screen is started.
        assertTrue(send(activity, "deal://webview/open/http://m.shop.example/MW/Order/orderList.tmall"));
        assertEquals("http://m.shop.example/MW/Order/orderList.tmall", lastScript(activity));

        assertTrue(send(activity, "deal://webview/close"));
        assertTrue(activity.isFinishing());
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1001", product.getStringExtra("productNo"));
    }

    @Test
    public void loginCloseChecksTheAutoLoginAndRefreshesTheWaitingDetailOnce() throws Exception {
        // The server must be up first, because the login close sends a loginInfo request.
        ShopServer.start();
        HURLManager.setDomain(HURLManager.GLOBAL_SERVER_PREFIX_DEFAULT);
        int[] refreshed = {0};
        // The caller is created with new rather than built by Robolectric. Only its refresh
        // listener and openLoginForDetailRefresh are used; refreshed counts listener calls.
        GlobalWebViewActivity caller = new GlobalWebViewActivity();
        caller.setDetailRefreshListener(() -> refreshed[0]++);
        Activity detail = Robolectric.setupActivity(Activity.class);
        caller.openLoginForDetailRefresh(detail, "http://m.shop.example/MW/Login/login.tmall");
        // Advances the main looper clock by 600 ms, so any delayed work posted by
        // openLoginForDetailRefresh runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.WEBVIEW_MODE_LOGIN, login.getIntExtra("webview_mode_selection", 0));
        GlobalWebViewActivity activity = start(login).get();

        assertTrue(send((WebView) activity.findViewById(R.id.wv_global_webview_login), "deal://login/close"));
        // Up to 250 rounds, each advancing the looper 20 ms and sleeping 20 ms of real time: about
        // 5 s in all. The real sleep lets the server's answer arrive on its own thread while the
        // looper runs the callbacks it posts.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // The server logs each request as "GET host/path?query". The check needs appId=03 and a
        // deviceId parameter; the device id's value is not checked.
        assertTrue(ShopServer.requests().toString(), ShopServer.requests().stream().anyMatch(r -> r.startsWith("GET m.shop.example/MW/App/loginInfo.tmall?appId=03&deviceId=")));
        // isLogin and sId are static application fields set from the server's login answer.
        assertTrue(ShockingDealsApplication.isLogin);
        assertEquals("dealtester", ShockingDealsApplication.sId);
        assertEquals(1, refreshed[0]);

        // Closing an unrelated browser afterwards must not call the listener again, so the count
        // still reads 1: the refresh fires once per login.
        send(open("http://m.shop.example/MW/Order/orderList.tmall"), "deal://webview/close");
        assertEquals(1, refreshed[0]);
    }

    @Test
    public void appCommandsHideTheHeaderAndHandBackTheCloseScript() throws Exception {
        GlobalWebViewActivity activity = open("http://m.shop.example/MW/Order/orderList.tmall");

        // hide and show toggle the header between GONE and VISIBLE on the same activity.
        assertTrue(send(activity, "app://11pay/hide"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_global_webview_header).getVisibility());
        assertTrue(send(activity, "app://11pay/show"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_global_webview_header).getVisibility());

        // The payload is URL-encoded JSON appended after close/. A "script" type hands pAction
        // back as the loadScript extra of a RESULT_OK result, and the activity finishes.
        String json = URLEncoder.encode("{\"type\":\"script\",\"pAction\":\"reloadCoupon()\"}", "utf-8");
        assertTrue(send(activity, "app://popupBrowser/close/" + json));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("reloadCoupon()", shadowOf(activity).getResultIntent().getStringExtra("loadScript"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCertificateErrorOnATestServerGoesThroughOnlyWithItsZoneCookie() {
        GlobalWebViewActivity activity = open("https://www.shop.example/MW/Order/orderList.tmall");
        assertEquals("cancel", answerToACertificateError(page(activity)));

        // Same activity and same page for all three calls; only the zone cookie changes. No cookie
        // and TZONE=verify give cancel, while TZONE=stage gives proceed.
        CookieManager.getInstance().setCookie("http://www.shop.example/", "TZONE=stage");
        assertEquals("proceed", answerToACertificateError(page(activity)));
        CookieManager.getInstance().setCookie("http://www.shop.example/", "TZONE=verify");
        assertEquals("cancel", answerToACertificateError(page(activity)));
    }

    @Test
    public void popupCloseOfTypeUrlOpensThatPage() throws Exception {
        GlobalWebViewActivity activity = open("http://m.shop.example/MW/Order/orderList.tmall");

        // A "url" type makes the activity start a new browser for pAction and finish itself.
        String json = URLEncoder.encode("{\"type\":\"url\",\"pAction\":\"http://m.shop.example/MW/Benefit/coupon.tmall\",\"title\":\"쿠폰\"}", "utf-8");
        assertTrue(send(activity, "app://popupBrowser/close/" + json));
        // The new browser is started after the looper clock moves on, so 600 ms are idled before
        // reading the queue.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.shop.example/MW/Benefit/coupon.tmall", next.getStringExtra("url_to_go"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syrupPayCommandsGoToThePaymentSdkWhichAnswersThePage() {
        GlobalWebViewActivity activity = open("https://pay.shop.example/auth");

        // Under Robolectric the payment SDK answers authentication with code -6 and 'Not
        // supported', and that answer reaches the page as a javascript: call.
        assertTrue(send(activity, "syruppay://requestAuth?message=serverKey1"));
        assertEquals("javascript:SyrupPay.Native.onAuthentication(-6,'Not supported')", lastScript(activity));

        assertTrue(send(activity, "syruppay://prepareMetadata"));
        String script = lastScript(activity);
        // The metadata reply is a JSON object in single quotes, and it must carry
        // "mode":"plugin-mode".
        assertTrue(script, script.startsWith("javascript:SyrupPay.Native.onPrepareMetadata('{"));
        assertTrue(script, script.contains("\"mode\":\"plugin-mode\""));
    }

    @Test
    public void appLinksWithoutAnAppGoToTheStoreAndVideosPlayOutside() {
        GlobalWebViewActivity activity = open("http://m.shop.example/MW/Order/orderList.tmall");

        assertTrue(send(activity, "intent://pay#Intent;scheme=cardapp;package=com.example.card;end"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.card", market.getDataString());

        send(activity, "http://video.shop.example/clip.mp4");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.card"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.example.store";
        storeApp.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        assertTrue(send(activity, "market://details?id=com.example.card"));
        assertEquals("market://details?id=com.example.card", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPhoneLinkAsksThenDials() {
        // The tel link shows a confirmation dialog first; ACTION_DIAL with the same tel: URI is
        // started only after its positive button is clicked and the looper is idled.
        ActivityController<GlobalWebViewActivity> controller = start(page("http://m.shop.example/MW/Order/orderList.tmall")).windowFocusChanged(true);

        assertTrue(send(controller.get(), "tel:15990000"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15990000", dial.getDataString());
    }

    @Test
    public void theFileChooserHandsThePickedFileToThePage() {
        GlobalWebViewActivity activity = open("https://buy.m.shop.example/MW/Claim/claimWrite.tmall");
        Uri[][] picked = {null};
        // createIntent returns null, yet the activity still starts a chooser whose EXTRA_INTENT is
        // an ACTION_GET_CONTENT intent.
        shadowOf(page(activity)).getWebChromeClient().onShowFileChooser(page(activity), files -> picked[0] = files,
                new WebChromeClient.FileChooserParams() {
                    @Override public int getMode() { return MODE_OPEN; }
                    @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    @Override public boolean isCaptureEnabled() { return false; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                    @Override public Intent createIntent() { return null; }
                });

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        Uri photo = Uri.parse("content://media/external/images/7");
        Intent result = new Intent();
        // The pick comes back in the result's ClipData and not in its data URI. The page's
        // callback gets a one-element array holding that URI.
        result.setClipData(ClipData.newRawUri(null, photo));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    @Test
    public void afterAPopupClosesThePaymentSdkAnswersThePageBelow() {
        // Follows the order Android uses when a screen on top closes: below pauses, the popup
        // starts and finishes, below resumes, and only then the popup stops and is destroyed. The
        // payment SDK's reply must still reach the page below after that.
        ActivityController<GlobalWebViewActivity> below = start(page("https://pay.shop.example/order"));
        below.pause();
        ActivityController<GlobalWebViewActivity> popup = start(page("https://pay.shop.example/terms"));
        popup.get().finish();
        popup.pause();
        below.resume();
        popup.stop().destroy();

        assertTrue(send(below.get(), "syruppay://prepareMetadata"));
        assertTrue(lastScript(below.get()).startsWith("javascript:SyrupPay.Native.onPrepareMetadata("));
    }
}
