/* Stand-in for a shrunk Kotlin runtime name (kotlin.jvm.internal.Lambda); hands on to kotlin-stdlib. */
package q7;

public abstract class l_2<R> extends kotlin.jvm.internal.Lambda<R> {
    public l_2(int arity) {
        super(arity);
    }
}
