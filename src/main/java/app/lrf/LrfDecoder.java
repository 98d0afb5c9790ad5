/*
 * Decodes a bit-packed go position and move sequence from a stream into a Game. readBitmap reads
 * the board size, a rectangle of cell colours and a list of marks. decodeStream copies those
 * colours into a new Game, then optionally reads a play area and a stream of commands that play
 * moves, fill nodes, and push or pop saved move counts. Last, it reads an optional level header.
 * The decoded game is kept in page, and task later walks its tree with validateNode, recording any
 * rejection in ioError. decodeStream must therefore run before task.
 */
package app.lrf;

import app.board.BoardMark;
import app.board.Point;
import app.board.Rect2;
import app.fill.PixelFiller;
import app.go.Board;
import app.go.Game;
import app.io.BitReader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import rules.Attribute;
import rules.ModeAttribute;
import rules.TreeNode;

import kotlin.reflect.KClass;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

public final class LrfDecoder {
    public static final DecoderCompanion companion = new DecoderCompanion(null);
    /**
     * Runs validation without throwing, so callers must inspect ioError afterwards.
     */
    public final Runnable task;
    public Game page;
    /**
     * Set only when validation fails, and never reset by a later successful run.
     */
    public IOException ioError;

    public LrfDecoder() {
        this.task = () -> runDecode(this);
    }

    public static final void runDecode(LrfDecoder decoder) {
        try {
            // Keeps the IOException handler legal for the compiler.
            if (false) {
                throw (IOException) null;
            }
            // Needs page, which only decodeStream sets.
            decoder.validateNode(decoder.page.getRootNode());
        } catch (IOException error) {
            decoder.ioError = error;
        }
    }

    public final Game decodeStream(InputStream stream) throws IOException {
        BitReader reader = new BitReader(stream);
        Board board = companion.readBitmap(reader);
        // The game is sized by the bitmap width, and then every cell colour of the bitmap is
        // copied across.
        Game game = new Game(board.getWidth(), 0.0f, 0, null, null, 30, null);
        int width = board.getWidth();
        for (int x = 0; x < width; x++) {
            for (int y = 0, height = board.getHeight(); y < height; y++) {
                game.getBoard().setColor(x, y, board.getColor(x, y));
            }
        }
        if (reader.readFlag()) {
            // Corner indexes are 9 bits each and must be below width * height, for example 361 on
            // a 19 by 19 board.
            int startIndex = (int) reader.readBits(9);
            int endIndex = (int) reader.readBits(9);
            int cellCount = width * board.getHeight();
            if (startIndex >= cellCount || endIndex >= cellCount) {
                throw new IOException("Area index out of range");
            }
            DecoderCompanion decoderCompanion = companion;
            // Indexes decode row-major by width: at width 19, index 45 becomes (7, 2).
            Point start = DecoderCompanion.decodePoint(decoderCompanion, startIndex, width);
            Point end = DecoderCompanion.decodePoint(decoderCompanion, endIndex, width);
            Rect2 area = new Rect2(start.row, start.column, end.row, end.column);
            if (area.getLeft() > area.getRight() || area.getTop() > area.getBottom()) {
                throw new IOException("Invalid area");
            }
            // The move index is decoded against the area width, using just enough bits to cover
            // every area cell.
            int span = area.getRight() - area.getLeft() + 1;
            int bits = bitsFor(area);
            // Holds the move counts saved at branch points. The starting 0 means the loop ends
            // only when a pop command removes that base entry.
            Stack<Integer> stack = new Stack<>();
            stack.push(0);
            int moveCount = 0;
            while (!stack.empty()) {
                if (reader.readFlag()) {
                    // The first coordinate is index % span, so it always fits inside the area.
                    // Only the second can overrun, which is why only that one is checked.
                    Point point = DecoderCompanion.decodePoint(companion, (int) reader.readBits(bits), span);
                    if (point.column + area.getTop() > area.getBottom()) {
                        throw new IOException("Move outside of area");
                    }
                    game.playAt(point.row + area.getLeft(), point.column + area.getTop(), false);
                    ++moveCount;
                } else {
                    // Two-bit command: 1 fills the current node with a 7-bit value, 2 saves
                    // moveCount, and 3 restores it.
                    switch ((int) reader.readBits(2)) {
                        case 1:
                            PixelFiller.instance.fill(game.getCurrentNode(), (int) reader.readBits(7));
                            break;
                        case 2:
                            stack.push(moveCount);
                            break;
                        case 3:
                            int saved = stack.pop();
                            // Steps back by the moves made since the matching push. Pushed at 5
                            // and popped at 8, it passes -3 and moveCount returns to 5.
                            game.goToChild(saved - moveCount);
                            moveCount = saved;
                            break;
                        default:
                            // Command 0 is reported and otherwise ignored, so decoding continues.
                            System.out.println("Special command???");
                            break;
                    }
                }
            }
        }

        // The trailing level field may be missing.
        try {
            // Only tag 3 is followed by an 8-bit level, which is stored as the lrf_level header;
            // other tags are consumed and dropped.
            if ((int) reader.readBits(4) == 3) {
                game.getHeaders().setHeader("lrf_level", String.valueOf(reader.readBits(8)));
            }
        } catch (EOFException ignored) {
        }
        // Kept so that task can validate the same game later.
        this.page = game;
        return game;
    }

