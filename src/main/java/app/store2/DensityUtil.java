/*
 * Converts dp to pixels by scaling with densityDpi/160; for example, 10dp at 480 dpi gives 30px.
 */
package app.store2;

import android.content.Context;

public final class DensityUtil {
    public static final DensityUtil INSTANCE = new DensityUtil();

    public final float dpToPx(Context context, float dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }
}
