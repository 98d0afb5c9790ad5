/*
 * Mutable record: game and id are fixed, level can change, and section and index stay 0 until
 * setCounts places the problem in a pack.
 */
package app.packs;

import app.go.Game;

/**
 * A problem as the problem stores give it: its position and move tree, its level, its id, and the
 * pack (section) and index it stands at.
 */
public class Problem {
    public final Game game;
    public int level;
    public final long id;
    public int section;
    public int index;

    public Problem(Game game, int level, long id) {
        this.game = game;
        this.level = level;
        this.id = id;
    }

    public final Game getGame() {
        return game;
    }

    public final void setCounts(int section, int index) {
        this.section = section;
        this.index = index;
    }
}
