package app.contract;

import p7.l_2;

public interface KeyedSupplier<T, V> extends Holder<V>, l_2<T, V> {

    /**
     * Exposes an Accessor typed to the same key and value.
     */
    Accessor<T, V> accessor();

    V get(T value);

    interface Accessor<T, V> extends Resolvable<V>, l_2<T, V> {

    }
}
