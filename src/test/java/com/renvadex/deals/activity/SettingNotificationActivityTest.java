/*
 * Runs the push-consent switch against the stub server, from open to refusal. The screen reads the
 * stored consent when it opens, a tap on the switch asks for confirmation, and the negative answer
 * posts the refusal. The test then checks the number of posts, the guide dialog that follows, the
 * stored preference and that the progress bar is hidden. waitFor alternates looper time and short
 * sleeps until its condition holds.
 */
package com.renvadex.deals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.UtilSharedPreferences;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;

/** The push-consent screen: its switch asks the server on open and posts the change to setPushInfo.tmall. */
@RunWith(RobolectricTestRunner.class)
public class SettingNotificationActivityTest {

    /**
     * The log entry that both the select on open and the update after the tap produce.
     */
    private static final String PUSH_INFO = "POST m.shop.example/MW/api/app/shockingdeal/device/setPushInfo.tmall";

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        // Reset so that consent starts on and the request count covers only this test.
        ShopServer.reset();
        // The screen is built on its own, without the app start that sets the domain.
        HURLManager.setDomain(HURLManager.GLOBAL_SERVER_PREFIX_DEFAULT);
    }

    @Test
    public void turningTheSwitchOffPostsTheRefusalAndShowsTheGuide() {
        SettingNotificationActivity activity = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        ImageView onOff = activity.findViewById(R.id.iv_setting_notification_on_off);
        // The "select" reply carries the server's stored consent (on).
        waitFor(onOff::isSelected);

        onOff.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one that sends the refusal here.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The server stores a refusal only for mode=update with notiShpEvtBnftInstYn=N, and its reply
        // turns the switch off.
        waitFor(() -> !onOff.isSelected() && ShadowAlertDialog.getLatestAlertDialog() != confirm);
        // Two posts are expected: the select made on open and the update made by the tap.
        assertEquals(2, ShopServer.requests().stream().filter(PUSH_INFO::equals).count());
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("거부"));
        // 0 is the stored off value, written after the server's reply.
        assertEquals(0, UtilSharedPreferences.getInstance().getInt("SETTING_NOTIFICATION_WANT_TO_RECEIVE_PUSH_MESSAGE_ON_OFF"));
        // The progress bar is gone once the reply is handled.
        assertFalse(activity.findViewById(R.id.ll_setting_notification_progress_bar).isShown());
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
