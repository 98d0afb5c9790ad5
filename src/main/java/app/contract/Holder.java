/*
 * Supplier of V that adds no members of its own.
 */
package app.contract;

public interface Holder<V> extends Supplier<V> {
}
