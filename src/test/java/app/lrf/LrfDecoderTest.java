/*
 * Tests LrfDecoder against bit streams built by hand. put and bytes build each record in a shared
 * StringBuilder of '0' and '1' characters, which bytes pads and packs into bytes. record builds a
 * three-by-three position with a small move tree, with or without a trailer. The tests decode it
 * and check the board, the tree, a valued node, the level header and the rejection of a zero size.
 */
package app.lrf;

import static org.junit.Assert.*;

import app.go.Game;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.Test;
import rules.LevelAttribute;
import rules.TreeNode;

public class LrfDecoderTest {
    /**
     * Shared by every record built in this class; bytes() empties it, so each record starts from
     * nothing.
     */
    static final StringBuilder bits = new StringBuilder();

    static void put(long value, int width) {
        // Appends width bits, most significant first; for example, put(3, 5) appends 00011.
        for (int i = width - 1; i >= 0; i--) bits.append((value >> i) & 1);
    }

    static byte[] bytes() {
        while (bits.length() % 8 != 0) bits.append('0');
        byte[] out = new byte[bits.length() / 8];
        // Each group of eight characters is parsed as a base-2 number, and the cast keeps its low
        // byte, so 11111111 becomes -1.
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        bits.setLength(0);
        return out;
    }

    // 3x3 board, Black at (0,0) and White at (2,2); tree: B(1,1) then W(1,0) or W(0,1), the
    // latter valued 1; level 5.
    static byte[] record(boolean withTrailer) {
        put(3, 5);
        put(0, 9);
        put(8, 9);
        String cells = "10" + "0" + "0" + "0" + "0" + "0" + "0" + "0" + "11";
        // The cells string is appended as raw bits rather than through put.
        bits.append(cells);
        put(0, 9);
        put(1, 1);
        put(0, 9);
        put(8, 9);
        put(1, 1); put(4, 4);
        put(0, 1); put(2, 2);
        put(1, 1); put(1, 4);
        put(0, 1); put(3, 2);
        put(1, 1); put(3, 4);
        put(0, 1); put(1, 2); put(1, 7);
        put(0, 1); put(3, 2);
        // The trailer carries the level; without it the decoder still accepts the record.
        if (withTrailer) {
            put(3, 4);
            put(5, 8);
        }
        return bytes();
    }

    @Test
    public void decodesPositionTreeAndLevel() throws IOException {
        LrfDecoder decoder = new LrfDecoder();
        Game game = decoder.decodeStream(new ByteArrayInputStream(record(true)));
        assertSame(game.getRootNode(), game.getCurrentNode());
        assertEquals(1, game.getBoard().getColor(0, 0));
        assertEquals(2, game.getBoard().getColor(2, 2));
        assertEquals(0, game.getBoard().getColor(1, 1));
        assertEquals("5", game.getHeaders().getHeader("lrf_level"));
        TreeNode first = game.getRootNode().getChildren().get(0);
        assertEquals(2, first.getChildren().size());
        TreeNode valued = first.getChildren().get(1);
        // The value is the node's second attribute, after its move.
        assertEquals(1, ((LevelAttribute) valued.getAttributes().get(1)).getLevel());
        game.goToChild(1);
        assertEquals(1, game.getBoard().getColor(1, 1));
        assertEquals(2, game.getToPlay());
        // Decoding again with no stream leaves an error in ioError rather than throwing.
        LrfDecoder.runDecode(decoder);
        assertNotNull(decoder.ioError);
    }

    @Test
    public void missingTrailerIsAccepted() throws IOException {
        Game game = new LrfDecoder().decodeStream(new ByteArrayInputStream(record(false)));
        assertEquals(1, game.getRootNode().getChildren().size());
    }

    @Test(expected = IOException.class)
    public void sizeZeroIsRejected() throws IOException {
        put(0, 5);
        // Five zero bits give size 0, which decodeStream rejects with an IOException.
        new LrfDecoder().decodeStream(new ByteArrayInputStream(bytes()));
    }
}
