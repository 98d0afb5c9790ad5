/* Stand-in for androidx.core.app.ActivityCompat (core AAR, not served): hands on to android.app.Activity. */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    protected ActivityCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