    public final void validateNode(TreeNode node) throws IOException {
        int childCount = node.getChildren().size();
        Object item = null;
        // Matches the exact class only, so a subclass of ModeAttribute is not treated as a mode.
        KClass modeClass = Reflection.getOrCreateKotlinClass(ModeAttribute.class);
        for (Attribute attribute : node.getAttributes()) {
            if (Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(attribute.getClass()), modeClass)) {
                item = attribute;
                break;
            }
        }

        ModeAttribute mode = item instanceof ModeAttribute ? (ModeAttribute) item : null;
        // Branching trees and moves of neither colour are rejected.
        if (mode != null && mode.getMode() != 1 && mode.getMode() != 2) {
            throw new IOException("Invalid move colour");
        }
        int index = 0;
        for (TreeNode child : node.getChildren()) {
            // Every child except the last throws, so a node with two children fails before
            // anything beneath it is checked.
            if (index < childCount - 1) {
                throw new IOException("Branching tree");
            }
            // Recurses depth-first, so the depth of the Java stack grows with the length of the
            // line.
            validateNode(child);
            ++index;
        }
    }

    // Number of bits needed to index one cell inside the area.
    public final int bitsFor(Rect2 area) {
        // Example: a 3 by 3 area has 9 cells, and indexes 0 to 8 shift 8 → 4 → 2 → 1 → 0, which
        // takes 4 bits. A single-cell area needs 0 bits.
        int cells = (area.getBottom() - area.getTop() + 1) * (area.getRight() - area.getLeft() + 1);
        int bits = 0;
        for (int remaining = cells - 1; remaining > 0; ++bits) {
            remaining = remaining >> 1;
        }

        return bits;
    }


    public static final class DecoderCompanion {
        public DecoderCompanion() {
        }

        public DecoderCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final Board readBitmap(BitReader reader) throws IOException {
            Board board;
            // Five bits allow sizes 1 to 31, and 0 is rejected.
            int size = (int) reader.readBits(5);
            if (size == 0) {
                throw new IOException("Invalid board size");
            }
            board = new Board(size, size);
            int startIndex = (int) reader.readBits(9);
            int endIndex = (int) reader.readBits(9);
            if (startIndex >= size * size || endIndex >= size * size) {
                throw new IOException("Bitmap index out of range");
            }
            // Start gives the left and top edges and end gives the right and bottom. Since start
            // <= end, top never exceeds bottom.
            int left = startIndex % size;
            int top = startIndex / size;
            int bottom = endIndex / size;

            int right = endIndex % size;
            // Each cell of the range is 0 when the flag is clear, else 1 or 2.
            if (startIndex <= endIndex && left <= right) {
                // Cells are read column by column, x outer, and a reversed range reads no cell
                // bits at all.
                for (int x = left; x <= right; x++) {
                    for (int y = top; y <= bottom; y++) {
                        if (reader.readFlag()) {
                            board.setColor(x, y, reader.readFlag() ? (byte) 2 : (byte) 1);
                        } else {
                            board.setColor(x, y, (byte) 0);
                        }
                    }
                }

            }

            // Each of up to 511 marks begins with a 2-bit kind. Only kind 1 carries further data:
            // an 8-bit cell and a 9-bit value. Every other kind consumes nothing more.
            int markCount = (int) reader.readBits(9);
            for (int index = 0; index < markCount; index++) {
                int kind = (byte) reader.readBits(2);
                if (kind == 1) {
                    short cell = (short) reader.readBits(8);
                    if (cell >= size * size) {
                        throw new IOException("Mark index out of range");
                    }
                    // The cell decodes row-major, like decodePoint, into x = cell % size and y =
                    // cell / size.
                    board.setMark(cell % size, cell / size, new BoardMark((byte) reader.readBits(9), null, 2, null));
                }
            }
            return board;
        }

        public static final Point decodePoint(DecoderCompanion decoderCompanion, int index, int width) {
            return decoderCompanion.makePoint(index, width);
        }

        public final Point makePoint(int index, int width) {
            return new Point(index % width, index / width);
        }
    }
}
