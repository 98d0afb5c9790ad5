/*
 * Keeps layout resource ids as constants: the board and note dialog layouts come from R.layout,
 * and LAYOUT_ID from a literal number.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class LayoutIds {

    public static final int LAYOUT_ID;
    public static final int LAYOUT_BOARD;
    public static final int LAYOUT_NOTE_DIALOG;

    static {
        LAYOUT_ID = 2130968640;
        LAYOUT_BOARD = R.layout.board_activity;
        LAYOUT_NOTE_DIALOG = R.layout.note_dialog;
    }

}
