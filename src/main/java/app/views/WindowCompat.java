/*
 * Sets whether a window's decor fits the system windows: on API 30 and later through
 * Window.setDecorFitsSystemWindows, on older versions by switching the layout flags of the system
 * UI visibility. getInsetsController wraps a window and view in a WindowInsetsControllerCompat.
 */
package app.views;

import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public final class WindowCompat {


    public static void setDecorFitsSystemWindows(@NotNull Window window, boolean value) {
        // The API 30 call sits in its own nested class so older versions take the legacy branch
        // and never run it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Api30Impl.setDecorFitsSystemWindows(window, value);
        else LegacyImpl.setLegacyDecorFits(window, value);
    }

    public static class Api30Impl {


        public static void setDecorFitsSystemWindows(@NonNull Window window, boolean decorFitsSystemWindows) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }

    public static class LegacyImpl {


        public static void setLegacyDecorFits(@NonNull Window window, boolean decorFitsSystemWindows) {
            View view = window.getDecorView();
            int flags = view.getSystemUiVisibility();
            // True clears the three layout flags so content stays inside the system bars; false
            // sets them so content extends behind them. Either way, all other visibility bits are
            // kept.
            view.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE) :
                    flags | (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }

    @NotNull
    public static WindowInsetsControllerCompat getInsetsController(@NotNull Window insets, @NotNull View view) {
        return new WindowInsetsControllerCompat(insets, view);
    }
}
