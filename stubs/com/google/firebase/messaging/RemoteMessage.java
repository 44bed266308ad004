/*
 * Stand-in for Firebase Cloud Messaging's received message (com.google.firebase.messaging.RemoteMessage):
 * the message's data entries.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
