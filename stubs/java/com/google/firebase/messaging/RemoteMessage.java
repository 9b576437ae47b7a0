// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging), read from the push host's Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String FROM = "from";
    static final String BODY = "gcm.notification.body";
    static final String TITLE = "gcm.notification.title";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /** Keys: "from", "gcm.notification.body", "gcm.notification.title"; every other string value is data. */
    public RemoteMessage(Bundle bundle) {
        from = bundle.getString(FROM);
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals(FROM) && !key.equals(BODY) && !key.equals(TITLE)) {
                data.put(key, (String) value);
            }
        }
        notification = bundle.containsKey(BODY) || bundle.containsKey(TITLE) ? new Notification(bundle.getString(BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
