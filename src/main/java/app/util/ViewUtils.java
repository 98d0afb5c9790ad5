/*
 * Thin wrappers over the platform's theme-aware getColor and setBackground calls.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Colour and background helpers for views.
 */
public final class ViewUtils {
    public static int getColorCompat(Resources resources, int colorId, Resources.Theme theme) {
        return resources.getColor(colorId, theme);
    }

    // Default-argument form: mask bit 2 leaves the theme null.
    public static int getColorCompat(Resources resources, int colorId, Resources.Theme theme, int mask, Object marker) {
        // Only the value-2 bit is tested: mask 3 drops the theme, while mask 1 or 0 passes it
        // through unchanged.
        return getColorCompat(resources, colorId, (mask & 2) != 0 ? null : theme);
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        view.setBackground(background);
    }
}
