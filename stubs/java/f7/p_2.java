/* Stand-in for a shrunk Kotlin runtime name (kotlin.collections.CollectionsKt); hands on to kotlin-stdlib. */
package f7;

import kotlin.jvm.functions.Function1;

public final class p_2 {
    private p_2() {
    }

    /** joinToString$default: each set mask bit (1 separator, 2 prefix, 4 postfix, 8 limit, 16 truncated, 32 transform) takes the default. */
    public static <T> String u(Iterable<? extends T> iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform, int mask, Object marker) {
        return kotlin.collections.CollectionsKt.joinToString(iterable,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit,
                (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }
}
