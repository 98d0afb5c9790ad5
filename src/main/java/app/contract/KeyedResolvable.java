/*
 * Joins KeyedSupplier and Holder into one type without adding members.
 */
package app.contract;

public interface KeyedResolvable<T, V> extends KeyedSupplier<T, V>, Holder<V> {
}
