/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.collections;

public final class ArrayFills {
    // Mask bit 2 defaults fromIndex to 0, bit 4 defaults toIndex to the array's length.
    public static void fill(boolean[] array, boolean value, int fromIndex, int toIndex, int mask, Object marker) {
        kotlin.collections.ArraysKt.fill(array, value, (mask & 2) != 0 ? 0 : fromIndex, (mask & 4) != 0 ? array.length : toIndex);
    }
}
