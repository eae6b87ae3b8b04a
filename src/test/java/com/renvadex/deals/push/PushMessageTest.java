package com.renvadex.deals.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.renvadex.deals.activity.MainV3Activity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message delivered to the messaging service, queued by WorkManager and posted as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notificationManager = app.getSystemService(NotificationManager.class);
        // WorkManager for this test's application, installed as androidx's test helper does.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())));
    }

    @Test
    public void aPushMessagePostsANotificationWithItsTitle() {
        Map<String, String> data = new HashMap<>();
        data.put("msgID", "m100");
        data.put("msgType", "01");
        data.put("errMsg", "");
        data.put("notiTitle", "오늘의 특가");
        data.put("notiMessage", "반값 할인");
        data.put("detailUrl", "http://m.shop.example/MW/html/main.html");

        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));

        for (int i = 0; i < 300 && shadowOf(notificationManager).getAllNotifications().isEmpty(); i++) {
            idle();
        }
        Notification n = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("오늘의 특가", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("반값 할인", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(notificationManager.getNotificationChannel(n.getChannelId()));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainV3Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ACTION_SHOW_PUSH_MESSAGE", tap.getStringExtra("ON_NEW_INTENT_ACTION"));
        assertEquals("http://m.shop.example/MW/html/main.html", tap.getStringExtra("PUSHED_MESSAGE_URL"));
    }

    @Test
    public void aMessageForAnotherMemberPostsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("msgID", "m101");
        data.put("msgType", "01");
        data.put("errMsg", "");
        data.put("notiTitle", "다른 회원");
        data.put("memNo", "99999");

        Robolectric.setupService(FCMListenerService.class).onMessageReceived(new RemoteMessage(data));

        for (int i = 0; i < 300 && !finished(); i++) {
            idle();
        }
        assertTrue(finished());
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    private boolean finished() {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("renvadexPush").get();
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
