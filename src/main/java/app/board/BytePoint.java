/*
 * Stores a grid position as two mutable signed bytes, with value equality, a row-first ordering
 * and a "(row, column)" text form such as "(1, 2)".
 */
package app.board;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BytePoint implements Comparable<BytePoint> {
    public static final Companion Companion = new Companion(null);
    /**
     * One shared instance; row and column are public and non-final, so assigning them changes this
     * sentinel for every holder.
     */
    public static final BytePoint INVALID = new BytePoint(-1, -1);
    public byte row;
    public byte column;

    public BytePoint() {
        this(0, 0);
    }

    public BytePoint(byte row, byte column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Each int keeps only its low 8 bits, so 200 becomes -56 and 256 becomes 0.
     */
    public BytePoint(int row, int column) {
        this((byte) row, (byte) column);
    }

    @Override
    public int compareTo(BytePoint other) {
        // Column decides only when rows tie, so (1, 9) sorts before (2, 0).
        int result = Intrinsics.compare(this.row, other.row);
        return result == 0 ? Intrinsics.compare(this.column, other.column) : result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BytePoint)) {
            return false;
        }
        BytePoint bytePoint = (BytePoint) other;
        if (this.row != bytePoint.row) {
            return false;
        }
        return this.column == bytePoint.column;
    }

    @Override
    public int hashCode() {
        // (1, 2) hashes to 33; a point whose fields change while it sits in a hash set no longer
        // matches its stored hash.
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
    }
}
