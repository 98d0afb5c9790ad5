/*
 * Serves an open-ended stream of problems chosen by the progress service from the player's rating
 * instead of a fixed list. restore hands the candidate ids to the service and reads back the
 * problem marked current on the session pack. next asks the service to start a problem at the
 * rating, marks it current and loads it. reportResult clears that mark, tells the service whether
 * the problem was solved and logs an analytics event. seekTo and previous return null, hasPrevious
 * is false, hasNext is true and getIndex is -1.
 */
package app.puzzle.navigation;

import android.os.Bundle;

import app.analytics2.AnalyticsLogger;
import app.core2.CrashReporter;
import app.packs.EloRating;
import app.packs.Pack;
import app.packs.Problem;
import app.packs.ProgressService;
import app.storage.ProblemDatabase;
import app.util.Formatting;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServerProblemNavigator<TProblem extends Problem> implements ProblemNavigator<TProblem> {

    @NotNull
    public final Pack session;

    @NotNull
    public final ProblemDatabase<TProblem> problemFactory;

    @NotNull
    public final ProgressService progressService;

    public final int[] problemIds;

    @NotNull
    public final EloRating stats;

    /**
     * Set by next or restore and read by reportResult, so a result reported after restore refers
     * to the problem saved on the session.
     */
    public int problemId;

    /**
     * Fixed at -1, since problems are not addressed by position here.
     */
    public final int index = -1;




    public ServerProblemNavigator(@NotNull Pack session, @NotNull ProblemDatabase<? extends TProblem> problemFactory, @NotNull ProgressService progressService,
                                  int[] problemIds, @NotNull EloRating stats) {
        this.session = session;
        this.problemFactory = (ProblemDatabase<TProblem>) (ProblemDatabase) problemFactory;
        this.progressService = progressService;
        this.problemIds = problemIds;
        this.stats = stats;
    }


    @Override public void save() {}

    @Override public TProblem seekTo(int index) {
        return null;
    }

    @Override public int getIndex() {
        return index;
    }


    @Override public boolean hasPrevious() {
        return false;
    }

    @Override public boolean hasNext() {
        return true;
    }

    @Override public TProblem next() {
        // The rating is turned into an int by Formatting.toInt before the service picks a problem.
        problemId = progressService.start(Formatting.toInt(stats.getRating()));
        session.setCurrent(problemId);
        return problemFactory.findById(problemId);
    }

    @Override public void restore(int value) throws IOException {
        int length = problemIds.length;
        // Copies the ids into an Object array, each int boxed, because setArgs takes Object[].
        Object[] args = new Object[length];
        for (int i = 0; i < length; i++) {
            args[i] = problemIds[i];
        }
        progressService.setArgs(args);
        problemId = session.getCurrent();
    }

    @Override public void reportResult(int result) {
        // Cleared before finish, so the session no longer points at this problem even if finish
        // throws.
        session.setCurrent(-1);
        final CrashReporter crashReporter = CrashReporter.INSTANCE;
        // A failure in finish goes to the crash reporter and does not stop the analytics event
        // below.
        try { progressService.finish(problemId, result > 0); } catch(Exception e) {
            crashReporter.report(e);
        }
        AnalyticsLogger.instance.logEventWithParams(result > 0 ? "progress_puzzle_solved" : "progress_puzzle_failed", new Function1<Bundle, Unit>() {
            @Override public Unit invoke(Bundle bundle) {
                fillBundle(bundle);
                return Unit.INSTANCE;
            }

            final void fillBundle(@NotNull Bundle bundle) {
                // Reads the rating through getStats when the bundle is filled, not when
                // reportResult starts.
                bundle.putInt("player_elo", Formatting.toInt(getStats().getRating()));
                bundle.putInt("total_solved", getStats().getGameCount());
                bundle.putString("problem_id", String.valueOf(problemId));
            }
        });
    }

    @Nullable
    @Override public TProblem previous() {
        return null;
    }



    @NotNull
    public final EloRating getStats() {
        return stats;
    }
}
