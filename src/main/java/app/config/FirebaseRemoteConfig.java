/*
 * Adapts the Firebase Remote Config singleton to RemoteConfig. The constructor applies the fetch
 * interval and the local defaults, and the getters read straight from Firebase's active values, so
 * no state is kept here beyond the instance and a handler.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import app.events.ConfigFetchedRunnable;
import app.remoteconfig.RemoteConfigSettings;

/**
 * Remote config served by Firebase. fetch only downloads; fetchAndActivate also makes the values
 * live and, when they changed, posts RemoteConfigUpdatedEvent on the main thread.
 */
public final class FirebaseRemoteConfig implements RemoteConfig {
    public final com.google.firebase.remoteconfig.FirebaseRemoteConfig firebase;
    /**
     * Bound to the main looper, so ConfigFetchedRunnable runs on the UI thread whichever thread
     * calls fetchAndActivate.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FirebaseRemoteConfig(HashMap<String, Object> defaults, RemoteConfigSettings settings) {
        firebase = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        // Both setup calls are asynchronous, so values read right after construction may not yet
        // reflect these settings and defaults.
        firebase.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(settings.getFetchInterval()).build());
        firebase.setDefaultsAsync(defaults);
    }

    @Override
    public int getInt(String key) {
        // Narrows the long, so a value outside int range wraps; for example, 4294967297 becomes 1.
        return (int) firebase.getLong(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return firebase.getBoolean(key);
    }

    @Override
    public String getString(String key) {
        return firebase.getString(key);
    }

    @Override
    public void fetch() {
        firebase.fetch();
    }

    @Override
    public void fetchAndActivate() {
        if (firebase.fetchAndActivate()) {
            mainHandler.post(new ConfigFetchedRunnable());
        }
    }
}
