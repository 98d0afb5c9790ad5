/*
 * Unit tests for Game move rules, built on a five-by-five position parsed from SGF: capture, ko,
 * suicide, turn order, pass, undo and handicap placement. koPosition gives Black a move that
 * captures one White stone and leaves a ko. Colour 1 is Black and 2 is White, both for the board
 * and for getToPlay.
 */
package app.go;

import static org.junit.Assert.*;

import app.lrf.SgfCodec;
import org.junit.Test;

public class GameTest {
    // Black to play at (2,1) takes the White stone at (1,1), a ko.
    static Game koPosition() {
        return SgfCodec.Companion.parse("(;SZ[5]AB[ba][ab][bc]AW[ca][db][cc][bb][da][eb])", new SgfCodec.ParseOptions(false))[0];
    }

    @Test
    public void captureKoSuicideAndTurn() {
        Game game = koPosition();
        assertEquals(1, game.getToPlay());
        // (4,0) is bordered only by White stones at (3,0) and (4,1), so a Black stone there would
        // have no liberties.
        assertFalse(game.isLegal(4, 0, (byte) 1));
        assertTrue(game.playAt(2, 1, true));
        // The White stone at (1,1) had only (2,1) as a liberty, so Black's move there removes it.
        assertEquals(0, game.getBoard().getColor(1, 1));
        assertEquals(1, game.getMarkedStones().size());
        assertEquals(1, game.getLastY());
        assertEquals(2, game.getToPlay());
        // White's immediate retake at (1,1) is refused as ko, and (2,1) is occupied; failed moves
        // leave White still to play.
        assertFalse(game.playAt(1, 1, true));
        assertFalse(game.playAt(2, 1, true));
        assertTrue(game.playAt(4, 4, true));
        assertTrue(game.playAt(4, 3, true));
        // After one exchange elsewhere, the ko is lifted and White's retake captures the Black
        // stone at (2,1).
        assertTrue(game.playAt(1, 1, true));
        assertEquals(0, game.getBoard().getColor(2, 1));
        assertEquals(1, game.getLastX());
    }

    @Test
    public void undoOfPassAndUndoToRoot() {
        Game game = koPosition();
        assertTrue(game.playAt(2, 1, true));
        // (-1, -1) plays a pass, which hands the turn back to Black.
        assertTrue(game.playAt(-1, -1, true));
        assertEquals(1, game.getToPlay());
        assertTrue(game.undo(false));
        assertEquals(2, game.getToPlay());
        // Undoing the pass restores the ko point that the capture at (2,1) had set.
        assertEquals(new app.board.Point(1, 1), game.getKoPoint());
        assertTrue(game.undo(false));
        // At the root there is nothing left to undo, so undo returns false.
        assertFalse(game.undo(false));
        assertEquals(2, game.getBoard().getColor(1, 1));
        assertEquals(0, game.getBoard().getColor(2, 1));
        assertEquals(1, game.getToPlay());
        assertEquals(0, game.getLastY());
        assertNull(game.getKoPoint());
    }

    @Test
    public void handicapStonesArePlaced() {
        Game game = new Game(9, 0.5f, 4, new app.ruleset.Rules(), new rules.TreeNode());
        // Handicap stones are placed on the 9x9 board at (2,2) and (6,6) as Black stones, and
        // White then moves first.
        assertEquals(1, game.getBoard().getColor(2, 2));
        assertEquals(1, game.getBoard().getColor(6, 6));
        assertEquals(2, game.getToPlay());
    }
}
