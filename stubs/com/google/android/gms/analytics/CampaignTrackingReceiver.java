// Stand-in for the install-campaign receiver com.google.android.gms.analytics.CampaignTrackingReceiver (outside code no registry serves): ignores the broadcast.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
