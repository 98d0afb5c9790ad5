package app.core;

import app.core.e_2;

import p7.a_2;

public class LazyKt {
    public static final <T> e_2<T> createLazy(a_2<? extends T> initializer) {
        return new SynchronizedLazy(initializer, null, 2, null);
    }
}
