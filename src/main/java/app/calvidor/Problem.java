package app.calvidor;

import app.go.Game;

/**
 * A problem read from a problem database or a pack file.
 */
public class Problem extends app.packs.Problem {
    public Problem(Game game, int level, long id) {
        super(game, level, id);
    }
}
