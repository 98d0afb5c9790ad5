/* Stand-in for a shrunk Kotlin runtime name (kotlin.collections.CollectionsKt); hands on to kotlin-stdlib. */
package f7;

import java.util.Comparator;
import java.util.List;

public final class l_2 {
    private l_2() {
    }

    /** sortWith. */
    public static <T> void k(List<T> list, Comparator<? super T> comparator) {
        kotlin.collections.CollectionsKt.sortWith(list, comparator);
    }
}
