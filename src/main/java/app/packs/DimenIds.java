/*
 * page_margin and PAGE_MARGIN hold the same dimension id, so callers may use either name.
 */
package app.packs;

/**
 * The dimensions of the app's screens.
 */
public final class DimenIds {
    public static final int page_margin = R.dimen.page_margin;
    public static final int PAGE_MARGIN = R.dimen.page_margin;
    public static final int small_text_size = R.dimen.small_text_size;
}
