/*
 * Defines a cursor over a sequence of problems: moving and checking bounds, restoring and saving
 * position, and reporting each attempt's outcome.
 */
package app.puzzle.navigation;

import app.packs.Problem;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public interface ProblemNavigator<TProblem extends Problem> {

    void save();


    TProblem seekTo(int i) throws IOException;

    int getIndex();


    boolean hasPrevious();

    boolean hasNext();

    /**
     * May return null; the server navigator never returns a problem here.
     */
    @Nullable
    TProblem next() throws IOException;

    void restore(int i) throws IOException;

    void reportResult(int i);

    @Nullable
    TProblem previous() throws IOException;

}
