/* Stand-in for a shrunk Kotlin runtime name (kotlin.Unit, as a type of its own because the code declares m_2 values); prints like kotlin.Unit. */
package app.core;

public final class m_2 {
    public static final m_2 a = new m_2();

    private m_2() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
