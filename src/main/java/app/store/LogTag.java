/*
 * Provides the logging tag for billing code: the simple name of the BillingManager class, computed
 * once when this class initializes.
 */
package app.store;

import androidx.annotation.NonNull;

public final class LogTag {

    public static final @NonNull String TAG;

    static {
        final String it = BillingManager.class.getSimpleName();
        TAG = it;
    }

    public static final @NonNull String getTag() {
        return TAG;
    }

}
