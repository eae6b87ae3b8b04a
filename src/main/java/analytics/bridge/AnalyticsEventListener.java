/*
 * Receives connector messages, takes the event name and parameters out of the extras Bundle, and
 * routes each event to one of two EventDispatchers depending on whether its "_o" parameter equals
 * "clx". The bridge sets both targets after construction; while a target is null, events meant for
 * it are dropped.
 */
package analytics.bridge;

import android.os.Bundle;

import java.util.Locale;

import app.analytics.connector.AnalyticsConnector;

import logging.DevLogger;

import eventlog.EventDispatcher;

class AnalyticsEventListener implements AnalyticsConnector.AnalyticsListener
{

    private EventDispatcher otherListener;
    private EventDispatcher crashlyticsListener;

    private static void deliverEvent(EventDispatcher listener, String eventName, Bundle eventParams) {
        if (listener == null) {
            return;
        }
        listener.onEvent(eventName, eventParams);
    }

    @Override
    public void onMessage(int origin, Bundle extras) {
        DevLogger.getInstance()
                .debug(
                        String.format(
                                Locale.US,
                                "Analytics listener received message. ID: %d, Extras: %s",
                                origin,
                                extras));
        // Messages without extras or without a "name" string are ignored. A missing "params"
        // becomes an empty Bundle, so dispatchEvent can read "_o" without a null check.
        if (extras == null) {
            return;
        }
        String name = extras.getString("name");
        if (name == null) {
            return;
        }
        Bundle params = extras.getBundle("params");
        if (params == null) {
            params = new Bundle();
        }
        dispatchEvent(name, params);
    }

    private void dispatchEvent(String name, Bundle params) {
        // An "_o" of exactly "clx" selects crashlyticsListener. Any other value, including a
        // missing "_o", goes to otherListener.
        if ("clx".equals(params.getString("_o"))) {
            deliverEvent(crashlyticsListener, name, params);
        } else {
            deliverEvent(otherListener, name, params);
        }
    }

    /**
     * Sets the {@link EventDispatcher} to send events without the crashlytics origin to.
     */
    public void setOtherListener(EventDispatcher otherListener) {
        this.otherListener = otherListener;
    }

    /**
     * Sets the {@link EventDispatcher} to send events with the crashlytics origin to.
     */
    public void setCrashlyticsListener(EventDispatcher crashlyticsListener) {
        this.crashlyticsListener = crashlyticsListener;
    }
}
