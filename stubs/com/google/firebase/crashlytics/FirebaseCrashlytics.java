// Stand-in for the crash-reporting client com.google.firebase.crashlytics.FirebaseCrashlytics (outside code no registry serves): records nothing, sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }

    public void setCustomKey(String key, String value) {
    }

    /**
     * Discards the throwable; the real client records it as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
    }
}
