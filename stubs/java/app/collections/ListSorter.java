/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.collections;

import java.util.Comparator;
import java.util.List;

public final class ListSorter {
    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        kotlin.collections.CollectionsKt.sortWith(list, comparator);
    }
}
