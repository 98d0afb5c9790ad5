/*
 * Contract for values looked up by key, callable as a Kotlin Function1 and exposing an Accessor.
 */
package app.contract;

import kotlin.jvm.functions.Function1;

public interface KeyedSupplier<T, V> extends Holder<V>, Function1<T, V> {

    Accessor<T, V> accessor();

    V get(T value);

    interface Accessor<T, V> extends Resolvable<V>, Function1<T, V> {

    }
}
