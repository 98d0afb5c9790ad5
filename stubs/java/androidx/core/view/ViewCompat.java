/* Stand-in for androidx.core.view.ViewCompat (core AAR, not served): hands on to android.view.View. */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
