/*
 * Connects an AnalyticsConnector, which an Album delivers asynchronously, to app-side event
 * logging and subscriber registration. The constructor starts waiting through whenAvailable. Until
 * the connector arrives, logged events go to the EventLogger given at construction and
 * subscriptions go to the given EventSink; subscribers added while that sink is a NoOpEventSink
 * are also queued in pendingListeners. When the connector arrives, onAnalyticsAvailable registers
 * an AnalyticsEventListener, replays the queued subscribers into a ListenerBroadcaster and swaps
 * both volatile fields. The objects already returned by getEventLogger and getBridgeListener then
 * reach the connector without being fetched again.
 */
package analytics.bridge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.connector.AnalyticsConnector;

import provider.Album;
import provider.Task;

import logging.DevLogger;

import eventlog.ConnectorBridge;
import eventlog.EventLogger;
import eventlog.ListenerBroadcaster;
import eventlog.NoOpEventLogger;
import eventlog.ThrottledLogger;

import subscribers.AnalyticsSubscriber;
import subscribers.EventSink;
import subscribers.NoOpEventSink;

public class AnalyticsEventBridge
{

    /**
     * Source of the connector; its whenAvailable callback runs onAnalyticsAvailable.
     */
    private final Album<AnalyticsConnector> analyticsProvider;
    /**
     * Subscribers added before the broadcaster exists. Accessed only under this object's monitor
     * and replayed into the broadcaster in onAnalyticsAvailable.
     */
    private final List<AnalyticsSubscriber> pendingListeners;

    /**
     * Both fields are written under the lock in onAnalyticsAvailable. Volatile lets forwardEvent,
     * which reads analyticsPublisher without locking, see the swapped value from another thread.
     */
    private volatile EventSink listenerRegistrar;
    private volatile EventLogger analyticsPublisher;

    /**
     * Creates an instance of {@code AnalyticsEventBridge} that waits for the
     * {@link AnalyticsConnector} supplied by the given {@link Album}.
     *
     * @param analyticsProvider The {@link Album} that supplies the connector.
     */
    public AnalyticsEventBridge(Album<AnalyticsConnector> analyticsProvider) {
        // Starts with a NoOpEventSink, which is the type that makes addListener queue subscribers
        // until the connector arrives.
        this(analyticsProvider, new NoOpEventSink(), new NoOpEventLogger());
    }

    public AnalyticsEventBridge(
            Album<AnalyticsConnector> analyticsProvider,
            EventSink listenerRegistrar,
            EventLogger analyticsPublisher) {
        this.analyticsProvider = analyticsProvider;
        this.listenerRegistrar = listenerRegistrar;
        this.pendingListeners = new ArrayList<>();
        this.analyticsPublisher = analyticsPublisher;

        // Called last so every field is assigned before the callback can run, even if the Album
        // invokes it at once and onAnalyticsAvailable reads pendingListeners immediately.
        subscribeToAnalyticsProvider();
    }

    private void subscribeToAnalyticsProvider() {
        AnalyticsEventBridge brokerRef = this;
        analyticsProvider.whenAvailable(task -> brokerRef.onAnalyticsAvailable(task));
    }

