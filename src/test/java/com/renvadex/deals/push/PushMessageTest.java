/*
 * Follows a push payload from FCMListenerService through WorkManager to a posted notification. A
 * tap on it restarts the main screen, which must open the link and send a push log. A second test
 * checks that a payload naming another member finishes its work without posting anything. A third
 * checks that the token is posted to setDeviceInfo after this app's own update and again when the
 * token rotates. setUp installs a WorkManager backed by one background thread, so the tests
 * advance both the main looper and real time through idle.
 */
package com.renvadex.deals.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.renvadex.deals.AppStart;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.receiver.PackageReceiver;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/**
 * A push message delivered to the messaging service, queued by WorkManager and posted as a notification whose
 * tap opens the app; and the push token registered with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The application that setUp gives WorkManager and that the receiver and helpers use.
     */
    private Application app;
    /**
     * Its shadow lists every notification posted during the test.
     */
    private NotificationManager notificationManager;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Before
    public void setUp() {
        // Reset so that deviceInfoPosts counts only this test's registrations.
        ShopServer.reset();
        app = RuntimeEnvironment.getApplication();
        notificationManager = app.getSystemService(NotificationManager.class);
        // The manifest's androidx.startup provider initialises WorkManager in the app, but Robolectric starts no
        // manifest providers: WorkManager for this test's application, installed as androidx's test helper does.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));
    }

    @Test
    public void aPushMessagePostsANotificationWithItsTitle() throws Exception {
        // A push needs a started app: on the way to its main tabs the splash registers the push token
        // with the device info and makes the notification channel.
        AppStart.untilMainTabs(AppStart.launch());
        // At least one setDeviceInfo post proves the start registered the token.
        assertTrue(deviceInfoPosts() > 0);
        // The keys are those of the push data map; detailUrl becomes the tap's target.
        Map<String, String> data = new HashMap<>();
        data.put("msgID", "m100");
        data.put("msgType", "01");
        data.put("errMsg", "");
        data.put("notiTitle", "오늘의 특가");
        data.put("notiMessage", "반값 할인");
        data.put("detailUrl", "http://m.shop.example/MW/html/main.html");

        // Delivered straight to the service's callback, as the messaging library would deliver it;
        // the work is queued rather than run at once.
        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));

        // Up to 300 rounds, about 6 seconds of real sleep, for the worker to post.
        for (int i = 0; i < 300 && shadowOf(notificationManager).getAllNotifications().isEmpty(); i++) {
            idle();
        }
        // The notification that the worker posted.
        Notification n = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("오늘의 특가", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("반값 할인", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // On Android 8 and later a notification on a missing channel is not shown, so the channel
        // must exist too.
        assertNotNull(notificationManager.getNotificationChannel(n.getChannelId()));

        // The saved intent is what the PendingIntent would start on a tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainV3Activity.class.getName(), tap.getComponent().getClassName());
        // These extras tell the main screen to treat the start as a push tap and say which URL to
        // open.
        assertEquals("ACTION_SHOW_PUSH_MESSAGE", tap.getStringExtra("ON_NEW_INTENT_ACTION"));
        assertEquals("http://m.shop.example/MW/html/main.html", tap.getStringExtra("PUSHED_MESSAGE_URL"));

        // The tap starts the app again, which sends the push log and opens the link once its main screen shows.
        MainV3Activity main = Robolectric.buildActivity(MainV3Activity.class, tap).setup().get();
        AppStart.untilMainTabs(main);
        Intent[] web = new Intent[1];
        // Intents for other activities are taken off the queue and skipped while waiting for the
        // web view.
        AppStart.waitFor(main, () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && GlobalWebViewActivity.class.getName().equals(next.getComponent().getClassName())) web[0] = next;
            return web[0] != null;
        });
        assertEquals("http://m.shop.example/MW/html/main.html", web[0].getStringExtra("url_to_go"));
        // The message id must sit between other parameters, hence the ampersands on both sides of
        // msgId=m100.
        assertTrue(ShopServer.requests().stream()
                .anyMatch(r -> r.startsWith("GET m.shop.example/MW/App/updatePushLog.tmall?") && r.contains("&msgId=m100&")));
    }

    @Test
    public void aMessageForAnotherMemberPostsNothing() {
        // memNo names a member other than the current one, so the worker drops the message.
        Map<String, String> data = new HashMap<>();
        data.put("msgID", "m101");
        data.put("msgType", "01");
        data.put("errMsg", "");
        data.put("notiTitle", "다른 회원");
        data.put("memNo", "99999");

        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));

        // Waits on the unique work's finished state rather than on a notification, since none is
        // expected.
        for (int i = 0; i < 300 && !finished(); i++) {
            idle();
        }
        assertTrue(finished());
        // Checked only after the work finished, so an empty list cannot just mean a slow worker.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void theTokenIsRegisteredAfterThisAppsUpdateAndWhenItChanges() {
        // Cleared so that the assert below proves a token was fetched anew.
        ShockingDealsApplication.sRegistrationId = null;
        PackageReceiver receiver = new PackageReceiver();
        // Another package's update is delivered first and must not register anything.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        // ACTION_MY_PACKAGE_REPLACED is sent only for this app's own update.
        receiver.onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        for (int i = 0; i < 200 && deviceInfoPosts() < 1; i++) idle();
        // The token fetched after the update is stored on the application.
        assertEquals("local-push-token", ShockingDealsApplication.sRegistrationId);

        Robolectric.setupService(FCMListenerService.class).onNewToken("rotated-token");
        // onNewToken stores the rotated token at once; the post to the server follows off the main
        // thread.
        assertEquals("rotated-token", ShockingDealsApplication.sRegistrationId);
        for (int i = 0; i < 200 && deviceInfoPosts() < 2; i++) idle();
        // Only this app's own update and the new token were registered, not the other app's update.
        assertEquals(2, deviceInfoPosts());
    }

    /**
     * Counts exact log entries for the device-info post, so no other request can match.
     */
    private static long deviceInfoPosts() {
        return ShopServer.requests().stream()
                .filter("POST m.shop.example/MW/api/app/shockingdeal/device/setDeviceInfo.tmall"::equals).count();
    }

    private boolean finished() {
        try {
            // Looks the worker up by its unique-work name, renvadexPush.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("renvadexPush").get();
            // An empty list means nothing is queued yet, which counts as unfinished. isFinished is
            // true for succeeded, failed and cancelled work alike.
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            // The future's get throws checked exceptions, which are turned into a test failure.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // One polling step: 50 ms of main-looper time, then 20 ms of real time for the WorkManager
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
