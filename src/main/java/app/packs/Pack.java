/*
 * Implementations store per-pack positions. The default current-problem methods skip the
 * implementation and go through AppHolder's progress-mode state, so every Pack shares one current
 * problem.
 */
package app.packs;

/**
 * The packs' saved positions: where the player was in each pack, by the pack's id.
 */
public interface Pack {
    void saveIndex(int packId, int index);

    // The saved position in the pack, 0 when none was saved.
    int getSize(int packId);

    Product getPack(int packId);

    // The problem the progress mode is playing (the progress mode's state), -1 for none.
    default void setCurrent(int problemId) {
        AppHolder.getInstance().getProgressModeState().setCurrentProblem(problemId);
    }

    default int getCurrent() {
        return AppHolder.getInstance().getProgressModeState().getCurrentProblem();
    }
}
