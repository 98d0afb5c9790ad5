/*
 * Holds a row-major grid of Go cells and the group searches used for liberties and captures. Point
 * (x, y) lives at index y * width + x, and colour 0 means empty. checkLiberties, collectGroup and
 * captureNeighbors share the scratch fields groupColor, visited, group and removeStones. Because
 * of that, searches are not reentrant and one instance must not be searched from two threads at
 * once. captureNeighbors places a stone and then, for each adjacent opponent group, calls
 * checkLiberties and then getGroup.
 */
package app.go;

import app.board.BoardMark;
import app.board.PlayerUtils;
import app.board.Point;
import app.board.Rect2;
import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.List;

public final class Board {
    public int width;
    public final int height;
    public final Cell[] cells;
    /**
     * Colour of the group being searched; the search only follows neighbours that match it.
     */
    public byte groupColor;
    public ArrayList<Point> group;
    /**
     * Per-point flags for the current search, sized width * height. checkLiberties clears and
     * reuses this array, while collectGroup reallocates it.
     */
    public boolean[] visited;
    /**
     * When true, fillGroup clears each stone it visits.
     */
    public boolean removeStones;

    public enum TerritoryMark {
        None,
        BlackTerritory,
        WhiteTerritory
    }

    public static List captureNeighbors$default(Board board, int x, int y, byte player, boolean capture, int mask, Object marker) {
        // Bit 8 of mask forces capture to true, whatever the argument; marker is ignored.
        return board.captureNeighbors(x, y, player, (mask & 8) != 0 ? true : capture);
    }

    public static List collectGroup$default(Board board, int x, int y, boolean capture, int mask, Object marker) {
        // Bit 4 of mask forces capture to false.
        return board.collectGroup(x, y, (mask & 4) != 0 ? false : capture);
    }

    public final byte getColor(int x, int y) {
        // Coordinates must be on the board. An x out of range wraps into another row instead of
        // failing: on a 9-wide board, (9, 0) reads index 9, which is (0, 1).
        return this.cells[(y * this.width) + x].color;
    }

    public final void setMark(int x, int y, BoardMark m) {
        this.cells[(y * this.width) + x].mark = m;
    }

    public Board(int width, int height) {
        this.width = width;
        this.height = height;
        Cell[] cellArray = new Cell[(width * height)];
        for (int i = 0; i < cellArray.length; i++) {
            // Each cell is a separate object and starts empty, with territory None.
            cellArray[i] = new Cell();
        }
        this.cells = cellArray;
    }

