// Stand-in for the device-messaging client library (com.amazon.dcp.messaging): a server-to-device
// message as the messaging service hands it to an app's receiver in a broadcast, its topic, id and
// payload carried as the intent's extras.
package com.amazon.dcp.messaging;

import android.content.Intent;

public class Message {
    private final String id;
    private final String topic;
    private final byte[] payload;

    public Message(String id, String topic, byte[] payload) {
        this.id = id;
        this.topic = topic;
        this.payload = payload;
    }

    /** Null when the intent carries no message. */
    public static Message constructMessageFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("topic") == null) {
            return null;
        }
        return new Message(intent.getStringExtra("id"), intent.getStringExtra("topic"),
                intent.getByteArrayExtra("payload"));
    }

    public String getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getPayload() {
        return payload;
    }
}
