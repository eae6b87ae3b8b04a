// Stand-in for the install-campaign receiver com.google.android.gms.analytics.CampaignTrackingReceiver (outside code no registry serves):
// keeps the install broadcast's referrer (the campaign the analytics client attaches to its hits) in the app's private preferences.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            // Only saves the referrer; the real receiver passes it on to the analytics service.
            context.getSharedPreferences("gaInstallData", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        }
    }
}
