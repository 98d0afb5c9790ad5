/* Stand-in for a shrunk Kotlin runtime name (kotlin.collections.ArraysKt); hands on to kotlin-stdlib. */
package f7;

import java.util.List;

public final class e_2 {
    private e_2() {
    }

    /** asList. */
    public static <T> List<T> g(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }

    /** last. */
    public static <T> T p(T[] array) {
        return kotlin.collections.ArraysKt.last(array);
    }

    /** sum of a FloatArray. */
    public static float s(float[] array) {
        return kotlin.collections.ArraysKt.sum(array);
    }
}
