/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.internal;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
