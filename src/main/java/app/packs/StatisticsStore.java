/*
 * Stores one int under current_problem, -1 when it is absent. apply updates the in-memory
 * preferences at once and writes to disk later, so a read right after a set already sees the new
 * value.
 */
package app.packs;

import android.content.SharedPreferences;

/**
 * The progress mode's state kept in the "psh" preferences: the problem being played, -1 for none.
 */
public final class StatisticsStore {
    public final SharedPreferences preferences;

    public StatisticsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final int getCurrentProblem() {
        return preferences.getInt("current_problem", -1);
    }

    public final void setCurrentProblem(int problemId) {
        preferences.edit().putInt("current_problem", problemId).apply();
    }
}
