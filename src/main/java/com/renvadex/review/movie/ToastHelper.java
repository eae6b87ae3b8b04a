/*
 * Shows short toasts from string resource ids through a static context, which setAppContext must
 * store before any showToast call.
 */
package com.renvadex.review.movie;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static Context appContext;

    public static void setAppContext(Context appContext) {
        ToastHelper.appContext = appContext;
    }

    public static void showToast(int resid) {
        Toast.makeText(appContext, resid, Toast.LENGTH_SHORT)
                .show();
    }
}
