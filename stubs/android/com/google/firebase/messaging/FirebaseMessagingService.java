/*
 * Stand-in for Firebase Cloud Messaging's service (the push service; no registry here serves it).
 * A plain Service: the push host would call onNewToken and onMessageReceived; here a test or the
 * app's own code calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
