/*
 * Tracks the foreground activity through resume and pause calls, holding it only weakly so a
 * finished activity can still be garbage-collected.
 */
package app.tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows which activity is in the foreground.
 */
public final class ActivityTracker {
    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public WeakReference<Activity> resumed;

    public final void activityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    /** Pausing another activity than the resumed one changes nothing. */
    public final void activityPaused(Activity activity) {
        // The comparison is by identity, so a late pause from an activity already replaced by a
        // newer resume leaves the newer one recorded.
        if (getResumedActivity() == activity) {
            resumed = null;
        }
    }

    public final Activity getResumedActivity() {
        // Null before any resume, after the matching pause, or once the activity has been
        // collected.
        return resumed != null ? resumed.get() : null;
    }
}
