// Stand-in for the push-messaging service base class com.google.firebase.messaging.FirebaseMessagingService (outside code no registry serves):
// a plain Service; whoever delivers a message calls onMessageReceived, a new token goes to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
