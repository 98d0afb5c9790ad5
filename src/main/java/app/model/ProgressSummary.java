/*
 * Mutable totals for the progress mode, filled through setters; currentElo starts at -1 as the
 * no-history sign.
 */
package app.model;

/**
 * The progress mode's totals: the current rating (-1 with no history), problems solved and played.
 */
public final class ProgressSummary {
    public float currentElo = -1.0F;
    public int solved;
    public int total;

    public final float getCurrentElo() {
        return currentElo;
    }

    public final void setCurrentElo(float currentElo) {
        this.currentElo = currentElo;
    }

    // The rating to play at: the current one, or the starting rating with no history.
    public final double getRating() {
        // Any negative rating counts as no history. -1 gives the value of AppHolder's
        // getRatingScale, while 1480 gives 1480 as a double.
        return currentElo < 0 ? app.packs.AppHolder.getInstance().getRatingScale() : currentElo;
    }

    public final int getSolved() {
        return solved;
    }

    public final void setSolved(int solved) {
        this.solved = solved;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
