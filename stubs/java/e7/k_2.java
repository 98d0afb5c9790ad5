/* Stand-in for a shrunk Kotlin runtime name (kotlin.TuplesKt); hands on to kotlin-stdlib. */
package e7;

public final class k_2 {
    private k_2() {
    }

    /** to (makes a kotlin.Pair). */
    public static <A, B> kotlin.Pair<A, B> a(A first, B second) {
        return kotlin.TuplesKt.to(first, second);
    }
}
