/*
 * Keeps the chosen night mode in a static field. On API 31 and above, once the application exists,
 * it also pushes the mode to UiModeManager so the system applies it to this app.
 */
package app.theme;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

import app.core2.BaseApplication;

/**
 * The app's night mode: 1 light, 2 dark, -1 as the system says.
 */
public final class ThemeSettings {
    public static int mode = -1;

    public static void setMode(int mode) {
        ThemeSettings.mode = mode;
        BaseApplication app = BaseApplication.instance;
        // Below API 31, or before the application instance is set, only the field changes. Any
        // value other than 1 or 2, such as -1, maps to MODE_NIGHT_AUTO.
        if (app != null && Build.VERSION.SDK_INT >= 31) {
            UiModeManager manager = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
            manager.setApplicationNightMode(mode == 2 ? UiModeManager.MODE_NIGHT_YES
                    : mode == 1 ? UiModeManager.MODE_NIGHT_NO : UiModeManager.MODE_NIGHT_AUTO);
        }
    }

    public static int getMode() {
        return mode;
    }
}
