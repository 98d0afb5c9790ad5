/*
 * Singleton logger offering tagged single-message calls, tagged varargs calls and untagged
 * variants. Callers still evaluate their arguments, including building the varargs arrays, before
 * each call.
 */
package app.core2;

// Logging is disabled: every method is a no-op.
public final class Log2 {

    public static final Log2 INSTANCE = new Log2();

    public final void verbose(String tag, String message) {
    }

    public final void debug(String tag, String message) {
    }

    /**
     * The varargs variants take message parts as separate objects; CrashReporter, for example,
     * passes the exception and its message as separate parts.
     */
    public final void debugAll(String tag, Object... messages) {
    }

    public final void info(String tag, String message) {
    }

    public final void infoAll(String tag, Object... messages) {
    }

    public final void warn(String tag, String message) {
    }

    public final void warnAll(String tag, Object... messages) {
    }

    public final void error(String tag, String message) {
    }

    public final void errorAll(String tag, Object... messages) {
    }

    public final void trace(String tag, Object... messages) {
    }

    public final void log(String tag, Object... messages) {
    }

    public final void notice(String tag, Object... messages) {
    }

    public final void warning(String tag, Object... messages) {
    }

    public final void fatal(String tag, Object... messages) {
    }

    public final void debug(String tag, Object... messages) {
    }

    public final void info(String tag, Object... messages) {
    }

    public final void error(String tag, Object... messages) {
    }

    public final void warnUntagged(Object... messages) {
    }

    public final void errorUntagged(Object... messages) {
    }
}
