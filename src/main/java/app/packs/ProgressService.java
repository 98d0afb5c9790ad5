/*
 * start binds a section and an index limit for each pack, plus the rating, into one query on TR
 * sorted by the distance of e from the rating. It returns the first id without a played_ key in
 * the cache preferences, and finish writes that key. Call setArgs before start, and start before
 * finish, because finish reports the rating that start saved.
 */
package app.packs;

import android.database.Cursor;

import app.core2.BaseApplication;
import app.storage.ProblemDatabase;
import app.store2.StoreHelper;
import net.zalneza.problemappslib.api.ApiResultList;
import net.zalneza.problemappslib.api.ProblemAppsApiManager;

/**
 * Picks the progress mode's problems from the problems database: among the open problems of the
 * packs given to setArgs, the problem not played yet whose rating is nearest the player's. Played
 * problems are kept in the progress cache, so the reset makes them playable again; once all were
 * played, the nearest one is played again. Each result goes to the results server's queue.
 */
public final class ProgressService {
    public final ProblemDatabase<?> problems;
    public final PerformanceStore cache;
    /**
     * Empty until setArgs is called, which leaves the WHERE clause as plain 0 and makes start
     * return -1.
     */
    public int[] packIds = new int[0];
    // The player's rating when the current problem was picked.
    public int rating;

    public ProgressService(ProblemDatabase<?> problems, PerformanceStore cache) {
        this.problems = problems;
        this.cache = cache;
    }

    // The ids of the packs (the problems' section k) to pick from.
    public final void setArgs(Object[] args) {
        // Each argument must be a Number; intValue truncates, so 7.9 becomes pack 7.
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
        this.rating = rating;
        // Each pack's open problems: those below its problem count (base and bought steps).
        StringBuilder packs = new StringBuilder("0");
        String[] args = new String[2 * packIds.length + 1];
        for (int i = 0; i < packIds.length; i++) {
            packs.append(" OR (k = ? AND i < ?)");
            args[2 * i] = String.valueOf(packIds[i]);
            AppConfig config = AppHolder.getInstance();
            args[2 * i + 1] = String.valueOf(config.getProductCost(config.getCatalog().findById(packIds[i])));
        }
        // The rating goes last because its placeholder follows every pack placeholder. Example:
        // packs [3, 5] with counts 20 and 10 and rating 1500 bind 3, 20, 5, 10, 1500.
        args[2 * packIds.length] = String.valueOf(rating);
        Cursor cursor = problems.database.rawQuery("SELECT id FROM TR WHERE " + packs
                + " ORDER BY ABS(e - ?), id", args);
        try {
            int nearest = -1;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                if (nearest == -1) {
                    nearest = id;
                }
                // Only the key's presence counts, so a failed problem is skipped just like a
                // solved one.
                if (!cache.preferences.contains("played_" + id)) {
                    return id;
                }
            }
            // Every matched problem was played, so the closest one repeats; this stays -1 when
            // there are no rows.
            return nearest;
        } finally {
            cursor.close();
        }
    }

    /**
     * Marks the problem played, with its result, and queues the result for the results server.
     */
    public final void finish(int problemId, boolean solved) {
        cache.preferences.edit().putBoolean("played_" + problemId, solved).apply();
        ProblemAppsApiManager api = ProblemAppsBaseApp.COMPANION.getApi();
        if (api != null) {
            ApiResultList.Entry entry = new ApiResultList.Entry();
            entry.pid = problemId;
            entry.win = solved ? 1 : 0;
            // 0 when the problem has no row in TR.
            entry.problemElo = ratingOf(problemId);
            entry.playerElo = rating;
            // Counts every entry in the cache preferences, the played marks included.
            entry.totalPuzzles = cache.preferences.getAll().size();
            entry.appVersion = StoreHelper.INSTANCE.getVersionCode(BaseApplication.instance);
            api.addProblemResult(entry);
        }
    }

    private int ratingOf(int problemId) {
        Cursor cursor = problems.database.rawQuery("SELECT e FROM TR WHERE id = ?", new String[]{String.valueOf(problemId)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
