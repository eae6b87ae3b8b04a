/*
 * Turns the extras of a push intent into a device notification. sendNotification copies the bundle
 * strings into a GSONResponsePushMessageData, drops the push when memNo names another member,
 * calls the optional log URL, then generateNotification builds a PendingIntent to MainV3Activity
 * keyed by a random id. The notification is posted from the download callbacks: the thumbnail is
 * fetched first, then the banner, each retried once and replaced by null when retries run out. The
 * context lives in a static field that sendNotification sets before the chain starts.
 */
package com.renvadex.deals.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.Random;

/**
 * 단말에 푸시를 실제로 발송하는 Class
 */

public class PushSendNotification {
    private static final String TAG = "PushNotificationUtil" ;

    /**
     * Set by sendNotification and read inside the download callbacks; each new push overwrites it.
     */
    private static Context mContext;

    /**
     * count is the number of retries left. With count 1, a failed download or decode is retried
     * with 0, and a failure at 0 moves on to the banner with no thumbnail. A blank URL skips
     * straight to the banner, which always starts with its own count of 1.
     */
    private static void downLoadThumbNail(final GSONResponsePushMessageData data, final PendingIntent contentIntent, final int notiId, final int count) {
        try {
            final String thumbnailUrl = data.thumbnailUrl;
            if(StringUtil.isBlank(thumbnailUrl)) {
                downloadBanner(data, contentIntent, notiId, null, 1);
                return;
            }
            RequestUtil requestUtil = new RequestUtil();
            // A GET without cookies; the bytes arrive through the callback, not as a return value.
            requestUtil.setCharset("euc-kr").setUsePost(false).setCookieEnabled(false).downloadBytes(thumbnailUrl, new RequestUtil.BytesCallback() {
                @Override
                public void onResponse(byte[] response) {
                    try {
                        // decodeByteArray returns null for undecodable bytes instead of throwing,
                        // so a null thumbnail can still reach downloadBanner here; the catch
                        // covers failures such as a null response.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                        downloadBanner(data, contentIntent, notiId, bitmap, 1);
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                        if(count <=0) {
                            downloadBanner(data, contentIntent, notiId, null, 1);
                        } else {
                            downLoadThumbNail(data, contentIntent, notiId, count -1);
                        }
                    }
                }

                @Override
                public void onError(String err) {
                    // A network error follows the same retry rule as a decode exception.
                    if(count <=0) {
                        downloadBanner(data, contentIntent, notiId, null, 1);
                    } else {
                        downLoadThumbNail(data, contentIntent, notiId, count -1);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Final step of the chain. The thumbnail passes through unchanged, and each path ends in one
     * notificationWithBigPicture call, with the banner bitmap on success or null when the URL is
     * blank or retries run out. The notification id is the same random id used as the
     * PendingIntent request code.
     */
    private static void downloadBanner(final GSONResponsePushMessageData data, final PendingIntent contentIntent, final int notiId, final Bitmap thumbNail, final int count) {
        try {
            final String bannerUrl = data.bannerUrl;
            if(StringUtil.isBlank(bannerUrl)) {
                // No banner URL: post with whatever thumbnail was obtained.
                PushNotificationUtil.notificationWithBigPicture(mContext, data.notiTitle, data.notiMessage, data.warnMessage, thumbNail, null, notiId, contentIntent, 0, data.toMessageData());
                return;
            }
            RequestUtil requestUtil = new RequestUtil();
            requestUtil.setCharset("euc-kr").setUsePost(false).setCookieEnabled(false).downloadBytes(bannerUrl, new RequestUtil.BytesCallback() {
                @Override
                public void onResponse(byte[] response) {
                    try {
                        Bitmap bitmapB = BitmapFactory.decodeByteArray(response, 0, response.length);
                        PushNotificationUtil.notificationWithBigPicture(mContext, data.notiTitle, data.notiMessage, data.warnMessage, thumbNail, bitmapB, notiId, contentIntent, 0, data.toMessageData());
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                        // Example: the first attempt runs with count 1 and fails, so it retries
                        // with 0; if that also fails, it posts with a null banner.
                        if(count <=0) {
                            PushNotificationUtil.notificationWithBigPicture(mContext, data.notiTitle, data.notiMessage, data.warnMessage, thumbNail, null, notiId, contentIntent, 0, data.toMessageData());
                        }else {
                            downloadBanner(data, contentIntent, notiId, thumbNail, count -1);
                        }
                    }
                }
                @Override
                public void onError(String err) {
                    if(count <=0) {
                        PushNotificationUtil.notificationWithBigPicture(mContext, data.notiTitle, data.notiMessage, data.warnMessage, thumbNail, null, notiId, contentIntent, 0, data.toMessageData());
                    }else {
                        downloadBanner(data, contentIntent, notiId, thumbNail, count -1);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Builds the tap target and starts the image chain; nothing is posted if it returns early or
     * throws.
     */
    private static void generateNotification(String msgID, String msgType, String appXsiteCd, GSONResponsePushMessageData data) {
        try {
            // A null errMsg drops the push. A non-empty errMsg drops it unless errCode is "0". An
            // empty errMsg passes whatever errCode holds.
            if(data.errMsg == null) {
                return;
            }
            if (data.errMsg.length() > 0 && !"0".equals(data.errCode)) {
                return;
            }
            Random random = new Random() ;
            // nextInt gives 0 to Integer.MAX_VALUE - 1. The id serves as the request code, the
            // notification id and an extra, so separate pushes get separate PendingIntents instead
            // of FLAG_UPDATE_CURRENT overwriting one another's extras.
            int uniqueId = random.nextInt(Integer.MAX_VALUE) ;
            Intent new_intent = new Intent(mContext, MainV3Activity.class) ;
            new_intent.putExtra("ON_NEW_INTENT_ACTION", "ACTION_SHOW_PUSH_MESSAGE") ;
            new_intent.putExtra("PUSHED_MESSAGE_MSG_ID", msgID) ;
            new_intent.putExtra("PUSHED_MESSAGE_MSG_TYPE", msgType) ;
            new_intent.putExtra("PUSHED_MESSAGE_MSG_XSITECD", appXsiteCd) ;
            // Falls back to title and message when the noti variants are blank; sendNotification
            // never sets title or message, so on that path the fallback yields null.
            new_intent.putExtra("PUSHED_MESSAGE_TITLE", StringUtil.isNotBlank( (data.notiTitle))  ? data.notiTitle : data.title) ;
            new_intent.putExtra("PUSHED_MESSAGE_MESSAGE", StringUtil.isNotBlank( (data.notiMessage)) ? data.notiMessage : data.message) ;
            new_intent.putExtra("PUSHED_MESSAGE_URL", data.detailUrl) ;
            new_intent.putExtra("PUSHED_MESSAGE_POPUP_TYPE", data.popupType) ;
            new_intent.putExtra("PUSHED_MESSAGE_UNIQUE_ID", uniqueId);

            PendingIntent contentIntent;

            // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is added there; older versions keep the plain flag.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                contentIntent = PendingIntent.getActivity(mContext, uniqueId, new_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) ;
            }else{
                contentIntent = PendingIntent.getActivity(mContext, uniqueId, new_intent, PendingIntent.FLAG_UPDATE_CURRENT) ;
            }

            // Starts the download chain with one retry; the notification is posted at its end.
            downLoadThumbNail(data, contentIntent, uniqueId, 1);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Does nothing for a null intent or one without extras. The context is stored before any
     * download begins because the callbacks read it from the static field.
     */
    public static void sendNotification(Context context, Intent intent) {
        if(intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if(bundle == null) {
                    return;
                }
                PushSendNotification.mContext = context;
                String msgID = bundle.getString("msgID");
                String msgType = bundle.getString("msgType");
                String appXsiteCd = bundle.getString("appXsiteCd");

                // A missing appXsiteCd becomes an empty string for the intent extra.
                if( appXsiteCd == null) {
                    appXsiteCd = "";
                }

                GSONResponsePushMessageData data = new GSONResponsePushMessageData();
                data.notiTitle = bundle.getString("notiTitle");
                data.notiMessage = bundle.getString("notiMessage");
                data.detailUrl = bundle.getString("detailUrl");
                data.errCode = bundle.getString("errCode");
                data.errMsg = bundle.getString("errMsg");
                data.bannerUrl = bundle.getString("bannerUrl");
                data.thumbnailUrl = bundle.getString("thumbnailUrl");
                data.warnMessage = bundle.getString("warnMessage");
                data.memNo = bundle.getString("memNo");
                data.pushNotiCallToLog = bundle.getString("pushNotiCallToLog");
                try {

                    // A non-empty memNo that differs from the logged-in member number drops the
                    // push before the log call and the notification. A null or empty memNo is
                    // shown regardless of member.
                    if ( (data.memNo != null && !"".equals(data.memNo)) && !data.memNo.equals(ShockingDealsApplication.getMemberNo()) ) {
                        return;
                    }

                    // Called before generateNotification, so the log URL is hit even when the
                    // error check there drops the notification.
                    sendPushNotiCallUrl(data);
                    generateNotification(msgID, msgType, appXsiteCd, data);
                } catch (Exception e2) {
                    LogUtil.logException(TAG, e2);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    /**
     * Sends a GET to the URL carried in the push, with cookies enabled unlike the image downloads.
     * No callback is passed, so nothing here reads the response.
     */
    private static void sendPushNotiCallUrl(GSONResponsePushMessageData data) {
        if (data == null) {
            return;
        }

        String pushNotiCallToLog = data.pushNotiCallToLog;

        if (pushNotiCallToLog == null || pushNotiCallToLog.length() == 0) {
            return;
        }

        try {

            RequestUtil requestUtil = new RequestUtil();
            requestUtil.setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(pushNotiCallToLog, null);
        } catch (Exception e) {

            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Holder filled field by field from the bundle. fromTime, title, message, imgTypCd, toTime and
     * popupType are never set by sendNotification.
     */
    public static class GSONResponsePushMessageData {
        public String errCode;
        public String errMsg;
        public String fromTime;
        public String message;
        public String notiMessage;
        public String notiTitle;
        public String title;
        public String toTime;
        public String imgTypCd;
        public String detailUrl ;
        public String popupType ;
        public String thumbnailUrl = "";
        public String bannerUrl = "";
        public String warnMessage;
        public String memNo;
        public String pushNotiCallToLog;

        /** The same data as the top-level (parcelable) class, which the notification takes. */
        com.renvadex.deals.push.GSONResponsePushMessageData toMessageData() {
            // Copies every field into the parcelable class by position. Since all the arguments
            // are Strings, a change in that constructor's parameter order would still compile.
            return new com.renvadex.deals.push.GSONResponsePushMessageData(notiTitle, notiMessage, detailUrl, errCode, errMsg, bannerUrl,
                    thumbnailUrl, warnMessage, memNo, pushNotiCallToLog, fromTime, popupType, title, message, imgTypCd, toTime);
        }

        @Override
        public String toString() {
            // Leaves out thumbnailUrl, bannerUrl and pushNotiCallToLog.
            return "GSONResponsePushMessageData: " +
                    ", fromTime: " + fromTime +
                    ", notiMessage: " + notiMessage +
                    ", warnMessage: " + warnMessage +
                    ", detailUrl: " + detailUrl +
                    ", popupType: " + popupType +
                    ", errMsg: " + errMsg +
                    ", title: " + title +
                    ", message: " + message +
                    ", imgTypCd: " + imgTypCd +
                    ", toTime: " + toTime +
                    ", notiTitle: " + notiTitle +
                    ", errCode: " + errCode +
                    ", memNo : " + memNo;
        }
    }
}