    private void onAnalyticsAvailable(Task<AnalyticsConnector> task) {
        DevLogger.getInstance().info("AnalyticsConnector now available.");
        AnalyticsConnector connector = task.get();

        ConnectorBridge connectorBridge = new ConnectorBridge(connector);
        AnalyticsEventListener analyticsEventListener = new AnalyticsEventListener();

        AnalyticsConnector.ListenerRegistration listenerRegistration =
                registerCrashlyticsListener(connector, analyticsEventListener);
        // Null means neither the "clx" nor the "crash" origin could be registered. Both fields
        // then keep their construction-time values, and queued subscribers are never moved to a
        // broadcaster.
        if (listenerRegistration == null) {
            DevLogger.getInstance()
                    .warn(
                            "Could not register Firebase Analytics listener; a listener is already"
                                    + " registered.");
            return;
        }
        DevLogger.getInstance().info("Registered Firebase Analytics listener.");
        ListenerBroadcaster listenerBroadcaster = new ListenerBroadcaster();
        // The same ThrottledLogger serves twice: as the target for "clx" events from the listener
        // and as the publisher behind getEventLogger. Both feed the ConnectorBridge with a 500
        // millisecond setting.
        ThrottledLogger throttledLogger =
                new ThrottledLogger(connectorBridge, 500, TimeUnit.MILLISECONDS);

        // Shares the lock with addListener, so with the default NoOpEventSink a concurrent
        // subscriber either lands in pendingListeners before this replay or is registered on the
        // broadcaster after the swap.
        synchronized (this) {
            for (AnalyticsSubscriber listener : pendingListeners) {
                listenerBroadcaster.register(listener);
            }
            // The listener was registered above before these setters run; events arriving in
            // between meet null targets and are dropped by deliverEvent.
            analyticsEventListener.setOtherListener(listenerBroadcaster);
            analyticsEventListener.setCrashlyticsListener(throttledLogger);
            listenerRegistrar = listenerBroadcaster;
            analyticsPublisher = throttledLogger;
        }
    }

    /**
     * Tries the "clx" origin first and falls back to "crash", returning null only when both
     * registrations return null. Success on the fallback also logs an update warning.
     */
    private static AnalyticsConnector.ListenerRegistration registerCrashlyticsListener(
            AnalyticsConnector connector, AnalyticsEventListener listener) {
        AnalyticsConnector.ListenerRegistration crashlyticsRegistration =
                connector.registerListener("clx", listener);
        if (crashlyticsRegistration != null) {
            return crashlyticsRegistration;
        }
        DevLogger.getInstance()
                .info("Could not register AnalyticsConnectorListener with Crashlytics origin.");
        crashlyticsRegistration = connector.registerListener("crash", listener);
        if (crashlyticsRegistration != null) {
            DevLogger.getInstance()
                    .warn(
                            "A new version of the Google Analytics for Firebase SDK is now"
                                    + " available. For improved performance and compatibility with"
                                    + " Crashlytics, please update to the latest version.");
        }
        return crashlyticsRegistration;
    }

    private void forwardEvent(String appId, Bundle appParams) {
        // Reads the volatile field on each call, so a logger handed out before the connector
        // arrived starts publishing through the ThrottledLogger after the swap.
        analyticsPublisher.logEvent(appId, appParams);
    }

    private void addListener(AnalyticsSubscriber listener) {
        synchronized (this) {
            // While no connector is available yet, listeners are remembered so they can be
            // registered with the broadcaster once it exists.
            if (listenerRegistrar instanceof NoOpEventSink) {
                pendingListeners.add(listener);
            }
            // The subscriber is also passed to the current sink. After the swap this is the
            // broadcaster, and nothing is queued any more.
            listenerRegistrar.register(listener);
        }
    }

    /**
     * Returns an {@link EventLogger} that can be used to log app events to Analytics.
     *
     * <p>These logs will be forwarded to the {@link AnalyticsConnector} provided by the constructor's
     * {@link Album} once it is available.
     */
    public EventLogger getEventLogger() {
        // Each call returns a new lambda that captures the bridge rather than the current
        // publisher, which is what lets it follow the swap.
        return (appId, appParams) -> forwardEvent(appId, appParams);
    }

    /**
     * Returns an {@link EventSink} which provides the capability to register a {@link AnalyticsSubscriber}
     * to listen for events forwarded from Analytics.
     */
    public EventSink getBridgeListener() {
        AnalyticsEventBridge brokerRef = this;
        // Like getEventLogger, the returned sink routes through addListener on each call instead
        // of holding the current registrar.
        return listener -> brokerRef.addListener(listener);
    }
}
