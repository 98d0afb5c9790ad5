/*
 * Colour resource ids by use: the enabled and disabled level and text states, the discount
 * highlight, and the score history chart's grid, line and text.
 */
package app.packs;

/**
 * The colours of the app's screens.
 */
public final class ColorIds {
    public static final int level_enabled = R.color.level_enabled;
    public static final int text_disabled = R.color.text_disabled;
    public static final int text_enabled = R.color.text_enabled;
    public static final int DISCOUNT = R.color.discount;
    public static final int history_grid = R.color.history_grid;
    public static final int history_line = R.color.history_line;
    public static final int history_text = R.color.history_text;
}
