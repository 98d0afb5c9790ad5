/*
 * Collects string and text resource ids as static constants. Most are copied from R.string when
 * the class loads, while TEXT_PRIMARY and TEXT_SECONDARY take literal numbers.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class StringIds {

    public static final int TEXT_PRIMARY;
    public static final int TEXT_SECONDARY;
    public static final int STRING_SUBTITLE_FORMAT;
    public static final int STRING_TITLE_FORMAT;
    public static final int STRING_WRONG;
    public static final int STRING_CORRECT;
    public static final int STRING_BOOKMARK_ADDED;
    public static final int STRING_BOOKMARK_REMOVED;
    public static final int STRING_ADD_BOOKMARK;
    public static final int STRING_REMOVE_BOOKMARK;
    public static final int STRING_LOAD_ERROR;
    public static final int STRING_NOTE_TITLE;
    public static final int STRING_SAVE;
    public static final int STRING_BLACK;
    public static final int STRING_WHITE;

    static {
        // Unlike the rest, these two are set from literal numbers rather than R fields, so a
        // change to the resources does not update them.
        TEXT_PRIMARY = 2131623937;
        TEXT_SECONDARY = 2131623942;
        STRING_SUBTITLE_FORMAT = R.string.status_to_play;
        STRING_TITLE_FORMAT = R.string.title_problem_number;
        STRING_WRONG = R.string.status_wrong;
        STRING_CORRECT = R.string.status_correct;
        STRING_BOOKMARK_ADDED = R.string.problem_marked;
        STRING_BOOKMARK_REMOVED = R.string.problem_unmarked;
        STRING_ADD_BOOKMARK = R.string.mark_problem;
        STRING_REMOVE_BOOKMARK = R.string.unmark_problem;
        STRING_LOAD_ERROR = R.string.problem_load_error;
        STRING_NOTE_TITLE = R.string.note_dialog_title;
        STRING_SAVE = R.string.note_dialog_ok;
        STRING_BLACK = R.string.black;
        STRING_WHITE = R.string.white;
    }

}
