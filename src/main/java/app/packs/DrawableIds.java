/*
 * page_margin and PAGE_MARGIN point at one drawable, and the separators come in enabled and
 * disabled forms.
 */
package app.packs;

/**
 * The drawables of the app's screens.
 */
public final class DrawableIds {
    public static final int page_margin = R.drawable.page_margin;
    public static final int PAGE_MARGIN = R.drawable.page_margin;
    public static final int separator_disabled = R.drawable.separator_disabled;
    public static final int separator_enabled = R.drawable.separator_enabled;
}
