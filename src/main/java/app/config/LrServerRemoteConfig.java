/*
 * Reads settings from a JSON object that is loaded from prefs at construction and replaced by
 * fetch. Lookups fall back from the fetched values to the defaults map, and the typed getters
 * coerce whatever type they find. fetch is throttled by fetchInterval and the fetching flag. A
 * good response is parsed, saved together with its time, and made live before
 * ConfigFetchedRunnable runs.
 */
package app.config;

import android.content.SharedPreferences;

import java.util.HashMap;

import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.events.ConfigFetchedRunnable;
import app.server.ServerClient;
import app.store2.StoreHelper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Remote config served by the LR server: a flat JSON object of key to value. The last answer is
 * kept in prefs, so it is live from the next start on; a fetch makes a new answer live at once and
 * posts RemoteConfigUpdatedEvent.
 */
public final class LrServerRemoteConfig implements RemoteConfig {
    public static final String TAG = "LrServerRemoteConfig";

    public final BaseApplication app;
    public final SharedPreferences prefs;
    public final ServerClient client;
    /** Seconds between two requests. */
    public final int fetchInterval;
    public final HashMap<String, Object> defaults;
    /**
     * Starts empty, so if the stored text fails to parse, every key falls back to the defaults.
     */
    public JSONObject values = new JSONObject();
    /**
     * Set while a request is in flight so that overlapping fetch calls return early; both
     * callbacks clear it.
     */
    public boolean fetching;

    public LrServerRemoteConfig(BaseApplication app, SharedPreferences prefs, ServerClient client, int fetchInterval, HashMap<String, Object> defaults) {
        this.app = app;
        this.prefs = prefs;
        this.client = client;
        this.fetchInterval = fetchInterval;
        this.defaults = defaults;
        try {
            // The "{}" default makes a first start parse to an empty object.
            values = new JSONObject(prefs.getString("values", "{}"));
        } catch (Exception e) {
            CrashReporter.INSTANCE.report(e);
        }
    }

    /** The fetched value, else the default, else null. */
    public final Object get(String key) {
        Object value = values.opt(key);
        // JSON null counts as missing, so a key sent as null still gets its default.
        return value != null && value != JSONObject.NULL ? value : defaults.get(key);
    }

    @Override
    public int getInt(String key) {
        Object value = get(key);
        // Example: 3.7 gives 3, the string " 12 " parses to 12, and "abc" or a missing key gives
        // 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.parseInt(value.toString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean getBoolean(String key) {
        Object value = get(key);
        // Strings count as true only when they read "true" in any letter case, so "1" and "yes"
        // are false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString().trim());
    }

    @Override
    public String getString(String key) {
        // Nested objects and arrays come back as their JSON text.
        Object value = get(key);
        return value != null ? value.toString() : "";
    }

    @Override
    public void fetch() {
        long now = System.currentTimeMillis();
        // Example: with fetchInterval 3600 and a fetch saved 10 minutes ago, 600000 is less than
        // 3600000 ms, so nothing is sent.
        if (fetching || now - prefs.getLong("fetch_date", 0L) < fetchInterval * 1000L) {
            return;
        }
        fetching = true;
        // The request carries the language, the configuration's mobile country code and the
        // version name.
        Call<ResponseBody> call = client.fetchRemoteSettings(StoreHelper.INSTANCE.getLanguage(app),
                app.getResources().getConfiguration().mcc, StoreHelper.INSTANCE.getVersionName(app));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                fetching = false;
                try {
                    // A failed HTTP status leaves the old values and fetch_date in place, so the
                    // next fetch call can retry at once.
                    if (!response.isSuccessful() || response.body() == null) {
                        Log2.INSTANCE.info(TAG, "Failed to fetch remote settings: HTTP ", response.code());
                        return;
                    }
                    // The raw text is kept so that the saved string matches exactly what was
                    // parsed.
                    String raw = response.body().string();
                    // Parsed before saving, so malformed JSON throws here and neither values nor
                    // prefs change.
                    values = new JSONObject(raw);
                    prefs.edit().putString("values", raw).putLong("fetch_date", System.currentTimeMillis()).apply();
                    // Run directly on the callback's thread rather than posted through a Handler.
                    new ConfigFetchedRunnable().run();
                } catch (Exception e) {
                    CrashReporter.INSTANCE.report(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only the flag is cleared; fetch_date is unchanged, so the next fetch call tries
                // again.
                fetching = false;
                Log2.INSTANCE.info(TAG, "Failed to fetch remote settings: ", t);
            }
        });
    }
}
