/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package q7;

public final class k_2 {
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static int b(int first, int second) {
        return kotlin.jvm.internal.Intrinsics.compare(first, second);
    }
}
