/*
 * Posts push notifications. It creates a high-importance channel once, then builds each
 * notification in big-picture or big-text style with a scaled or default large icon. It picks a
 * channel id, chooses sound or vibration from the ringer mode, hides the platform right_icon view
 * and posts under the pushSlip id. Failures are logged and not thrown.
 */
package com.renvadex.deals.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;

public class PushNotificationUtil {
    private static final String TAG = "PushNotificationUtil";

    public static void createNotificationChannel(Context context) {
        try {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // The channel is created only when absent, so an existing one keeps its settings.
            if (notificationManager.getNotificationChannel("SHOCKINGDEAL_NOTIFICATION_ID_V451") == null) {
                NotificationChannel channel = new NotificationChannel("SHOCKINGDEAL_NOTIFICATION_ID_V451", "쇼킹딜 알림", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("쇼킹딜 알림");
                channel.enableVibration(true);
                channel.enableLights(true);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * 알림창 출력
     *
     * @param subTitle      알림창  제목 하부 텍스트
     * @param pushSlip      푸시 유형
     * @param badgeCount    알림창 number 지정
     * @param msgData       푸시 데이터
     */
    public static void notificationWithBigPicture(final Context context, String title, String subTitle, String subSubTitle,
                                                  Bitmap icon, Bitmap bigPicture, int pushSlip, PendingIntent pendingIntent,
                                                  int badgeCount, GSONResponsePushMessageData msgData) {

        try {
            NotificationCompat.Builder builder;
            //노티 icon resize
            if(icon != null){
                // The system large-icon dimensions are in pixels, truncated to int, and the icon
                // is scaled to them.
                int scaleDpHeight = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                int scaleDpWidth = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
                icon = Bitmap.createScaledBitmap(icon, scaleDpWidth , scaleDpHeight, true);
            }

            if (bigPicture != null) {
                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_s_deal11st)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setAutoCancel(true);

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.setBigContentTitle(title);
                style.setSummaryText(subTitle);
                style.bigPicture(bigPicture);
                builder.setStyle(style);
            } else {
                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_s_deal11st)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setAutoCancel(true);

                // subSubTitle is appended only in the big-text branch, and it is ignored when a
                // big picture is present.
                if (subSubTitle != null && !"".equals(subSubTitle))
                    subTitle = subTitle + "\n" + subSubTitle;
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(title);
                style.bigText(subTitle);
                builder.setStyle(style);
            }
            if(icon != null)
                builder.setLargeIcon(icon);
            else {
                // The launcher icon is used as the large icon when none is given.
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            }
            //notification Channel 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Uses the older channel id when the V451 channel does not exist yet.
                if(notificationManager.getNotificationChannel("SHOCKINGDEAL_NOTIFICATION_ID_V451") == null){
                    builder.setChannelId("SHOCKINGDEAL_NOTIFICATION_ID");
                }else {
                    builder.setChannelId("SHOCKINGDEAL_NOTIFICATION_ID_V451");
                }
            }

            builder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification n = builder.build();

            n.when = System.currentTimeMillis();
            // A count of zero or less leaves the default number.
            if (badgeCount > 0)
                n.number = badgeCount;

            n.flags |= Notification.FLAG_AUTO_CANCEL;

            AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Vibrates only in vibrate mode; silent mode, normal mode or a null AudioManager all
            // get the default sound.
            if (audiomanager != null && audiomanager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                // 진동으로 설정
                n.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                n.defaults |= Notification.DEFAULT_SOUND;
            }

            // Priority matters only before Android O, and on O and later the channel importance
            // applies.
            n.priority = Notification.PRIORITY_MAX;

            try {
                // Looks up the platform id "right_icon" by name in the android package, which
                // returns 0 when absent, so the hiding is skipped.
                int id = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id != 0) {
                    // Either view may be null, so each is checked separately.
                    if (n.contentView != null)
                        n.contentView.setViewVisibility(id, View.INVISIBLE);

                    if (n.bigContentView != null)
                        n.bigContentView.setViewVisibility(id, View.INVISIBLE);
                }
            }catch (Exception e){
                LogUtil.logException(TAG, e);
            }

            // pushSlip is the notification id, so a second push with pushSlip 3 replaces the
            // first.
            if (notificationManager != null) notificationManager.notify(pushSlip, n);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * All members are static, and the private constructor blocks instances.
     */
    private PushNotificationUtil() {}

}
