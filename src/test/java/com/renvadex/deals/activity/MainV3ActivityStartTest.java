/*
 * Tests the app's start-up, from the launcher or a shortcut through the splash to the main tabs,
 * with each MainV3Activity run against ShopServer. AppStart drives each launch and waits for the
 * tabs or a dialog. The server starts once per class and is reset before every test, so a fault,
 * maintenance flag or update offer set by one test never reaches the next. Every dialog wait calls
 * answerFirstRunDialog inside its poll, because a first-run dialog can come up before the dialog
 * the test is after.
 */
package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;

import com.renvadex.deals.AppStart;
import com.renvadex.deals.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;

/** The start: launcher → splash chain → main tabs, and the dialogs of its error paths. */
@RunWith(RobolectricTestRunner.class)
public class MainV3ActivityStartTest {
    /**
     * The preload script's path: tests inject a fault on it and also look for it in the server's
     * request log.
     */
    private static final String PRELOAD = "/MW/Hybrid/shockingDeal/preLoad.js";

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        // Clears any fault, maintenance flag, update offer or popup flag that an earlier test set.
        ShopServer.reset();
    }

    @Test
    public void launcherShowsMainTabsWithTheCataloguesFirstTab() throws Exception {
        MainV3Activity activity = AppStart.launch();
        AppStart.untilMainTabs(activity);

        // The catalogue's first tab has to come first, while the other tab only has to be
        // somewhere in the list.
        assertEquals("추천", AppStart.tabNames(activity).get(0));
        assertTrue(AppStart.tabNames(activity).contains("베스트"));
        // The rows are passed as the failure message, so a failing run shows what was actually on
        // screen.
        assertTrue(AppStart.firstRows(activity).toString(), AppStart.firstRows(activity).contains("오늘의 추천 딜"));
    }

    @Test
    public void anAppShortcutStartsTheAppWhichOpensItsPage() throws Exception {
        // The shortcut list is empty until one full start has run, so this first launch has to
        // come before the lookup.
        AppStart.untilMainTabs(AppStart.launch()); // a run of the app registers its shortcuts
        // get() throws if no dynamic shortcut has this short label, which fails the test before
        // the second launch.
        Intent shortcut = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts().stream()
                .filter(s -> "주문/배송 조회".contentEquals(s.getShortLabel())).findFirst().get().getIntent();
        MainV3Activity activity = AppStart.launch(shortcut);
        AppStart.untilMainTabs(activity);
        // The shortcut's page is started after the tabs appear, so the test polls until a started
        // intent is queued.
        AppStart.waitFor(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.shop.example/MW/MyPage/orderList.tmall", page.getStringExtra("url_to_go"));
    }

    @Test
    public void withoutNetworkTheSplashShowsItsDialogAndRequestsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainV3Activity activity = AppStart.launch();
        // Polls the main looper until the splash's dialog shows.
        AppStart.waitFor(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_start_network_disconnect), shadowOf(dialog).getMessage().toString());
        // The splash stops before the preload request, so the server's log must not contain that
        // path.
        assertFalse(ShopServer.requests().stream().anyMatch(r -> r.contains(PRELOAD)));
    }

    @Test
    public void aPreloadServerErrorShowsTheRetryDialogAndRetryReachesTheMainTabs() throws Exception {
        // Every preload request now gets a 500 answer.
        ShopServer.setFault(PRELOAD, 500);
        MainV3Activity activity = AppStart.launch();
        AppStart.waitFor(activity, () -> {
            AppStart.answerFirstRunDialog();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A neutral button is what marks the retry dialog among the dialogs the start can
            // show.
            return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_NEUTRAL) != null;
        });
        assertFalse(AppStart.mainShown(activity));

        // A fault code of 0 clears the fault, so the retry's request succeeds.
        ShopServer.setFault(PRELOAD, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppStart.untilMainTabs(activity);

        // After a retry, the tabs come from the same catalogue as on a normal start.
        assertEquals("추천", AppStart.tabNames(activity).get(0));
    }

    @Test
    public void aMaintenanceNoticeShowsItsDialogAndConfirmCloses() throws Exception {
        // The server answers the start with a maintenance notice.
        ShopServer.setMaintenance(true);
        MainV3Activity activity = AppStart.launch();
        AppStart.waitFor(activity, () -> {
            AppStart.answerFirstRunDialog();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog is matched by its positive button and by the notice's word in its
            // message, so that other dialogs are skipped.
            return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && String.valueOf(shadowOf(d).getMessage()).contains("점검");
        });

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(); // the dialog delivers its button's click through the main looper
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecommendedUpdateAsksFirstAndLaterGoesOnToTheMainTabs() throws Exception {
        // The server offers an update with the "choice" kind, so the user can put it off.
        ShopServer.setUpdate("9999", "choice");
        MainV3Activity activity = AppStart.launch();
        AppStart.waitFor(activity, () -> {
            AppStart.answerFirstRunDialog();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "새 버전이 나왔습니다.".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        // The main tabs are held back while the update question is open.
        assertFalse(AppStart.mainShown(activity));

        // The negative button puts the update off, and the start then goes on to the tabs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.untilMainTabs(activity);
    }

    @Test
    public void anEventPopupOfThePreloadOpensOverTheMainTabs() throws Exception {
        // The preload answer now carries a front popup.
        ShopServer.setFrontPopup(true);
        MainV3Activity activity = AppStart.launch();
        AppStart.untilMainTabs(activity);
        AppStart.waitFor(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("http://m.shop.example/MW/html/main.html?page=event", popup.getStringExtra("url_to_go"));
        // The popup is opened in the in-app browser with this mode extra.
        assertEquals(3, popup.getIntExtra("webview_mode_selection", -1));
    }
}
