// Stand-in for the analytics tracker com.google.android.gms.analytics.Tracker (outside code no registry serves): accepts hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * Drops the hit; the real tracker queues it and dispatches it.
     */
    public void send(Map<String, String> params) {
    }
}
