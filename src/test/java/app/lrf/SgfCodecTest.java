/*
 * Tests the SGF codec on one problem record: root setup, komi, headers, a triangle mark and a
 * label, side to play, comments with escaped brackets, variations, a repeated property, undo and
 * writing the record back. read parses a string and takes its first game. Comments are found as
 * the node's NameAttribute. SGF points such as cd map to x 2 and y 3, so AW[cd] is the White stone
 * checked at (2,3).
 */
package app.lrf;

import static org.junit.Assert.*;

import app.board.BytePoint;
import app.go.Game;
import app.go.Score;
import org.junit.Test;
import rules.Attribute;
import rules.ModeAttribute;
import rules.NameAttribute;
import rules.TreeNode;

public class SgfCodecTest {
    /**
     * After the root comes White's move at (2,4) with PL[W], then two Black replies; the Java
     * string a\\] is the SGF escape a\] and reads back as a]b.
     */
    static final String PROBLEM = "(;GM[1]FF[4]SZ[9]KM[-0.5]RE[]PB[Kei]AB[cc][dc]AW[cd]PL[W]C[White to live]TR[ee]LB[ff:A]"
            + ";W[ce]PL[W]C[Right](;B[de])(;B[be]C[a\\]b]))";

    static Game read(String sgf) {
        return SgfCodec.Companion.parse(sgf, new SgfCodec.ParseOptions(false))[0];
    }

    static String comment(TreeNode node) {
        for (Attribute a : node.getAttributes()) {
            // Returns the first NameAttribute's name, which holds the node's comment text, or null
            // when the node has none.
            if (a instanceof NameAttribute) return ((NameAttribute) a).getName();
        }
        return null;
    }

    @Test
    public void readsSetupMarkupCommentAndVariations() {
        Game game = read(PROBLEM);
        assertEquals(9, game.getBoardSize());
        assertEquals(-0.5f, game.getKomi(), 0.001f);
        // An empty RE value leaves the winner Unknown.
        assertEquals(Score.Color2.Unknown, game.getScore().getWinner());
        assertEquals("Kei", game.getHeaders().getHeader("PB"));
        assertEquals(1, game.getBoard().getColor(2, 2));
        assertEquals(1, game.getBoard().getColor(3, 2));
        assertEquals(2, game.getBoard().getColor(2, 3));
        assertEquals(2, game.getToPlay());
        assertEquals("White to live", comment(game.getRootNode()));
        // TR[ee] becomes a mark of kind 1 at (4,4), and LB[ff:A] becomes label A at (5,5).
        assertEquals(1, game.getBoard().getCell(4, 4).mark.kind);
        assertEquals("A", game.getBoard().getCell(5, 5).mark.label);
        TreeNode first = game.getRootNode().getChildren().get(0);
        assertEquals(2, first.getChildren().size());
        assertEquals("a]b", comment(first.getChildren().get(1)));
    }

    @Test
    public void pointsSortByRowThenColumn() {
        java.util.TreeSet<BytePoint> points = new java.util.TreeSet<>(java.util.List.of(new BytePoint(2, 0), new BytePoint(1, 5), new BytePoint(1, 2)));
        // Points compare by their first coordinate, then their second, as shown by the sorted
        // toString.
        assertEquals("[(1, 2), (1, 5), (2, 0)]", points.toString());
    }

    @Test
    public void repeatedPropertyReplacesTheEarlierOne() {
        Game game = read("(;SZ[5]C[one]C[two])");
        // Only one comment survives on the node, and it is the last one given.
        assertEquals(1, game.getRootNode().getAttributes().stream().filter(a -> a instanceof NameAttribute).count());
        assertEquals("two", comment(game.getRootNode()));
    }

    @Test
    public void undoOfMoveWithPlayerRestoresTheTurn() {
        Game game = read(PROBLEM);
        // goToChild returns 1 after playing the root's single child.
        assertTrue(game.goToChild(1) == 1);
        assertEquals(2, game.getBoard().getColor(2, 4));
        // PL[W] on the move node keeps White to play after White's own move.
        assertEquals(2, game.getToPlay());
        assertTrue(game.undo(false));
        assertEquals(0, game.getBoard().getColor(2, 4));
        // Undo brings back the root's side to play, which is White again from the root's PL[W].
        assertEquals(2, game.getToPlay());
    }

    @Test
    public void writesAndReadsBack() {
        Game game = read(PROBLEM);
        // Writing with this option is expected to start with GM, FF and CA[UTF-8] in that order.
        String sgf = SgfCodec.Companion.toSgf(game, new SgfCodec.WriteOptions(true));
        assertTrue(sgf, sgf.startsWith("(;GM[1]FF[4]CA[UTF-8]"));
        Game again = read(sgf);
        assertEquals(-0.5f, again.getKomi(), 0.001f);
        assertEquals("Kei", again.getHeaders().getHeader("PB"));
        assertEquals(2, again.getBoard().getColor(2, 3));
        assertEquals("White to live", comment(again.getRootNode()));
        TreeNode first = again.getRootNode().getChildren().get(0);
        ModeAttribute move = (ModeAttribute) first.getAttributes().get(0);
        // The move's x and y come back as min 2 and max 4, and its colour as mode 2 for White.
        assertEquals(2, move.getMin());
        assertEquals(4, move.getMax());
        assertEquals(2, move.getMode());
        assertEquals(2, first.getChildren().size());
        assertEquals("a]b", comment(first.getChildren().get(1)));
    }
}
