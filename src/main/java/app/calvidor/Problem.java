/*
 * Adds a difficulty Level to a problem game; getLevel reads it lazily from the lrf_level header
 * and caches it.
 */
package app.calvidor;

import app.go.Game;
import app.level.Level;

/**
 * A problem read from a problem database or a pack file.
 */
public class Problem extends CalvidorGame {
    public Level difficulty;

    public Problem(Game game, int level, long id) {
        super(game, level, id);
    }

    // The level set for the problem, else the one its record carries, else null.
    public final Level getLevel() {
        String header = game.getHeaders().getHeader("lrf_level");
        // Parsed only while no Level is cached, after which the header is no longer read. A
        // non-numeric header makes parseInt throw NumberFormatException.
        if (difficulty == null && header != null) {
            difficulty = new Level(Integer.parseInt(header));
        }
        return difficulty;
    }

    public final void setLevel(Level level) {
        this.difficulty = level;
        // Also keeps the inherited int level in step with the Level object.
        this.level = level.getValue();
    }
}
