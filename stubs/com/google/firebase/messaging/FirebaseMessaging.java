// Stand-in for the push-messaging client com.google.firebase.messaging.FirebaseMessaging (outside code no registry serves):
// getToken() answers at once with a fixed local token, so the callers' token step succeeds.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    static final String LOCAL_TOKEN = "local-push-token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // Answers at once with a fixed token; the real call fetches a registration token
        // asynchronously.
        return Tasks.forResult(LOCAL_TOKEN);
    }
}
