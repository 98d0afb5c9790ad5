/*
 * Maps the thumbnail's background, grid line and white-stone gradient colours to this app's colour
 * resource ids, so the drawing code reads them from one place.
 */
package calvidor;

import app.calvidor.R;

/**
 * The colours of a problem's thumbnail.
 */
public final class ColorIds {
    public static final int thumbnailBackground = R.color.thumbnail_background;
    public static final int thumbnailGridLine = R.color.thumbnail_grid_line;
    public static final int whiteStoneGradientStart = R.color.thumbnail_white_stone_gradient_start;
    public static final int whiteStoneGradientEnd = R.color.thumbnail_white_stone_gradient_end;
}
