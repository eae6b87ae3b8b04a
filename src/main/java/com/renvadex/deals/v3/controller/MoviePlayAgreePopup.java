/*
 * Decides whether video playback needs a mobile-data warning. Only when Wi-Fi is off and
 * isSktMember is false does showAgreePopup show a yes/no dialog; in every other case it calls the
 * agree listener immediately. showSktNotice covers the remaining non-Wi-Fi case with a toast for
 * users flagged by isSktMember.
 */
package com.renvadex.deals.v3.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;

import com.renvadex.deals.v3.util.NetworkUtil;

public class MoviePlayAgreePopup {

    public static void showAgreePopup(Context context, final DialogInterface.OnClickListener agreeListener, DialogInterface.OnClickListener cancelListener) {
        if (! NetworkUtil.isWifiConnected(context) && ! ShockingDealsApplication.isSktMember) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.ic_launcher)
                        .setMessage(R.string.warning_video_data_spend)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling with the back key only dismisses the dialog; neither
                                // listener is called.
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The agree listener always receives a null dialog and 0, both
                                // here and on the direct path below, so it must not rely on those
                                // arguments.
                                agreeListener.onClick(null, 0);
                            }
                        })
                        .setNegativeButton(R.string.no, cancelListener)
                        .show();
            } catch (Exception e) {
                // If building or showing the dialog throws, the error is logged and neither
                // listener runs.
                LogUtil.logException("MoviePlayAgreePopup", e);
            }
        } else {
            agreeListener.onClick(null, 0);
        }
    }

    public static void showSktNotice(Context context) {
        if (! NetworkUtil.isWifiConnected(context) && ShockingDealsApplication.isSktMember) {
            if (context != null) {
                Toast.makeText(context, R.string.warning_video_skt, Toast.LENGTH_LONG).show();
            }
        }
    }
}
