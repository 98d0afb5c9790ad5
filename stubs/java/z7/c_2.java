/* Stand-in for a shrunk Kotlin runtime name (kotlin.text.Charsets); hands on to kotlin-stdlib. */
package z7;

import java.nio.charset.Charset;

public final class c_2 {
    public static final Charset b = kotlin.text.Charsets.UTF_8;

    private c_2() {
    }
}
