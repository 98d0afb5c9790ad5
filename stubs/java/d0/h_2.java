/* Stand-in for the shrunk androidx.core.content.res.ResourcesCompat (core AAR, not served): f = getDrawable. */
package d0;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class h_2 {
    private h_2() {
    }

    /** getDrawable. */
    public static Drawable f(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
