/*
 * handicapPlaced is the only choice this ruleset makes; the no-argument and masked constructors
 * both fall back to false.
 */
package app.ruleset;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The default ruleset: the game places the handicap stones unless they are said to be placed.
 */
public final class Rules extends Ruleset {
    public final boolean handicapPlaced;

    public Rules(boolean handicapPlaced) {
        this.handicapPlaced = handicapPlaced;
    }

    // Mask bit 1 defaults handicapPlaced to false.
    public Rules(boolean handicapPlaced, int mask, DefaultConstructorMarker marker) {
        // Example: Rules(true, 1, null) gives false, while mask 0 keeps true; the marker is
        // ignored.
        this((mask & 1) != 0 ? false : handicapPlaced);
    }

    public Rules() {
        this(false);
    }

    @Override
    public boolean isHandicapPlaced() {
        return handicapPlaced;
    }
}
