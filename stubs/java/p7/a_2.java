/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.functions.Function0, invoke renamed a); hands on to kotlin-stdlib. */
package p7;

public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
    R a();

    @Override
    default R invoke() {
        return a();
    }
}
