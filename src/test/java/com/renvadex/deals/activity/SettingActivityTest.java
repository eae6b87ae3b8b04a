/*
 * Drives the settings screen in Robolectric against the stub ShopServer and checks what it shows
 * from the server's reply and what each row does when tapped. Every test starts from setUp, which
 * resets the server, sets HURLManager's prefix and builds a fresh SettingActivity, then waits
 * until the customer-service title is filled. Tests then tap a row and read back one of several
 * results: the started intent, a toast, a dialog, the server's request log or the files in the
 * cache folder. The private waitFor, started and text helpers serve all tests. waitFor alternates
 * main-looper time with real sleeps so that work running off the main thread can finish between
 * checks.
 */
package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.v3.activity.OptimumPriceSettingActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** The settings page (also opened by the setup deep links): its data comes from dealSetting.jsp; logging out calls the URL the server gave. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The screen under test. setUp replaces it before each test, and the deep-link test swaps in
     * one built from the intent the main screen started.
     */
    private SettingActivity activity;

    /**
     * The stub server is started once per class; per-test state is cleared through reset in setUp
     * rather than by restarting it.
     */
    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        // Reset before the screen is built, so the screen's first request meets the server's
        // starting state and requests() lists only this test's calls.
        ShopServer.reset();
        // A screen built directly skips the app start, which is what normally sets the domain, so
        // the default prefix is set here before any URL is built.
        HURLManager.setDomain(HURLManager.GLOBAL_SERVER_PREFIX_DEFAULT);
        // setup() runs the screen through create, start and resume and makes its view visible,
        // which also sends its first request for the settings data.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The customer-service title only gets text from the server reply, so a non-empty title is
        // used as the sign that the reply has been applied before any test asserts.
        waitFor(() -> text(R.id.tv_setting_shocking_deals_customer_service).length() > 0);
    }

    @Test
    public void showsTheSettingsFromTheServer() {
        // The stub starts logged in, so the reply carries the masked member id and auto-login
        // shows on.
        assertEquals("dealtest**", text(R.id.tv_setting_login_status));
        assertEquals(activity.getString(R.string.on), text(R.id.tv_setting_auto_login_on_off));
        assertEquals("고객센터", text(R.id.tv_setting_shocking_deals_customer_service));
        assertEquals("1599-0000 평일 09:00~18:00", text(R.id.tv_setting_shocking_deals_customer_service_description));
        assertEquals("혜택 알림", text(R.id.tv_setting_notification));
        // The stub's latest version equals the app's own, so the no-update text shows rather than
        // the update button.
        assertEquals(activity.getString(R.string.setting_no_need_to_update_to_latest_version), text(R.id.tv_setting_latest_version));
    }

    @Test
    public void logoutCallsTheServersLogoutUrl() {
        // While logged in, the same button logs out.
        activity.findViewById(R.id.btn_setting_login).performClick();

        // The button's text going back to the login label marks that the logout has finished.
        waitFor(() -> activity.getString(R.string.login).equals(text(R.id.btn_setting_login)));
        // Each request log entry is the method, then the host and path, so this entry proves the
        // logout URL from the server's settings reply was called.
        assertTrue(ShopServer.requests().contains("GET m.shop.example/MW/Login/logout.tmall"));
        // The application-wide login flag is cleared, besides the texts on this screen.
        assertEquals(false, ShockingDealsApplication.isLogin);
        assertEquals(activity.getString(R.string.setting_login_status_not_login), text(R.id.tv_setting_login_status));
        assertEquals(activity.getString(R.string.off), text(R.id.tv_setting_auto_login_on_off));
    }

    @Test
    public void setupDeepLinksOpenTheSettingsWhoseLoginComesBackWithAutoLogin() throws Exception {
        // Set before the main screen starts, so every settings reply in this test reports a
        // logged-out member.
        ShopServer.setLoggedIn(false);
        // Granted before the start, so the notification permission is already held when the main
        // screen checks it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The setup/home link makes the main screen start the settings screen once it reaches its
        // tabs; started below catches that intent.
        ActivityController<MainV3Activity> app = Robolectric.buildActivity(MainV3Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://setup/home"))).setup();
        MainV3Activity main = app.get();
        AppStart.untilMainTabs(main);
        // The settings screen is rebuilt from the very intent the main screen started, so it gets
        // the same extras as in the app.
        activity = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
        // Logged out, the button shows the login label once the reply arrives.
        waitFor(() -> activity.getString(R.string.login).equals(text(R.id.btn_setting_login)));
        assertEquals(activity.getString(R.string.off), text(R.id.tv_setting_auto_login_on_off));

        // Logged out, the button opens the login page; the user logs in there and comes back.
        activity.findViewById(R.id.btn_setting_login).performClick();
        // The click opens the login page only after a delay on the main looper, which 600 ms of
        // looper time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The login page is started for a result, so returning RESULT_OK below is what makes the
        // settings screen read the settings again.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GlobalWebViewActivity.REQUEST_CODE_WEBVIEW, login.requestCode);
        assertEquals("http://m.shop.example/MW/Login/login.tmall", login.intent.getStringExtra("url_to_go"));
        GlobalWebViewActivity page = Robolectric.buildActivity(GlobalWebViewActivity.class, login.intent).setup().get();
        // The server session is made logged in before the page reports completion, so the app's
        // follow-up requests see a logged-in member.
        ShopServer.setLoggedIn(true);
        GlobalWebViewActivityTest.send((WebView) page.findViewById(R.id.wv_global_webview_login), "deal://login/complete");
        waitFor(() -> ShockingDealsApplication.isLogin);
        // The result is delivered only after the login flag is set, in the order the login page
        // finishes and returns.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        // After the result the screen asks the server again, and the masked id shows that the
        // refreshed data arrived.
        waitFor(() -> "dealtest**".equals(text(R.id.tv_setting_login_status)));
        assertEquals(activity.getString(R.string.on), text(R.id.tv_setting_auto_login_on_off));

        // While the app runs, setup/alarm opens the notification screen.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://setup/alarm")));
        // newIntent hands the link to the running main screen through onNewIntent; started waits
        // until the main screen starts the notification screen.
        started(main, SettingNotificationActivity.class);
    }

    @Test
    public void theCallRowDialsTheServersNumberOrSaysTheDeviceCannotCall() {
        // The number comes from the server's reply, and a device that can call gets an ACTION_DIAL
        // intent, which needs no call permission.
        activity.findViewById(R.id.btn_setting_call_customer_service).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1599-0000", dial.getDataString());

        // PHONE_TYPE_NONE makes the device report no telephony, the case the screen answers with a
        // toast instead of a dial intent.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        activity.findViewById(R.id.btn_setting_call_customer_service).performClick();
        assertEquals(activity.getString(R.string.device_not_support_call), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity already took the dial intent off the queue above, so null here
        // means the second tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmingTheCacheRowDeletesTheCachedFilesButKeepsTheFolders() throws Exception {
        // One file in a subfolder and one at the cache root show that clearing reaches into
        // folders.
        File folder = new File(activity.getCacheDir(), "images");
        // All three calls must succeed, or the later checks that the files are gone would pass
        // without anything being deleted.
        assertTrue(folder.mkdirs() && new File(folder, "a.jpg").createNewFile() && new File(activity.getCacheDir(), "b.tmp").createNewFile());

        activity.findViewById(R.id.rl_setting_cache).performClick();
        // The cache is cleared only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion may finish off the main thread, so the test waits until both files are gone.
        waitFor(() -> !new File(folder, "a.jpg").exists() && !new File(activity.getCacheDir(), "b.tmp").exists());
        // The folder itself survives, so only files are removed.
        assertTrue(folder.isDirectory());
    }

    @Test
    public void theOptimumPriceRowOpensItsExplanationAndStoresItsSwitch() throws Exception {
        // The settings screen built in setUp is reused; only the start's effect on the member
        // setting matters here.
        AppStart.untilMainTabs(AppStart.launch()); // the start turns the member's all-discount setting on
        activity.findViewById(R.id.rl_setting_optimum_price_set).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The row opens OptimumPriceSettingActivity by explicit component.
        assertEquals(OptimumPriceSettingActivity.class.getName(), next.getComponent().getClassName());

        OptimumPriceSettingActivity page = Robolectric.buildActivity(OptimumPriceSettingActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.wv_setting_optimum_price_notice);
        // The page loads a fixed info URL from HURLManager, not content carried in the intent.
        assertEquals(HURLManager.OPTIMUM_PRICE_INFO_PAGE_URL, shadowOf(web).getLastLoadedUrl());
        String html;
        // The stub serves the info page itself, so reading it proves the URL answers and carries
        // the example.
        try (java.io.InputStream in = new java.net.URL(HURLManager.OPTIMUM_PRICE_INFO_PAGE_URL).openStream()) {
            // The page is decoded as EUC-KR; decoding it as UTF-8 would garble the Korean text the
            // assertion looks for.
            html = new String(in.readAllBytes(), "EUC-KR");
        }
        // The worked example has to add up: 119,000 minus a 10,000 coupon gives 109,000.
        assertTrue(html, html.contains("모든 할인 적용: 사용 중") && html.contains("무선 이어폰: 판매가 119,000원 - 쿠폰 10,000원 = 나의 최적가 109,000원"));
        // The start turned the switch on, so this tap turns it off.
        page.findViewById(R.id.iv_setting_optimum_price_on_off).performClick();
        assertFalse(page.findViewById(R.id.iv_setting_optimum_price_on_off).isSelected());
        // The default is true, so false can only come from the value the tap stored.
        assertFalse(UtilSharedPreferences.getInstance().getBooleanOrDefault("BOOLEAN_SETTING_OPTIMUM_PRICE_ON_OFF", true));
    }

    @Test
    public void theLatestVersionIsTheServersOwnAndANewerOneShowsTheUpdateButtonWhichOpensTheStore() throws Exception {
        // The start reports the app's own version (4.5.1), which is also the server's latest.
        MainV3Activity main = AppStart.launch();
        AppStart.untilMainTabs(main);
        // A second settings screen is built after the start, because the start is what reports the
        // app's version to the server.
        SettingActivity same = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView latest = same.findViewById(R.id.tv_setting_latest_version);
        waitFor(() -> latest.length() > 0);
        assertEquals(activity.getString(R.string.setting_no_need_to_update_to_latest_version), latest.getText().toString());
        // Equal versions leave the update button gone.
        assertEquals(View.GONE, same.findViewById(R.id.btn_setting_application_update).getVisibility());

        // Versions compare part by part, so 10.0.0 is newer than 4.5.1.
        ShopServer.setUpdate("10.0.0", "choice");
        // Built after setUpdate, so this screen's first reply already names 10.0.0. Compared as
        // text, "10.0.0" would sort before "4.5.1"; compared part by part, 10 beats 4 at the first
        // part.
        SettingActivity newer = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> newer.findViewById(R.id.btn_setting_application_update).getVisibility() == View.VISIBLE);
        newer.findViewById(R.id.btn_setting_application_update).performClick();
        assertEquals("market://details?id=com.renvadex.deals", shadowOf(newer).getNextStartedActivity().getDataString());
    }

    /** Runs the main screen until it starts the given activity, and returns that intent. */
    private static Intent started(MainV3Activity main, Class<?> cls) {
        // A one-slot array lets the lambda record the matching intent, since a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        AppStart.waitFor(main, () -> {
            // Each poll takes the next started intent off the queue, so intents for other
            // activities are dropped while waiting.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) found[0] = next;
            // Once found, the slot stays set, so a later poll that sees no intent still reports
            // success.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * String.valueOf turns whatever CharSequence the view holds, styled or not, into plain text
     * for assertEquals.
     */
    private String text(int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each of 50 ms of main-looper time plus 20 ms of real sleep, which
        // bounds a wait to about 4 seconds of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that never held fails here.
        assertTrue(condition.getAsBoolean());
    }
}
