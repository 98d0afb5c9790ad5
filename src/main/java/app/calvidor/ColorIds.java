/*
 * Names two board background color ids, one for night and one for day, read at runtime.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class ColorIds {

    public static final int COLOR_NIGHT;
    public static final int COLOR_DAY;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        COLOR_NIGHT = R.color.board_background_night;
        COLOR_DAY = R.color.board_background;
    }

}
