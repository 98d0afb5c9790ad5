/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.functions.Function3, invoke renamed e); hands on to kotlin-stdlib. */
package p7;

public interface q_2<P1, P2, P3, R> extends kotlin.jvm.functions.Function3<P1, P2, P3, R> {
    R e(P1 first, P2 second, P3 third);

    @Override
    default R invoke(P1 first, P2 second, P3 third) {
        return e(first, second, third);
    }
}
