package app.packs;

import android.database.Cursor;

import app.storage.ProblemDatabase;

/**
 * Picks the progress mode's problems from the problems database: among the packs given to
 * setArgs, the problem not played yet whose rating is nearest the player's. Played problems are
 * kept in the progress cache, so the reset makes them playable again; once all were played, the
 * nearest one is played again.
 */
public final class ProgressService {
    public final ProblemDatabase<?> problems;
    public final PerformanceStore cache;
    public int[] packIds = new int[0];

    public ProgressService(ProblemDatabase<?> problems, PerformanceStore cache) {
        this.problems = problems;
        this.cache = cache;
    }

    // The ids of the packs (the problems' section k) to pick from.
    public final void setArgs(Object[] args) {
        packIds = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            packIds[i] = ((Number) args[i]).intValue();
        }
    }

    /**
     * The id of the next problem for a player of this rating, -1 when the packs hold none. Ties
     * go to the lower id.
     */
    public final int start(int rating) {
        StringBuilder packs = new StringBuilder();
        for (int packId : packIds) {
            packs.append(packs.length() == 0 ? "" : ",").append(packId);
        }
        Cursor cursor = problems.database.rawQuery("SELECT id FROM TR WHERE k IN (" + packs
                + ") ORDER BY ABS(e - " + rating + "), id", null);
        try {
            int nearest = -1;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                if (nearest == -1) {
                    nearest = id;
                }
                if (!cache.preferences.contains("played_" + id)) {
                    return id;
                }
            }
            return nearest;
        } finally {
            cursor.close();
        }
    }

    // Marks the problem played, with its result.
    public final void finish(int problemId, boolean solved) {
        cache.preferences.edit().putBoolean("played_" + problemId, solved).apply();
    }
}
