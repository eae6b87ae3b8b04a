package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.fragment.WishListViewTabFragment;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browser handles what a page sends it. Under Robolectric a WebView loads no page, so each
 * test hands the web view client the URL a page would navigate to.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalWebViewActivityTest {

    public static GlobalWebViewActivity open(String url) {
        Intent intent = new Intent().putExtra("url_to_go", url)
                .putExtra("webview_mode_selection", GlobalWebViewActivity.WEBVIEW_MODE_OTHER);
        return Robolectric.buildActivity(GlobalWebViewActivity.class, intent).setup().get();
    }

    public static WebView page(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_global_webview_other);
    }

    /** Hands the URL to the page's web view client, as a navigation by the page does. */
    public static boolean send(Activity activity, String url) {
        WebView view = page(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    public static String lastScript(Activity activity) {
        ShadowWebView shadow = shadowOf(page(activity));
        return shadow.getLastLoadedUrl();
    }

    @Test
    public void dealCommandsAnswerThePageAndOpenTheWishList() {
        GlobalWebViewActivity activity = open("http://m.shop.example/MW/Cart/cartList.tmall");

        assertTrue(send(activity, "deal://request/deviceid"));
        String script = lastScript(activity);
        assertTrue(script, script.matches("javascript:requestDeviceId\\('[^']+'\\)"));

        assertTrue(send(activity, "deal://my/like"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainV3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(WishListViewTabFragment.class.getName(), -1));

        assertTrue(send(activity, "deal://webview/open/http://m.shop.example/MW/Order/orderList.tmall"));
        assertEquals("http://m.shop.example/MW/Order/orderList.tmall", lastScript(activity));

        assertTrue(send(activity, "deal://webview/close"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appCommandsHideTheHeaderAndHandBackTheCloseScript() throws Exception {
        GlobalWebViewActivity activity = open("http://m.shop.example/MW/Order/orderList.tmall");

        assertTrue(send(activity, "app://11pay/hide"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_global_webview_header).getVisibility());
        assertTrue(send(activity, "app://11pay/show"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_global_webview_header).getVisibility());

        String json = URLEncoder.encode("{\"type\":\"script\",\"pAction\":\"reloadCoupon()\"}", "utf-8");
        assertTrue(send(activity, "app://popupBrowser/close/" + json));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("reloadCoupon()", shadowOf(activity).getResultIntent().getStringExtra("loadScript"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupCloseOfTypeUrlOpensThatPage() throws Exception {
        GlobalWebViewActivity activity = open("http://m.shop.example/MW/Order/orderList.tmall");

        String json = URLEncoder.encode("{\"type\":\"url\",\"pAction\":\"http://m.shop.example/MW/Benefit/coupon.tmall\",\"title\":\"쿠폰\"}", "utf-8");
        assertTrue(send(activity, "app://popupBrowser/close/" + json));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.shop.example/MW/Benefit/coupon.tmall", next.getStringExtra("url_to_go"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syrupPayCommandsGoToThePaymentSdkWhichAnswersThePage() {
        GlobalWebViewActivity activity = open("https://pay.shop.example/auth");

        assertTrue(send(activity, "syruppay://requestAuth?message=serverKey1"));
        assertEquals("javascript:SyrupPay.Native.onAuthentication(-6,'Not supported')", lastScript(activity));

        assertTrue(send(activity, "syruppay://prepareMetadata"));
        String script = lastScript(activity);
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
    }
}
