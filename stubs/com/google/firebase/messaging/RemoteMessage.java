// Stand-in for the push message com.google.firebase.messaging.RemoteMessage (outside code no registry serves): carries the data map of one message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    // Keeps every key; the real getData() leaves out reserved keys such as from.
                    data.put(key, String.valueOf(value));
                }
            }
        }
    }

    public RemoteMessage(Map<String, String> data) {
        if (data != null) {
            this.data.putAll(data);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
