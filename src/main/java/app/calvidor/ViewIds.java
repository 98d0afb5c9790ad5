/*
 * Collects the problem screen's view and menu-item ids under constant names, read at runtime from
 * R. The panels come first, then the navigation and answer controls, then the note field and the
 * options-menu items.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class ViewIds {

    public static final int INFO_PANEL;
    public static final int DESCRIPTION_VIEW;
    public static final int BOARD_BACKGROUND;
    public static final int PREVIOUS_BUTTON;
    public static final int UNDO_BUTTON;
    public static final int SHOW_ANSWERS_BUTTON;
    public static final int SHOW_ANSWERS_TOGGLE;
    public static final int NEXT_BUTTON;
    public static final int NOTE_EDIT_TEXT;
    public static final int BOOKMARK_MENU;
    public static final int ADD_NOTE_MENU;
    public static final int HINTS_MENU;
    public static final int SETTINGS_MENU;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        INFO_PANEL = R.id.info_panel;
        DESCRIPTION_VIEW = R.id.description;
        BOARD_BACKGROUND = R.id.board_background;
        // The two answer constants point at btn_reset and btn_hint, as they stand.
        PREVIOUS_BUTTON = R.id.btn_prev;
        UNDO_BUTTON = R.id.btn_undo;
        SHOW_ANSWERS_BUTTON = R.id.btn_reset;
        SHOW_ANSWERS_TOGGLE = R.id.btn_hint;
        NEXT_BUTTON = R.id.btn_next;
        // The note field followed by four options-menu items.
        NOTE_EDIT_TEXT = R.id.note_text;
        BOOKMARK_MENU = R.id.menu_toggle_bookmark;
        ADD_NOTE_MENU = R.id.menu_note;
        HINTS_MENU = R.id.menu_hints;
        SETTINGS_MENU = R.id.menu_settings;
    }

}
