/*
 * Steps through the problems of one pack, loading each by pack index and position with
 * findByKeyAndIndex. next and previous both go through seekTo, which clamps into 0..size-1 and
 * clears forwardBlocked. restore puts the cursor on a stored position, or for a negative value
 * sets forwardBlocked so next reloads the current problem; save writes the position back to the
 * pack. reportResult logs a solved or failed analytics event tagged with the pack key and a
 * 1-based problem number.
 */
package app.puzzle.navigation;

import android.os.Bundle;

import app.analytics2.AnalyticsLogger;
import app.packs.AppHolder;
import app.packs.Pack;
import app.packs.Problem;
import app.storage.ProblemDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PackProblemNavigator<TProblem extends Problem> implements ProblemNavigator<TProblem> {

    @NotNull
    public final ProblemDatabase<TProblem> problemFactory;

    @NotNull public final Pack pack;

    public final int packIndex;

    public int index;

    public final int size;


    /**
     * Set by restore for a negative value; cleared by the next seekTo.
     */
    public boolean forwardBlocked;



    public PackProblemNavigator(@NotNull ProblemDatabase<?> problemFactory, @NotNull Pack pack, int packIndex, int size) {
        this.problemFactory = (ProblemDatabase<TProblem>) (ProblemDatabase) problemFactory;
        this.pack = pack;
        this.packIndex = packIndex;
        this.size = size;
    }


    @Override public void save() {
        // A negative index is never written back to the pack.
        if(getIndex() >= 0) pack.saveIndex(packIndex, getIndex());
    }

    @Override public TProblem seekTo(int index) {
        // Clamps into 0..size-1. For example, with size 10, index 12 gives 9.
        setIndex$app_core(Math.max(0, Math.min(size - 1, index)));
        forwardBlocked = false;
        return problemFactory.findByKeyAndIndex(packIndex, getIndex());
    }

    @Override public void restore(int value) {
        // This starting position only survives when value is negative; for example, size 10 and a
        // pack size of 4 leave the index at 4, and next then loads position 4 because
        // forwardBlocked suppresses the step.
        setIndex$app_core(Math.min(size - 1, pack.getSize(packIndex)));
        forwardBlocked = value < 0;
        if(value >= 0) setIndex$app_core(value);
    }

    @Override public void reportResult(int result) {
        // The key comes from the global pack list by packIndex, not from the pack field.
        String sku = AppHolder.getInstance().getPacks().getPack(packIndex).getKey();
        AnalyticsLogger.instance.logEventWithParams(result > 0 ? "pack_puzzle_solved" : "pack_puzzle_failed", new Function1<Bundle, Unit>() {
            @Override public Unit invoke(Bundle bundle) {
                fillBundle(bundle);
                return Unit.INSTANCE;
            }

            final void fillBundle(@NotNull Bundle bundle) {
                bundle.putString("sku", sku);
                // Positions are 0-based, so index 0 of pack "abc" is logged as "abc-1".
                bundle.putString("id", sku + '-' + (getIndex() + 1));
            }
        });
    }

    @Override public int getIndex() {
        return index;
    }

    @Override public boolean hasPrevious() {
        return getIndex() > 0;
    }

    @Override public boolean hasNext() {
        return forwardBlocked || getIndex() < size - 1;
    }

    @Override public TProblem next() {
        return seekTo(getIndex() + (forwardBlocked ? 0 : 1));
    }

    @Override public TProblem previous() {
        return seekTo(getIndex() - 1);
    }


    public void setIndex$app_core(int value) {
        index = value;
    }
}
