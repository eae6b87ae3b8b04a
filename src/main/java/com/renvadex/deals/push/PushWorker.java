/*
 * Handles one received push as background work. It rebuilds the message from the work input
 * strings, drops it when it names another member, and fires its log URL. When the error fields
 * allow, it builds a tap intent for the main activity and posts a notification. Images are fetched
 * in a chain: the thumbnail step hands its bitmap or null to the banner step, which posts the
 * notification with whatever it obtained. Each download is retried once through a count that
 * starts at 1. doWork returns success on every path, so WorkManager does not rerun the work.
 */
package com.renvadex.deals.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PushWorker extends Worker {
    public static final Companion Companion = new Companion(null);
    /**
     * Every RequestUtil built here uses this charset, for the image downloads and the log call
     * alike.
     */
    private static final String EUC_KR = "euc-kr";
    private static final String TAG = "PushWorker";

    /**
     * Has no members beyond its constructors; the public one taking a DefaultConstructorMarker
     * only delegates to the private one, and the static Companion field is its only caller here.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public PushWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        // These checks run only after the Worker constructor has already received both arguments.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParameters, "workerParameters");
    }

    /**
     * Fetches the thumbnail, then always continues into downloadBanner with count 1. Here count is
     * the number of retries left. Starting from 1, a failure calls this again with 0, and a second
     * failure gives up and passes a null thumbnail.
     */
    private final void downLoadThumbNail(final GSONResponsePushMessageData pushData, final PendingIntent contentIntent, final int notiId, final int count) {
        try {
            final String thumbNailUrl = pushData.getThumbnailUrl();
            // A blank thumbnail URL skips straight to the banner step with no thumbnail.
            if (StringUtil.isBlank(thumbNailUrl)) {
                downloadBanner(pushData, contentIntent, notiId, null, 1);
                return;
            }
            new RequestUtil().setCharset(EUC_KR).setUsePost(false).setCookieEnabled(false).downloadBytes(thumbNailUrl, new RequestUtil.BytesCallback() {
                @Override
                public void onResponse(byte[] response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    try {
                        // decodeByteArray returns null for bytes it cannot decode rather than
                        // throwing, so an undecodable body goes on as a null thumbnail without
                        // using the retry.
                        Bitmap thumbNail = BitmapFactory.decodeByteArray(response, 0, response.length);
                        PushWorker.this.downloadBanner(pushData, contentIntent, notiId, thumbNail, 1);
                    } catch (Exception e) {
                        LogUtil.logException(PushWorker.TAG, e);
                        if (count <= 0) {
                            PushWorker.this.downloadBanner(pushData, contentIntent, notiId, null, 1);
                        } else {
                            PushWorker.this.downLoadThumbNail(pushData, contentIntent, notiId, count - 1);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    if (count <= 0) {
                        PushWorker.this.downloadBanner(pushData, contentIntent, notiId, null, 1);
                    } else {
                        PushWorker.this.downLoadThumbNail(pushData, contentIntent, notiId, count - 1);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while starting the request is only logged, and then no notification is
            // posted for this push.
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Fetches the banner and posts the notification with the thumbnail it was handed plus the
     * banner, or null. count works as in downLoadThumbNail, so a failed banner is tried once more
     * before the notification goes out without it. Every posting path passes 0 as the ninth
     * argument along with the whole pushData.
     */
    private final void downloadBanner(final GSONResponsePushMessageData pushData, final PendingIntent contentIntent, final int notiId, final Bitmap thumbNail, final int count) {
        try {
            final String bannerUrl = pushData.getBannerUrl();
            // With no banner URL the notification is posted at once, carrying only the thumbnail,
            // which may itself be null.
            if (StringUtil.isBlank(bannerUrl)) {
                PushNotificationUtil.notificationWithBigPicture(getApplicationContext(), pushData.getNotiTitle(), pushData.getNotiMessage(), pushData.getWarnMessage(), thumbNail, null, notiId, contentIntent, 0, pushData);
                return;
            }
            new RequestUtil().setCharset(EUC_KR).setUsePost(false).setCookieEnabled(false).downloadBytes(bannerUrl, new RequestUtil.BytesCallback() {
                @Override
                public void onResponse(byte[] response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    try {
                        // An undecodable body gives a null banner here, which is posted as is
                        // without a retry.
                        Bitmap banner = BitmapFactory.decodeByteArray(response, 0, response.length);
                        Context applicationContext = PushWorker.this.getApplicationContext();
                        String notiTitle = pushData.getNotiTitle();
                        String notiMessage = pushData.getNotiMessage();
                        String warnMessage = pushData.getWarnMessage();
                        PushNotificationUtil.notificationWithBigPicture(applicationContext, notiTitle, notiMessage, warnMessage, thumbNail, banner, notiId, contentIntent, 0, pushData);
                    } catch (Exception e) {
                        LogUtil.logException(PushWorker.TAG, e);
                        if (count <= 0) {
                            PushNotificationUtil.notificationWithBigPicture(PushWorker.this.getApplicationContext(), pushData.getNotiTitle(), pushData.getNotiMessage(), pushData.getWarnMessage(), thumbNail, null, notiId, contentIntent, 0, pushData);
                        } else {
                            PushWorker.this.downloadBanner(pushData, contentIntent, notiId, thumbNail, count - 1);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    if (count <= 0) {
                        PushNotificationUtil.notificationWithBigPicture(PushWorker.this.getApplicationContext(), pushData.getNotiTitle(), pushData.getNotiMessage(), pushData.getWarnMessage(), thumbNail, null, notiId, contentIntent, 0, pushData);
                    } else {
                        PushWorker.this.downloadBanner(pushData, contentIntent, notiId, thumbNail, count - 1);
                    }
                }
            });
        } catch (Exception e) {
            // If starting the request throws, the exception is logged and no notification is
            // posted.
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Builds the tap intent and starts the image chain that ends in the notification. A null
     * errMsg ends the method with nothing shown. Otherwise it goes on only when errMsg is empty or
     * errCode is "0". So errMsg "x" with errCode "0" still shows, while errMsg "x" with errCode
     * "5" does not.
     */
    private final void generateNotification(String msgId, String msgType, String appXsiteCd, GSONResponsePushMessageData pushData) {
        PendingIntent contentIntent;
        try {
            if (pushData.getErrMsg() == null) {
                return;
            }
            CharSequence errMsg = pushData.getErrMsg();
            if ((errMsg == null || errMsg.length() == 0) || Intrinsics.areEqual("0", pushData.getErrCode())) {
                // One random non-negative id serves as the PendingIntent request code, the
                // notification id and an intent extra, so separate pushes normally get separate
                // notifications and intents.
                int uniqueId = new Random().nextInt(Integer.MAX_VALUE);
                Intent intent = new Intent(getApplicationContext(), MainV3Activity.class);
                intent.putExtra("ON_NEW_INTENT_ACTION", "ACTION_SHOW_PUSH_MESSAGE");
                intent.putExtra("PUSHED_MESSAGE_MSG_ID", msgId);
                intent.putExtra("PUSHED_MESSAGE_MSG_TYPE", msgType);
                intent.putExtra("PUSHED_MESSAGE_MSG_XSITECD", appXsiteCd);

                // Prefer notiTitle and notiMessage, falling back to title and message
                String title = StringUtil.isNotBlank(pushData.getNotiTitle()) ? pushData.getNotiTitle() : pushData.getTitle();
                String message = StringUtil.isNotBlank(pushData.getNotiMessage()) ? pushData.getNotiMessage() : pushData.getMessage();

                intent.putExtra("PUSHED_MESSAGE_TITLE", title);
                intent.putExtra("PUSHED_MESSAGE_MESSAGE", message);
                intent.putExtra("PUSHED_MESSAGE_URL", pushData.getDetailUrl());
                intent.putExtra("PUSHED_MESSAGE_POPUP_TYPE", pushData.getPopupType());
                intent.putExtra("PUSHED_MESSAGE_UNIQUE_ID", uniqueId);
                // API 31 and later also mark the intent immutable.
                if (Build.VERSION.SDK_INT >= 31) {
                    // FLAG_UPDATE_CURRENT only replaces the extras of an existing PendingIntent
                    // with the same request code and an equal intent, which the random id makes
                    // unlikely.
                    contentIntent = PendingIntent.getActivity(getApplicationContext(), uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(getApplicationContext(), uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                Intrinsics.checkNotNullExpressionValue(contentIntent, "contentIntent");
                // A starting count of 1 gives each image at most two attempts.
                downLoadThumbNail(pushData, contentIntent, uniqueId, 1);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Requests the message's log URL with a GET, with cookies enabled, passing null as the second
     * argument of getString2. A null pushData, or a null or empty URL, sends nothing, and failures
     * are only logged.
     */
    private final void sendPushNotiCallUrl(GSONResponsePushMessageData pushData) {
        if (pushData == null) {
            return;
        }
        try {
            String pushNotiCallToLog = pushData.getPushNotiCallToLog();
            boolean z = true;
            if (pushNotiCallToLog != null && pushNotiCallToLog.length() != 0) {
                z = false;
            }
            if (z) {
                return;
            }
            new RequestUtil().setUsePost(false).setCharset(EUC_KR).setCookieEnabled(true).getString2(pushNotiCallToLog, null);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Every field is read from the work input as a string, and a missing key gives null. The
     * exception is appXsiteCd, which becomes an empty string before it goes into the intent
     * extras.
     */
    @Override
    public Result doWork() {
        try {
            String msgId = getInputData().getString("msgID");
            String msgType = getInputData().getString("msgType");
            String appXsiteCd = getInputData().getString("appXsiteCd");
            if (appXsiteCd == null) {
                appXsiteCd = "";
            }

            // fromTime, imgTypCd and toTime are not carried by the work input and stay null.
            GSONResponsePushMessageData pushMessageData = new GSONResponsePushMessageData(
                    getInputData().getString("notiTitle"), getInputData().getString("notiMessage"),
                    getInputData().getString("detailUrl"), getInputData().getString("errCode"),
                    getInputData().getString("errMsg"), getInputData().getString("bannerUrl"),
                    getInputData().getString("thumbnailUrl"), getInputData().getString("warnMessage"),
                    getInputData().getString("memNo"), getInputData().getString("pushNotiCallToLog"),
                    null, getInputData().getString("popupType"), getInputData().getString("title"),
                    getInputData().getString("message"), null, null
            );

            // A push addressed to another member is dropped
            CharSequence memNo = pushMessageData.getMemNo();
            // An empty or missing memNo counts as addressed to everyone. A non-empty one must
            // equal ShockingDealsApplication.getMemberNo(); otherwise the work ends as success
            // with neither the log call nor a notification.
            if (!(memNo == null || memNo.length() == 0) && !Intrinsics.areEqual(pushMessageData.getMemNo(), ShockingDealsApplication.getMemberNo())) {
                Result success = Result.success();
                Intrinsics.checkNotNullExpressionValue(success, "success()");
                return success;
            }
            // The log call comes before the error-field check, so it is made even when
            // generateNotification then shows nothing.
            sendPushNotiCallUrl(pushMessageData);
            generateNotification(msgId, msgType, appXsiteCd, pushMessageData);
        } catch (Exception e) {
            // Any exception is logged, and the method still falls through to success.
            LogUtil.logException(TAG, e);
        }
        Result success2 = Result.success();
        Intrinsics.checkNotNullExpressionValue(success2, "success()");
        return success2;
    }
}
