/* Stand-in for a shrunk Kotlin runtime name (kotlin.Unit); hands on to kotlin-stdlib. */
package e7;

public final class m_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private m_2() {
    }
}
