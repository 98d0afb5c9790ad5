/* Stand-in for a shrunk Kotlin runtime name (kotlin.text.StringsKt); hands on to kotlin-stdlib. */
package z7;

public final class m_2 {
    private m_2() {
    }

    /** compareTo(other, ignoreCase). */
    public static int f(String first, String second, boolean ignoreCase) {
        return kotlin.text.StringsKt.compareTo(first, second, ignoreCase);
    }

    /** endsWith$default: mask bit 2 takes ignoreCase = false. */
    public static boolean h(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.endsWith(text, suffix, (mask & 2) != 0 ? false : ignoreCase);
    }

    /** startsWith$default: mask bit 2 takes ignoreCase = false. */
    public static boolean n(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.startsWith(text, prefix, (mask & 2) != 0 ? false : ignoreCase);
    }
}
