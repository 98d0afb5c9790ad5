/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.contract;

public final class b_2<T> extends KClass<T> {
    public b_2(kotlin.reflect.KClass<?> kotlinClass) {
        super(kotlinClass);
    }
}
