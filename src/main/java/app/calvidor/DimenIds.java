/*
 * Holds the dimension resource ids for the thumbnail stone margin and grid line width, copied from
 * R.dimen when the class loads.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class DimenIds {

    public static final int THUMBNAIL_STONE_MARGIN;
    public static final int THUMBNAIL_GRID_LINE_WIDTH;

    static {
        THUMBNAIL_STONE_MARGIN = R.dimen.thumbnail_stone_margin;
        THUMBNAIL_GRID_LINE_WIDTH = R.dimen.thumbnail_grid_line_width;
    }

}
