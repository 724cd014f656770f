/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the push service; no registry here
 * serves it): carries the data map of one push message.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return mData;
    }
}
