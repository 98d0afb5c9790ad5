/*
 * Holds the drawable resource ids for the right and wrong board status images.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class DrawableIds {

    public static final int STATUS_RIGHT;
    public static final int STATUS_WRONG;

    static {
        STATUS_RIGHT = R.drawable.board_status_right;
        STATUS_WRONG = R.drawable.board_status_wrong;
    }

}
