/*
 * Computes a value on first request and caches it. A volatile field allows an unlocked fast path,
 * and a lock guards the one-time initialization.
 */
package app.core;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    /**
     * Volatile, so a reader on the unlocked fast path sees the value fully published by the thread
     * that set it.
     */
    public volatile Object _value;
    public Function0<? extends T> initializer;
    public final Object lock;

    public SynchronizedLazy(Function0<? extends T> initializer, Object lock) {
        this.initializer = initializer;
        this._value = UNINITIALIZED_VALUE.INSTANCE;
        // With no lock supplied, the lazy object locks on itself.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazy(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 marks the lock as omitted, so it becomes null and falls back to this.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    // Double-checked initialization guarded by the lock.
    @Override
    public T getValue() {
        Object value = this._value;
        UNINITIALIZED_VALUE uninitializedValue = UNINITIALIZED_VALUE.INSTANCE;
        if (value != uninitializedValue) {
            return (T) value;
        }
        synchronized (this.lock) {
            value = this._value;
            if (value == uninitializedValue) {
                // If the initializer throws, _value stays uninitialized and the next getValue runs
                // it again.
                value = this.initializer.invoke();
                this._value = value;
                // Dropped after success so that whatever the initializer captured can be
                // collected.
                this.initializer = null;
            }
        }
        return (T) value;
    }

    public boolean isInitialized() {
        return this._value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public String toString() {
        // Checks isInitialized first, so printing never triggers the computation.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
