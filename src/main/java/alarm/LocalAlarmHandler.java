/*
 * Turns reminder requests from a web page into stored rows and AlarmManager broadcasts, and later
 * into a notification and an access-log entry. handleUrl is the entry point from the WebView.
 * showEventNotification and handleEvent are later steps of the same reminder: the first runs when
 * the alarm fires, the second when its notification is tapped. One shared instance comes from
 * getInstance and holds no state of its own, so every call works only from its arguments and the
 * application context.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.push.PushNotificationUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v3.event.EventNotiReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;

import deals.accesslog.AccessLogManager;

/**
 * Local event reminders that a web page asks for:
 * deal://localalarm/set?id=ID&date=yyyyMMddHHmmss&num=EVENT_NUM&msg=TEXT&url=LINK sets one,
 * deal://localalarm/cancel?id=ID removes it. ID is a number; it is the row id in
 * table_event_noti_ids, the alarm's request code and the notification id.
 * The alarm broadcast goes to EventNotiReceiver, which calls showEventNotification; a tap opens
 * MainV3Activity, which calls handleEvent with the event number.
 */
public class LocalAlarmHandler {
    private static final String TAG = "LocalAlarmHandler";

    private static LocalAlarmHandler instance;

    private LocalAlarmHandler() {
    }

    /**
     * Synchronized so that two threads asking at the same moment still get the same instance.
     */
    public static synchronized LocalAlarmHandler getInstance() {
        if (instance == null) {
            instance = new LocalAlarmHandler();
        }
        return instance;
    }

    /**
     * Stores or deletes the reminder and sets or cancels its alarm. A malformed URL (no numeric
     * id, or a set without a valid date) is logged and changes nothing.
     */
    public void handleUrl(WebView view, String url) {
        try {
            Context context = view.getContext().getApplicationContext();
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            // This is parsed before the action is checked, so a cancel without a numeric id also
            // throws here and is only logged; for id=17 the request code is 17.
            int requestCode = Integer.parseInt(id);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if ("cancel".equals(uri.getLastPathSegment())) {
                ShockingDealsDb.getInstance(context).deleteEventNoti(id);
                // The cancel finds the alarm set earlier because PendingIntent equality ignores
                // extras: the same receiver class and the same request code are enough, even
                // though this intent carries no extras.
                alarmManager.cancel(buildAlarmIntent(context, requestCode, new Intent(context, EventNotiReceiver.class)));
                return;
            }

            String date = uri.getQueryParameter("date");
            String number = uri.getQueryParameter("num");
            // Parsed with this pattern and the Korean locale in the device's default time zone; a
            // missing date makes parse throw before anything is written.
            long triggerAt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).parse(date).getTime();

            Intent intent = new Intent(context, EventNotiReceiver.class);
            intent.putExtra("intent_item_msg", uri.getQueryParameter("msg"));
            intent.putExtra("intent_item_id", id);
            intent.putExtra("intent_item_url", uri.getQueryParameter("url"));
            intent.putExtra("intent_item_num", number);
            intent.putExtra("intent_item_date", date);

            // A null num is stored as an empty string, while the intent extra stays null.
            ShockingDealsDb.getInstance(context).updateOrInsertEventNoti(id, date, number == null ? "" : number);
            // Setting a reminder again with the same id replaces the earlier alarm, and
            // FLAG_UPDATE_CURRENT puts the new extras into the existing PendingIntent.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, buildAlarmIntent(context, requestCode, intent));
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private PendingIntent buildAlarmIntent(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts the reminder; its tap opens MainV3Activity with the link and the event number.
     */
    public void showEventNotification(String msg, String url, String rowId, String number) {
        try {
            Context context = ShockingDealsApplication.mContextApplicationGlobal;
            // The row id is also the notification id and the tap intent's request code, so each
            // reminder keeps its own link and event number; a non-numeric id is logged and nothing
            // is posted.
            int notiId = Integer.parseInt(rowId);

            Intent intent = new Intent(context, MainV3Activity.class);
            intent.putExtra("ON_NEW_INTENT_ACTION", "ACTION_SHOW_EVENT_PUSH_MESSAGE");
            intent.putExtra("PUSHED_MESSAGE_URL", url);
            intent.putExtra("PUSHED_MESSAGE_EVENT_NUM", number);
            PendingIntent contentIntent = PendingIntent.getActivity(context, notiId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PushNotificationUtil.notificationWithBigPicture(context, context.getString(R.string.app_name), msg, null,
                    null, null, notiId, contentIntent, 0, null);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Logs the tap on a reminder.
     */
    public void handleEvent(String eventNum) {
        // The timestamp is the current time in milliseconds as text; the last argument is always
        // empty here.
        AccessLogManager.getInstance().logAlarmEvent(ShockingDealsApplication.mContextApplicationGlobal,
                String.valueOf(System.currentTimeMillis()), eventNum, "");
    }
}
