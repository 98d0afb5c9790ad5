package app.packs;

import android.content.SharedPreferences;

/**
 * The statistics kept in the "psh" preferences.
 */
public final class StatisticsStore {
    public final SharedPreferences preferences;

    public StatisticsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
