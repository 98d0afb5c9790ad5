/*
 * Routes exceptions to the application's reportException after printing each one. Exceptions
 * reported before an application registers are held in a list and replayed when it registers.
 */
package app.core2;

import java.util.ArrayList;

public final class CrashReporter {

    public static BaseApplication reporter;
    public static final ArrayList<Exception> pendingExceptions = new ArrayList<>();
    public static final CrashReporter INSTANCE = new CrashReporter();

    public final void report(Exception exc) {
        exc.printStackTrace();
        Log2.INSTANCE.warnAll("CrashReporter", "Sending exception report for ", exc, ": ", exc.getMessage());
        BaseApplication reporter = CrashReporter.reporter;
        if (null == reporter) {
            pendingExceptions.add(exc);
        } else {
            reporter.reportException(exc);
        }
    }

    /**
     * Wraps the message in a RuntimeException so it takes the same path as real exceptions.
     */
    public final void reportMessage(String message) {
        Exception exc = new RuntimeException(message);
        this.report(exc);
    }

    public final void setReporter(BaseApplication appInstance) {
        CrashReporter.reporter = appInstance;

        // reporter is set before this loop, so each report call forwards the exception instead of
        // adding it again to the list being iterated.
        for (Exception excp : CrashReporter.pendingExceptions) {
            report(excp);
        }
        CrashReporter.pendingExceptions.clear();
    }
}
