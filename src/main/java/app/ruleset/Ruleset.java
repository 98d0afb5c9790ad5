/*
 * A ruleset learns its game only through attachTo, so game stays null until then. createHandicap
 * is a stateless helper on the companion and needs no ruleset instance.
 */
package app.ruleset;

import app.board.Point;
import app.go.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules a game is played under. A game attaches itself to its ruleset when it is created.
 */
public abstract class Ruleset {
    public static final Companion Companion = new Companion();

    public Game game;

    /**
     * True when the handicap stones already stand in the position, so the game doesn't place them.
     */
    public abstract boolean isHandicapPlaced();

    public void attachTo(Game game) {
        this.game = game;
    }

    public static final class Companion {
        /**
         * The usual handicap points: the corners first, then the sides' middles and the centre
         * (which an odd count takes). A count the board can't hold gives an empty list.
         */
        public final List<Point> createHandicap(int width, int height, int count) {
            List<Point> stones = new ArrayList<>();
            // The stones sit at index 3 on boards whose smaller side is 13 or more, and at index 2
            // otherwise.
            int edge = Math.min(width, height) >= 13 ? 3 : 2;
            int right = width - 1 - edge;
            int bottom = height - 1 - edge;
            int midX = width / 2;
            int midY = height / 2;
            // Counts outside 2 to 9, or boards too small to keep the lines apart, give no stones;
            // on 5x5, right is 2, which equals edge.
            if (count < 2 || count > 9 || right <= edge || bottom <= edge) {
                return stones;
            }
            // Opposite corners come first, so 2 stones sit on a diagonal. On 19x19 with 5 stones
            // the result is (15,3), (3,15), (15,15), (3,3), then the centre (9,9).
            stones.add(new Point(right, edge));
            stones.add(new Point(edge, bottom));
            if (count >= 3) {
                stones.add(new Point(right, bottom));
            }
            if (count >= 4) {
                stones.add(new Point(edge, edge));
            }
            if (count >= 6) {
                stones.add(new Point(edge, midY));
                stones.add(new Point(right, midY));
            }
            if (count >= 8) {
                stones.add(new Point(midX, edge));
                stones.add(new Point(midX, bottom));
            }
            // Only odd counts take the centre, so 6 and 8 leave it empty while 7 and 9 fill it.
            if (count % 2 == 1 && count >= 5) {
                stones.add(new Point(midX, midY));
            }
            return stones;
        }
    }
}
