/*
 * Answers synchronously, on the calling thread.
 */
package util;

import android.app.Activity;

/**
 * Stand-in for the payment SDK's fraud-detection metadata collector: there is nothing to collect,
 * so it answers an empty JSON object.
 */
public class FdsCollector {

    public interface FdsCallback {
        void onFdsMetadata(String data);
    }

    public static void collect(Activity activity, FdsCallback callback) {
        callback.onFdsMetadata("{}");
    }
}
