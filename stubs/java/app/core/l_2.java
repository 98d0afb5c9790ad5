/* Stand-in for a shrunk Kotlin runtime name (kotlin.UNINITIALIZED_VALUE, internal to kotlin-stdlib): the marker a lazy holds before its first value. */
package app.core;

public final class l_2 {
    public static final l_2 a = new l_2();

    private l_2() {
    }
}
