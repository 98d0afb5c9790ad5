/*
 * Stores a grid position as two mutable ints, with value equality, a row-first ordering, a "(row,
 * column)" text form and two fixed sentinel points.
 */
package app.board;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Point implements Comparable<Point> {

    public int row;    
    
    public int column;

    public static final Companion Companion = new Companion(null);

    /**
     * Compared by value, so new Point(-1, -1).equals(INVALID) is true even though it is a
     * different object.
     */
    public static final Point INVALID = new Point(-1, -1);

    /**
     * A second sentinel kept apart from INVALID: (-9, -9) is not equal to (-1, -1), so callers can
     * tell the two cases apart.
     */
    public static final Point OFF_BOARD = new Point(-9, -9);

    public Point() {
        this(0, 0);
    }

    public Point(int row, int column) {        
        this.row = row;
        this.column = column;            
    }

    @Override
    public int compareTo(Point other) {
        // Column decides only when rows tie, so (0, 5) sorts before (1, 0).
        int result = Intrinsics.compare(this.row, other.row);
        return result == 0 ? Intrinsics.compare(this.column, other.column) : result;
    }

    public static final Point getInvalidPoint() {
        return INVALID;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Point)) {
            return false;
        }
        Point point = (Point) other;
        if (this.row != point.row) {
            return false;
        }
        return this.column == point.column;
    }


    @Override
    public int hashCode() {
        return (this.row * 31) + this.column;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%d, %d)", this.row, this.column);
    }
    
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the same INVALID instance as the static getter, so changing its fields through
         * either path shows up in both.
         */
        public final Point getInvalid() {
            return Point.getInvalidPoint();
        }
    }
}
