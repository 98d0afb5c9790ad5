/*
 * Attribute ids from the app's R class for the toolbar title and icon colours, resolved against
 * the current theme.
 */
package app.res;

import net.zalneza.android.calvidor_workshop.R;

/**
 * Theme attributes that GameActivity resolves for the toolbar's texts.
 */
public final class Attrs {
    public static final int toolbarTitleColor = R.attr.toolbarTitleColor;
    public static final int toolbarIconColor = R.attr.toolbarIconColor;
}
