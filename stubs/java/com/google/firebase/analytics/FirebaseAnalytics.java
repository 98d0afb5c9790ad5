/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served).
 * It records the events and user properties it is given and sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Logged event names, in order; eventParams holds each one's parameters (may be null). */
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        eventParams.add(params);
    }

    public synchronized void setUserProperty(String name, String value) {
        // A null value is stored as an entry; Firebase treats null as clearing the property.
        userProperties.put(name, value);
    }
}
