/*
 * Constant holder: themeKeyId names the stored preference, and the three label ids match the
 * system, light and dark choices.
 */
package app.core2;

/**
 * String ids of the theme preference: its key and the labels of its three choices.
 */
public final class StringResources {
    public static final int themeKeyId = R.string.theme_key;
    public static final int systemLabelId = R.string.theme_system;
    public static final int lightLabelId = R.string.theme_light;
    public static final int darkLabelId = R.string.theme_dark;

    private StringResources() {
    }
}
