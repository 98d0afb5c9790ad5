/* Stand-in for a shrunk Kotlin runtime name (kotlin.io.ByteStreamsKt); hands on to kotlin-stdlib. */
package n7;

import java.io.InputStream;
import java.io.OutputStream;

public final class a_2 {
    private a_2() {
    }

    /** copyTo$default: mask bit 2 takes the default buffer size. */
    public static long b(InputStream in, OutputStream out, int bufferSize, int mask, Object marker) {
        return kotlin.io.ByteStreamsKt.copyTo(in, out, (mask & 2) != 0 ? kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE : bufferSize);
    }
}
