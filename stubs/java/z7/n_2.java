/* Stand-in for a shrunk Kotlin runtime name (kotlin.text.StringsKt); hands on to kotlin-stdlib. */
package z7;

import java.util.List;

public final class n_2 {
    private n_2() {
    }

    /** split$default with char delimiters: mask bit 2 takes ignoreCase = false, bit 4 takes limit = 0. */
    public static List<String> H(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return kotlin.text.StringsKt.split(text, delimiters, (mask & 2) != 0 ? false : ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }
}
