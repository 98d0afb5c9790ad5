/* Stand-in for a shrunk Kotlin runtime name (kotlin.comparisons.ComparisonsKt); hands on to kotlin-stdlib. */
package g7;

public final class a_2 {
    private a_2() {
    }

    /** compareValues (nulls first). */
    public static <T extends Comparable<?>> int a(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }
}
