/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.internal.ArrayIteratorKt); hands on to kotlin-stdlib. */
package q7;

import java.util.Iterator;

public final class b_2 {
    private b_2() {
    }

    /** iterator over an array. */
    public static <T> Iterator<T> a(T[] array) {
        return kotlin.jvm.internal.ArrayIteratorKt.iterator(array);
    }
}
