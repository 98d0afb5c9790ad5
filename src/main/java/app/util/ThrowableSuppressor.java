/*
 * Adds suppressed exceptions through reflection, so it works whether or not the runtime exposes
 * Throwable.addSuppressed. MethodCache looks the methods up once when it initializes.
 * addSuppressed calls the cached method, or does nothing when none was found. Reflection errors
 * are rethrown unchanged through an unchecked generic cast, which lets checked exceptions escape
 * without a throws clause. newStrategy hands out a new u7.b_2 as a Random.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public class ThrowableSuppressor {

    @SuppressWarnings({"unused", "SameReturnValue"})
    public static final class MethodCache {
        @Nullable
        public static final Method addSuppressedMethod;
        @Nullable
        public static final Method getSuppressedMethod;

        static {
            // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() by reflection.
            final Method[] methods = Throwable.class.getMethods();
            final int N = methods.length;
            Method addMethod = null;
            for (int i = 0; i < N; i++) {
                final Method candidate = methods[i];
                // Matches on the name plus a single Throwable parameter; the first match wins, and
                // the field stays null when none exists.
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")
                        && Intrinsics.areEqual(ArraysKt.singleOrNull(candidate.getParameterTypes()), Throwable.class)) {
                    addMethod = candidate;
                    break;
                }
            }
            addSuppressedMethod = addMethod;
            final int N2 = methods.length;
            Method getMethod = null;
            for (int j = 0; j < N2; j++) {
                final Method candidate = methods[j];
                // Matched by name only.
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getMethod = candidate;
                    break;
                }
            }
            getSuppressedMethod = getMethod;
        }

        public static final MethodCache INSTANCE = new MethodCache();
    }

    public void addSuppressed(final @NonNull Throwable receiver, final @NonNull Throwable exception) {
        try {
            final Method method = MethodCache.addSuppressedMethod;
            if (method != null) {
                // An exception thrown inside addSuppressed arrives wrapped in
                // InvocationTargetException, which is rethrown as is.
                method.invoke(receiver, exception);
            }
        } catch (Throwable e) {
            // The throw keyword ends this path for Java's flow checks; rethrow itself never
            // returns.
            throw rethrow(e);
        }
    }

    @NonNull
    public Random newStrategy() {
        return new u7.b_2();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the original throwable
        // leaves unchanged.
        throw (T) thrown;
    }

}
