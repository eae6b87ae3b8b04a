/*
 * Passes each received broadcast to the analytics library's CampaignTrackingReceiver, but only on
 * API levels below 26. On 26 and later it does nothing, and any exception is logged instead of
 * escaping onReceive.
 */
package com.renvadex.deals.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvadex.deals.util.LogUtil;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReffererReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT < 26) {
                new CampaignTrackingReceiver().onReceive(context, intent);
            }
        } catch (Exception e) {
            LogUtil.logException("InstallReffererReceiver", e);
        }
    }
}
