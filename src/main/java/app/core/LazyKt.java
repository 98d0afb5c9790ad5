/*
 * Builds a lazily computed value that runs its initializer once, locked on the lazy instance
 * itself.
 */
package app.core;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

public class LazyKt {
    public static final <T> Lazy<T> createLazy(Function0<? extends T> initializer) {
        return new SynchronizedLazy(initializer, null, 2, null);
    }
}
