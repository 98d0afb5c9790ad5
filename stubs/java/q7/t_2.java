/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.internal.Ref.BooleanRef, field element renamed l). */
package q7;

public final class t_2 {
    public boolean l;

    @Override
    public String toString() {
        return String.valueOf(l);
    }
}
