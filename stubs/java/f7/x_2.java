/* Stand-in for a shrunk Kotlin runtime name (kotlin.collections.MapsKt); hands on to kotlin-stdlib. */
package f7;

import java.util.Map;

public final class x_2 {
    private x_2() {
    }

    /** toMap of an Iterable of pairs. */
    public static <K, V> Map<K, V> i(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> pairs) {
        return kotlin.collections.MapsKt.toMap(pairs);
    }

    /** toMutableMap. */
    public static <K, V> Map<K, V> l(Map<? extends K, ? extends V> map) {
        return kotlin.collections.MapsKt.toMutableMap(map);
    }
}
