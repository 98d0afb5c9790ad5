/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package q7;

public final class g_2 {
    private g_2() {
    }
}