    public final Rect2 boundingBox() {
        // The box starts from width, height, -1, -1, so any stone narrows it; an empty board
        // returns that starting box unchanged.
        Rect2 bb = new Rect2(width, height, -1, -1);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (getColor(i, j) != 0) {
                    if (bb.getLeft() > i) {
                        bb.setLeft(i);
                    }
                    if (bb.getTop() > j) {
                        bb.setTop(j);
                    }
                    if (bb.getRight() < i) {
                        bb.setRight(i);
                    }
                    if (bb.getBottom() < j) {
                        bb.setBottom(j);
                    }
                }
            }
        }
        return bb;
    }

    public final boolean checkLiberties(int x, int y) {
        this.groupColor = getColor(x, y);
        // An empty point reports no liberties, so callers must check colour first to tell empty
        // apart from captured.
        if (this.groupColor == 0) {
            return false;
        }
        if (this.visited == null) {
            this.visited = new boolean[(this.width * this.height)];
        } else {
            // Clearing is needed because hasLiberty marks points permanently and would otherwise
            // skip stones visited by an earlier search.
            ArraysKt.fill(this.visited, false, 0, this.visited.length);
        }
        return hasLiberty(x, y);
    }

    // Searches the connected group for an empty neighbouring point.
    public final boolean hasLiberty(int x, int y) {
        // An already-visited stone adds nothing; the call that first reached it already checked
        // its neighbours.
        if (this.visited[(y * this.width) + x]) {
            return false;
        }
        this.visited[(y * this.width) + x] = true;
        // All four direct neighbours are checked for an empty point before any recursion, so a
        // nearby liberty ends the search without walking the rest of the group.
        if (x + 1 < this.width && getColor(x + 1, y) == 0) {
            return true;
        }
        if (x - 1 >= 0 && getColor(x - 1, y) == 0) {
            return true;
        }
        if (y + 1 < this.height && getColor(x, y + 1) == 0) {
            return true;
        }
        if (y - 1 >= 0 && getColor(x, y - 1) == 0) {
            return true;
        }
        // Same-coloured neighbours are explored next; recursion depth can reach the size of the
        // group.
        if (x + 1 < this.width && getColor(x + 1, y) == this.groupColor && hasLiberty(x + 1, y)) {
            return true;
        }
        if (x - 1 >= 0 && getColor(x - 1, y) == this.groupColor && hasLiberty(x - 1, y)) {
            return true;
        }
        if (y + 1 < this.height && getColor(x, y + 1) == this.groupColor && hasLiberty(x, y + 1)) {
            return true;
        }
        if (y - 1 >= 0 && getColor(x, y - 1) == this.groupColor && hasLiberty(x, y - 1)) {
            return true;
        }
        return false;
    }

    public final List<Point> collectGroup(int x, int y, boolean capture) {
        this.groupColor = getColor(x, y);
        // An empty point yields a fresh empty list and leaves the scratch fields untouched.
        if (this.groupColor == 0) {
            return new ArrayList<>();
        }
        this.group = new ArrayList<>();
        this.removeStones = capture;
        // A new visited array is allocated per call, so the returned list stays valid until the
        // next collectGroup replaces group.
        this.visited = new boolean[(this.width * this.height)];
        fillGroup(x, y);
        return this.group;
    }

    public final List<Point> captureNeighbors(int x, int y, byte player, boolean capture) {
        setColor(x, y, player);
        // The stone is placed even when capture is false; in that case the result is null rather
        // than an empty list.
        if (!capture) {
            return null;
        }
        byte opponent = PlayerUtils.opponent(player);
        List<Point> captured = new ArrayList<>();
        if (x + 1 < this.width && getColor(x + 1, y) == opponent && !checkLiberties(x + 1, y)) {
            // getGroup clears stones as it collects them. If one group touches the new stone on
            // two sides, the later check sees empty points that no longer match the opponent, so
            // the group is captured only once.
            captured.addAll(getGroup(x + 1, y));
        }
        if (x - 1 >= 0 && getColor(x - 1, y) == opponent && !checkLiberties(x - 1, y)) {
            captured.addAll(getGroup(x - 1, y));
        }
        if (y + 1 < this.height && getColor(x, y + 1) == opponent && !checkLiberties(x, y + 1)) {
            captured.addAll(getGroup(x, y + 1));
        }
        if (y - 1 >= 0 && getColor(x, y - 1) == opponent && !checkLiberties(x, y - 1)) {
            captured.addAll(getGroup(x, y - 1));
        }
        return captured;
    }

    public final void fillGroup(int x, int y) {
        if (this.visited[(y * this.width) + x]) {
            return;
        }
        // Cleared stones become 0 and stop matching groupColor, so the neighbour tests below skip
        // them as well as the visited flags.
        if (this.removeStones) {
            setColor(x, y, (byte) 0);
        }
        this.visited[(y * this.width) + x] = true;
        this.group.add(new Point(x, y));
        if (x + 1 < this.width && getColor(x + 1, y) == this.groupColor) {
            fillGroup(x + 1, y);
        }
        if (x - 1 >= 0 && getColor(x - 1, y) == this.groupColor) {
            fillGroup(x - 1, y);
        }
        if (y + 1 < this.height && getColor(x, y + 1) == this.groupColor) {
            fillGroup(x, y + 1);
        }
        if (y - 1 >= 0 && getColor(x, y - 1) == this.groupColor) {
            fillGroup(x, y - 1);
        }
    }

    public final Cell getCell(int x, int y) {
        return this.cells[(y * this.width) + x];
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isOnBoard(int x, int y) {
        // Inclusive lower bounds and exclusive upper bounds, e.g. on a 19x19 board the valid
        // values run 0 to 18.
        return x >= 0 && y >= 0 && x < this.width && y < this.height;
    }

    // Collects the group at the given point and removes its stones.
    public final List<Point> getGroup(int x, int y) {
        return collectGroup(x, y, true);
    }

    public final void setColor(int x, int y, byte color) {
        this.cells[(y * this.width) + x].color = color;
    }

    public static final class Cell {
        /**
         * Stone colour, where 0 means empty.
         */
        public byte color;
        public boolean marked;
        public BoardMark mark;
        /**
         * Territory verdict, None until it is set.
         */
        public TerritoryMark territory = TerritoryMark.None;
    }
}
