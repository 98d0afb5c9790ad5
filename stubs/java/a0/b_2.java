/* Stand-in for the shrunk androidx.core.app.ActivityCompat (core AAR, not served): hands on to androidx.core.app.ActivityCompat. */
package a0;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class b_2 {
    private b_2() {
    }

    /** shouldShowRequestPermissionRationale. */
    public static boolean o(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
