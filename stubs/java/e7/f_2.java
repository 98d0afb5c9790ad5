/* Stand-in for a shrunk Kotlin runtime name (kotlin.LazyKt); hands on to kotlin-stdlib. */
package e7;

import app.core.e_2;

public final class f_2 {
    private f_2() {
    }

    /** lazy(initializer), synchronized. */
    public static <T> e_2<T> a(p7.a_2<? extends T> initializer) {
        final kotlin.Lazy<T> lazy = kotlin.LazyKt.lazy(initializer);
        return new e_2<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }

            @Override
            public String toString() {
                return lazy.toString();
            }
        };
    }
}
