/*
 * Holds the log tag for session logging, set once to SessionManager's simple class name.
 */
package app.analytics2;

public final class SessionLogTag {
    public static final String TAG;

    public static final String getTag() {
        return TAG;
    }

    static {
        TAG = SessionManager.class.getSimpleName();
    }
}
