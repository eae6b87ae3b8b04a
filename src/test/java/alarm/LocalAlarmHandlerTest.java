/*
 * Drives a reminder end to end under Robolectric. A page URL sets the alarm, the saved broadcast
 * is handed to EventNotiReceiver by hand, and the resulting notification and its tap intent are
 * checked. The tap then starts MainV3Activity, and the test waits for its logging request to reach
 * ShopServer. A second test cancels a reminder and replays the already captured broadcast to show
 * that nothing is posted.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.renvadex.deals.AppStart;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.GlobalWebViewActivityTest;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v3.event.EventNotiReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ShopServer;

/** A reminder a page asks for: the alarm is set, fires into EventNotiReceiver and shows its notification; the tap is logged. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlarmHandlerTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test runs.
        ShopServer.start();
    }

    @Before
    public void setUp() {
        ShopServer.reset();
        // The app keeps its database on the device's storage, which is mounted on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Opened only after the storage is marked mounted; swapping these two lines would open the
        // database while storage reads as unmounted.
        ShockingDealsApplication.mDB = ShockingDealsDb.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAlarmFiresAndShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One hour ahead, so the alarm lies in the future.
        long at = System.currentTimeMillis() + 3600_000L;
        // The format keeps whole seconds, so the trigger time is compared as at / 1000 * 1000: an
        // at of 1,700,000,123,456 becomes 1,700,000,123,000. The string is formatted in the
        // default time zone, and the handler must parse it back the same way.
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(at);

        GlobalWebViewActivity page = GlobalWebViewActivityTest.open("http://m.shop.example/MW/html/main.html");
        // id 7 becomes the notification id read below, and num and url reappear as tap extras. msg
        // carries URL-encoded text that the notification must show decoded.
        assertTrue(GlobalWebViewActivityTest.send(page, "deal://localalarm/set?id=7&date=" + date
                + "&num=E77&msg=%ED%83%80%EC%9E%84%EB%94%9C%20%EC%8B%9C%EC%9E%91&url=http%3A%2F%2Fm.shop.example%2FMW%2Fhtml%2Fmain.html"));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at / 1000 * 1000, alarm.triggerAtTime);
        // The PendingIntent's saved intent is the broadcast the alarm would send.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EventNotiReceiver.class.getName(), fired.getComponent().getClassName());

        // Delivered by hand; the scheduled alarm itself is never fired.
        new EventNotiReceiver().onReceive(app, fired);

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        // String.valueOf turns a missing text into "null", so the check fails as a mismatch
        // instead of a NullPointerException.
        assertEquals("타임딜 시작", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainV3Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ACTION_SHOW_EVENT_PUSH_MESSAGE", tap.getStringExtra("ON_NEW_INTENT_ACTION"));
        assertEquals("E77", tap.getStringExtra("PUSHED_MESSAGE_EVENT_NUM"));
        assertEquals("http://m.shop.example/MW/html/main.html", tap.getStringExtra("PUSHED_MESSAGE_URL"));

        // The tap opens the app, which logs the reminder's event.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class, tap).setup().get();
        AppStart.untilMainTabs(main);
        // Polls until the EVTALARM log request carries key=E77; the & on both sides keeps a key
        // such as E770 from matching.
        AppStart.waitFor(main, () -> ShopServer.requests().stream()
                .anyMatch(r -> r.startsWith("GET m.shop.example/a.st?url=EVTALARM&") && r.contains("&key=E77&")));
    }

    @Test
    public void aCancelledReminderShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(System.currentTimeMillis() + 3600_000L);
        WebView page = new WebView(app);
        LocalAlarmHandler.getInstance().handleUrl(page, "deal://localalarm/set?id=8&date=" + date + "&num=E88&msg=x&url=x");
        // The scheduled broadcast is captured before the cancel, so it can still be delivered
        // after the alarm is gone.
        Intent fired = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();

        LocalAlarmHandler.getInstance().handleUrl(page, "deal://localalarm/cancel?id=8");
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        // The stale broadcast still reaches the receiver, so for id 8 to show nothing, the
        // receiver itself must drop the cancelled reminder.
        new EventNotiReceiver().onReceive(app, fired);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(8));
    }
}
