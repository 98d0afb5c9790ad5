/*
 * Walks a fixed list of problems held either as numeric ids or as "<section>-<number>" strings,
 * and loads each one from the problem database. next and previous both go through seekTo, which
 * clamps the target into the list bounds and clears forwardBlocked. restore sets forwardBlocked
 * for a negative value, so the following next reloads the current position instead of advancing.
 * save and reportResult do nothing.
 */
package app.puzzle.navigation;

import app.packs.Problem;
import app.storage.ProblemDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class ArrayProblemNavigator<TProblem extends Problem> implements ProblemNavigator<TProblem> {

    public static final @NotNull Companion companion = new Companion(null);

    public final ProblemDatabase<TProblem> problemFactory;

    public int index;

    /**
     * Takes priority: when non-null, stringIds is ignored by both size and seekTo.
     */
    public int[] problemIds;

    public String[] stringIds;

    public int sectionNumber;

    public int puzzleNumber;

    /**
     * True after restore with a negative value; makes hasNext true and next step by zero.
     */
    public boolean forwardBlocked;



    public ArrayProblemNavigator(ProblemDatabase<? extends TProblem> problemFactory, int[] problemIds, int index) {
        this.problemFactory = (ProblemDatabase<TProblem>) (ProblemDatabase) problemFactory;
        this.problemIds = problemIds;
        setIndex$app_core(index);
    }




    @Override public TProblem seekTo(int index) {
        // For example, with 5 ids, seekTo(7) lands on 4 and seekTo(-2) on 0.
        setIndex$app_core(Math.max(0, Math.min(size() - 1, index)));
        forwardBlocked = false;
        int[] ids = problemIds;
        return ids != null ? problemFactory.findById(ids[getIndex()]) : parseProblem(stringIds[getIndex()]);
    }

    @Override public void restore(int value) {
        forwardBlocked = value < 0;
        if(value >= 0) setIndex$app_core(value);
    }


    // Parses an id of the form "<section>-<number>".
    public final TProblem parseProblem(String s) {
        // Splits at the first '-': "3-14" gives section 3 and number 14, and both are kept in the
        // fields as well as used for the lookup.
        int v = StringsKt.indexOf((CharSequence) s, '-', 0, false);
        sectionNumber = Integer.parseInt(s.substring(0, v));
        int number = (puzzleNumber = Integer.parseInt(s.substring(v + 1)));
        return problemFactory.findByKeyAndIndex(sectionNumber, number);
    }


    @Override public void save() {}

    @Override public int getIndex() {
        return index;
    }

    @Override public boolean hasPrevious() {
        return getIndex() > 0;
    }

    @Override public boolean hasNext() {
        // Stays true on the last item while forwardBlocked, because next then reloads that item
        // rather than moving past it.
        return forwardBlocked || getIndex() < size() - 1;
    }

    @Override public TProblem next() {
        return seekTo(getIndex() + (forwardBlocked ? 0 : 1));
    }

    @Override public void reportResult(int result) {}

    @Override public TProblem previous() {
        return seekTo(getIndex() - 1);
    }


    public void setIndex$app_core(int value) {
        index = value;
    }


    public int size() {
        int[] problemIds = this.problemIds;
        return problemIds != null? problemIds.length : stringIds.length;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
