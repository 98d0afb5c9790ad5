/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.functions.Function2, invoke renamed f); hands on to kotlin-stdlib. */
package p7;

public interface p_2<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
    R f(P1 first, P2 second);

    @Override
    default R invoke(P1 first, P2 second) {
        return f(first, second);
    }
}
