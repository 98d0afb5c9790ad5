/* Stand-in for a shrunk Kotlin runtime name (kotlin.collections.CollectionsKt); hands on to kotlin-stdlib. */
package f7;

import java.util.List;

public final class h_2 {
    private h_2() {
    }

    /** emptyList. */
    public static <T> List<T> d() {
        return kotlin.collections.CollectionsKt.emptyList();
    }
}
