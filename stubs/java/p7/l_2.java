/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.functions.Function1); hands on to kotlin-stdlib. */
package p7;

public interface l_2<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
