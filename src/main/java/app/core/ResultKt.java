/*
 * Creates failure results and rethrows the throwable a failure carries, checked or not. Success
 * values pass through without effect.
 */
package app.core;

public final class ResultKt {
    public static final Object createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object _this) {
        if (_this instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) _this).exception);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so a checked exception escapes with no throws clause.
        // The return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
