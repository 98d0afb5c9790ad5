/*
 * clear empties the preferences through apply and deletes the file without checking the result;
 * ProgressService keeps its played marks here, so clearing makes every problem unplayed.
 */
package app.packs;

import android.content.SharedPreferences;

import java.io.File;

/**
 * The progress mode's cached data, kept in the "pmh" preferences and the pmh_perf file.
 */
public final class PerformanceStore {
    public final SharedPreferences preferences;
    public final File file;

    public PerformanceStore(SharedPreferences preferences, File file) {
        this.preferences = preferences;
        this.file = file;
    }

    public final void clear() {
        preferences.edit().clear().apply();
        file.delete();
    }
}
