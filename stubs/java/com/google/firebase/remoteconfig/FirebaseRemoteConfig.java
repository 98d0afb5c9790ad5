/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, not
 * served). It keeps defaults, fetched and active values in memory. Its "server" is the static map
 * serverValues, which a test may fill; fetch copies it, activate makes the copy live. The calls run
 * at once and return their result instead of a Task.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    /** What the remote server holds: key to value, as Firebase stores them (strings). */
    public static final Map<String, String> serverValues = new HashMap<>();

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** Fetched and not yet activated; null when nothing waits. */
    private Map<String, String> fetched;
    private long minimumFetchIntervalInSeconds = 43200L;
    private long lastFetchTime;
    /** Number of times the server was asked. */
    public int fetchCount;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
    }

    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public boolean fetch() {
        return fetch(minimumFetchIntervalInSeconds);
    }

    /** Within the interval since the last fetch, the server is not asked and nothing new waits. */
    public synchronized boolean fetch(long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        if (lastFetchTime > 0 && now - lastFetchTime < minimumFetchIntervalInSeconds * 1000L) {
            return true;
        }
        synchronized (serverValues) {
            fetched = new HashMap<>(serverValues);
        }
        lastFetchTime = now;
        fetchCount++;
        return true;
    }

    /** True when fetched values became live and differ from the ones before. */
    public synchronized boolean activate() {
        if (fetched == null) {
            return false;
        }
        // Equal values give false here, while Firebase reports true whenever a newer fetch is
        // activated, even with the same values.
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        return changed;
    }

    public boolean fetchAndActivate() {
        fetch();
        return activate();
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key).trim()).matches();
    }
}
