/*
 * Forwards analytics events, user properties and listener registrations to one measurement SDK
 * held by a process-wide instance. initialize must run first: it builds that instance once under
 * double-checked locking, optionally subscribing to a_2 events beforehand. logEvent and
 * setUserProperty run their arguments through b_2 checks in a fixed order and silently drop the
 * call when any check fails. registerListener keeps at most one wrapper per origin.
 */
package app.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.measurement.zzee;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.a_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.f_2;
import com.google.firebase.d_2;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * Volatile so the unsynchronized first null check in initialize sees a fully assigned instance
     * published by another thread.
     */
    private static volatile AnalyticsConnector instance;

    @VisibleForTesting
    final AppMeasurementSdk appMeasurement;

    @VisibleForTesting
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk sdk) {
        Preconditions.checkNotNull(sdk);
        appMeasurement = sdk;
        listeners = new ConcurrentHashMap<>();
    }

    @KeepForSdk
    public static AnalyticsConnector initialize(d_2 fbapp, Context application, EventSubscriber eventBus) {
        Preconditions.checkNotNull(fbapp);
        Preconditions.checkNotNull(application);
        Preconditions.checkNotNull(eventBus);
        Preconditions.checkNotNull(application.getApplicationContext());
        // Double-checked locking: the outer check skips the class lock once the instance exists,
        // and the inner one stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    // Capacity 1 because at most one key, dataCollectionDefaultEnabled, is ever
                    // put into this bundle.
                    Bundle bundle = new Bundle(1);
                    if (fbapp.t()) {
                        // Runnable::run is passed as the executor, so the handler runs on
                        // whichever thread invokes it; it passes the payload's flag to
                        // appMeasurement.zza.
                        eventBus.subscribe(a_2.class, Runnable::run, event -> {
                            boolean enabled = ((a_2) event.getPayload()).a;
                            // The handler takes the same class lock this block holds, so an event
                            // handled on another thread waits until instance has been assigned
                            // below before reading it.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).appMeasurement.zza(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", fbapp.s());
                    }
                    instance = new AnalyticsConnectorImpl(zzee.zzg(application, null, null, null, bundle).zzd());
                }
            }
        }
        return instance;
    }

    @Override
    @KeepForSdk
    public ListenerRegistration registerListener(String origin, AnalyticsListener analyticsListener) {
        Object listenerWrapper;
        Preconditions.checkNotNull(analyticsListener);
        if (!b_2.f(origin)) {
            return null;
        }
        if (isRegistered(origin)) {
            return null;
        }
        AppMeasurementSdk appMeasurementSdk = this.appMeasurement;
        // Only fiam, crash and clx get a wrapper; any other origin yields null, so nothing is
        // stored and null is returned.
        if ("fiam".equals(origin)) {
            listenerWrapper = new com.google.firebase.analytics.connector.internal.d_2(appMeasurementSdk, analyticsListener);
        } else if (!("crash".equals(origin) || "clx".equals(origin))) {
            listenerWrapper = null;
        } else {
            listenerWrapper = new f_2(appMeasurementSdk, analyticsListener);
        }
        if (listenerWrapper == null) {
            return null;
        }
        this.listeners.put(origin, listenerWrapper);
        return new ListenerRegistration() {

        };
    }

    @Override
    @KeepForSdk
    public void logEvent(String origin, String name, Bundle bundle) {
        // A null bundle becomes an empty one, so the b_2 checks and the SDK always receive a
        // non-null bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!b_2.f(origin)) {
            return;
        }
        if (!b_2.d(name, bundle)) {
            return;
        }
        if (!b_2.c(origin, name, bundle)) {
            return;
        }
        b_2.b(origin, name, bundle);
        this.appMeasurement.logEvent(origin, name, bundle);
    }

    @Override
    @KeepForSdk
    public void setUserProperty(String origin, String name, Object obj) {
        if (!b_2.f(origin)) {
            return;
        }
        if (!b_2.g(origin, name)) {
            return;
        }
        this.appMeasurement.setUserProperty(origin, name, obj);
    }

    private final boolean isRegistered(String origin) {
        return !origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null;
    }
}
