/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.internal;

import app.contract.KClass;

public final class Reflection {
    public static <T> KClass<T> getKotlinClass(Class<T> type) {
        return new KClass<>(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(type));
    }
}
