/*
 * Common contract of the config back ends: typed getters by key plus the two fetch calls.
 */
package app.config;

/**
 * Remote settings with local defaults. A key with neither a fetched value nor a default reads as
 * 0, false or "".
 */
public interface RemoteConfig {
    int getInt(String key);

    boolean getBoolean(String key);

    String getString(String key);

    void fetch();

    /**
     * Fetches and makes the fetched values live at once. Platforms whose fetch already does both
     * keep this default.
     */
    default void fetchAndActivate() {
        // Plain fetch here, which FirebaseRemoteConfig overrides.
        fetch();
    }
}
