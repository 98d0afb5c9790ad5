/*
 * Holds the log tag for rate-prompt logging, set once to RateManager's simple class name.
 */
package app.analytics2;

public final class RateLogTag {
    public static final String TAG;

    public static final String getTag() {
        return TAG;
    }

    static {
        TAG = RateManager.class.getSimpleName();
    }
}
