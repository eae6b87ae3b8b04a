/*
 * Dispatches calls encoded as URLs to handler methods by reflection. The URL host names the
 * method, and the query parameters present choose which signature is tried. Subclasses implement
 * the abstract handlers. callMethod tries (Boolean, String), then (Integer, String), then
 * (Boolean), then (String), then no arguments, stopping at the first call that succeeds.
 */
package com.skplanet.payment.elevenpay.webkit;

import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;

import util.AppLog;

/**
 * JSBridge Abstract Class
 */
public abstract class JsBridge {

    public abstract void onPaymentAuthResult(Boolean isSuccess, String orderNumber);

    public abstract void onSubscriptionAuthResult(Boolean isSuccess, String token);

    public abstract void onSignInResult(Boolean success, String msg);

    public abstract void onSignUpResult(Boolean isSuccess, String msg);

    public abstract void onAuthenticateResult(Integer code, String msg);

    public abstract void showToast(String msg);

    public abstract void requestAuth(String payLoad);

    public abstract void requestFdsMetadata();

    public abstract void requestCardRecognize();

    public abstract void requestOSS();

    public abstract void requestSmsReceiver(Boolean flag);

    public abstract void requestLineNumber();

    public abstract void onExit();

    public abstract void prepareMetadata();



    public void callMethod(String url) {
        AppLog.debug("url : " + url);
        Uri uri = Uri.parse(url);
        uri.getScheme();
        String method = uri.getHost(); // ex) onPaymentAuthResult
        String paramIsSuccess = uri.getQueryParameter("isSuccess");
        String paramResult1 = uri.getQueryParameter("response");
        String paramFlag = uri.getQueryParameter("isEnable");
        String paramResult3 = uri.getQueryParameter("message");
        String paramCode = uri.getQueryParameter("code");

        String param3RespMsg = uri.getQueryParameter("msg");

        // msg is only a fallback, used when response is missing or empty.
        if (TextUtils.isEmpty(paramResult1) && !TextUtils.isEmpty(param3RespMsg)) {
            paramResult1 = param3RespMsg;
        }

        if (paramIsSuccess != null && paramResult1 != null) {
            try {
                // getMethod finds only public methods. A missing method or a thrown handler is
                // logged, and dispatch falls through to the next shape.
                Method callMethod = this.getClass().getMethod(method, Boolean.class, String.class);
                callMethod.invoke(this, Boolean.valueOf(paramIsSuccess), paramResult1);
                return;
            } catch (Exception e) {
                AppLog.error(e.getMessage(), e);
            }
        }

        if (paramCode != null && paramResult1 != null) {
            try {

                Method callMethod = this.getClass().getMethod(method, Integer.class, String.class);
                // A non-numeric code throws NumberFormatException here, and the call is retried as
                // (Boolean, String). Boolean.valueOf yields true only for "true", ignoring case.
                callMethod.invoke(this, Integer.valueOf(paramCode), paramResult1);
                return;

            } catch (Exception e) {
                try {
                    Method callMethod = this.getClass().getMethod(method, Boolean.class, String.class);
                    callMethod.invoke(this, Boolean.valueOf(paramCode), paramResult1);
                    return;
                } catch (Exception ee) {
                    AppLog.error(e.getMessage(), ee);
                }
            }
        }

        // The isEnable form serves single-flag handlers such as requestSmsReceiver.
        if (paramFlag != null) {
            try {
                Method callMethod = this.getClass().getMethod(method, Boolean.class);
                callMethod.invoke(this, Boolean.valueOf(paramFlag));
                return;
            } catch (Exception e) {
                AppLog.error(e.getMessage(), e);
            }
        }

        try {

            // A message parameter selects a one-String handler such as showToast. Without one, a
            // no-argument handler such as onExit is tried, and failures are only logged.
            if (paramResult3 != null) {
                Method callMethod = this.getClass().getMethod(method, String.class);
                callMethod.invoke(this, paramResult3);
                return;
            }

            Method callMethod = this.getClass().getMethod(method);
            callMethod.invoke(this);

        } catch (Exception e) {
            AppLog.error(e.getMessage(), e);
        }
    }
}
