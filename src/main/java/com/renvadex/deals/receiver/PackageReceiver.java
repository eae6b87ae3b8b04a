/*
 * Reacts to package broadcasts: added and removed events are logged, and this app's own
 * replacement starts a background task. That task resolves a push token and posts device details
 * to the device-info API. The token comes from the static ShockingDealsApplication.sRegistrationId
 * when it is set. Otherwise it comes from an asynchronous FirebaseMessaging request whose result
 * is stored there before use, so later replacements reuse it. Failures at each step are logged and
 * not retried.
 */
package com.renvadex.deals.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Only this app's own replacement does work: it re-sends device info with the current push token.
 * Added and removed are just logged.
 */
public class PackageReceiver extends BroadcastReceiver {
    /**
     * Builds a form-style query string by hand and posts it as euc-kr with cookies enabled,
     * passing null as the last argument of requestString. Spaces in the manufacturer-and-model
     * text become underscores, so "Maker Pro 5" is sent as "Maker_Pro_5" in both modelNm and
     * deviceNm. Dots are stripped from the version name, so "4.1.2" is sent as "412".
     */
    public void sendDeviceInfo(Context context, final String token) {
        try {
            String deviceId = "deviceId=" + DeviceUtil.getDeviceId(context);
            String modelName = "modelNm=" + (Build.MANUFACTURER + " " + Build.MODEL).replace(" ", "_");
            String osVersion = "osVersion=" + Build.VERSION.RELEASE;
            StringBuilder builder = new StringBuilder();
            builder.append("deviceNm=");
            builder.append((Build.MANUFACTURER + " " + Build.MODEL).replace(" ", "_"));
            String deviceName = builder.toString();
            final String APP_ID = "appId=03";
            String deviceType = "deviceType=02";
            String appVersion = "appVersion=" + ShockingDealsApplication.sAppVersionName.replace(".", "");
            String fcmPushKey = "fcmPushKey=" + token;
            // mode=update leads the string, the other parameters follow in this fixed order, and
            // the token goes last.
            String queryString = "mode=update" + "&" + deviceId + "&" + modelName + "&" + "osTypCd=02" + "&" + "osName=Android" + "&" + osVersion + "&" + deviceName + "&" + deviceType + "&" + APP_ID + "&" + appVersion + "&" + fcmPushKey;
            new RequestUtil()
                 .setCharset("euc-kr")
                 .setUsePost(true).
                 setCookieEnabled(true)
                 .requestString(HURLManager.URL_API_SET_DEVICE_INFO, queryString, null);
        } catch (Exception e) {
            LogUtil.logException("PackageReceiver", e);
        }
    }

    /**
     * Uses the cached token when present. Otherwise it asks Firebase and sends only from the
     * completion listener, after this method has returned, and only when the task succeeded with a
     * non-empty token.
     */
    private void registerPushKey(final Context context) {
        try {
            String pushKey = ShockingDealsApplication.sRegistrationId;
            if (pushKey == null) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            LogUtil.logErrorWithException("PackageReceiver", "push key 획득 실패", task.getException());
                            return;
                        }
                        try {
                            if (StringUtil.isNotEmpty(task.getResult())) {
                                // The token is cached before sending, so any later call finds it
                                // and skips the Firebase request, even if this send fails.
                                String pushKey = ShockingDealsApplication.sRegistrationId = task.getResult();
                                sendDeviceInfo(context, pushKey);
                            }
                        } catch (Exception e) {
                            LogUtil.logInfo("PackageReceiver", e.getMessage());
                        }
                    }
                });
            } else {
                sendDeviceInfo(context, pushKey);
            }
        } catch (Exception e) {
            LogUtil.logException("PackageReceiver", e);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                LogUtil.logInfo("PackageReceiver", "ACTION_PACKAGE_ADDED");
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                LogUtil.logInfo("PackageReceiver", "ACTION_PACKAGE_REMOVED");
            }
            // This app's own update: MY_PACKAGE_REPLACED, or PACKAGE_REPLACED naming this package
            // (other apps' updates are ignored).
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) || (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    && intent.getData() != null && context.getPackageName().equals(intent.getData().getSchemeSpecificPart()))) {
                // registerPushKey runs on an AsyncTask worker thread rather than the main thread
                // that delivers the broadcast, and onReceive returns without waiting for it.
                new AsyncTask(){
                    @Override
                    protected Object doInBackground(Object[] objArr) {
                        registerPushKey(context);
                        return null;
                    }
                }.execute(new Object[0]);
            }
        } catch (Exception e) {
            LogUtil.logException("PackageReceiver", e);
        }
    }
}
