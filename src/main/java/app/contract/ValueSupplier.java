/*
 * Holder callable as a Kotlin Function0 through its zero-argument get().
 */
package app.contract;

import kotlin.jvm.functions.Function0;

public interface ValueSupplier<V> extends Holder<V>, Function0<V> {
    V get();


}
