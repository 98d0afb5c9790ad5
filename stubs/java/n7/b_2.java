/* Stand-in for a shrunk Kotlin runtime name (kotlin.io.CloseableKt); hands on to kotlin-stdlib. */
package n7;

import java.io.Closeable;

public final class b_2 {
    private b_2() {
    }

    /** closeFinally: closes, adding a close failure to cause as suppressed. */
    public static void a(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
