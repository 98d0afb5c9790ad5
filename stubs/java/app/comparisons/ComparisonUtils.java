/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.comparisons;

public final class ComparisonUtils {
    public static <T extends Comparable<?>> int compareValues(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }
}
