/*
 * Maps the screen text names to generated R.string ids. tab_packs and TAB_PACKS hold the same id,
 * and both naming styles must be used exactly as written.
 */
package app.packs;

/**
 * The texts of the app's screens.
 */
public final class StringIds {
    /**
     * Titles of the main screen's three tabs.
     */
    public static final int tab_daily_problems = R.string.tab_daily_problems;
    public static final int tab_packs = R.string.tab_packs;
    public static final int tab_progress_mode = R.string.tab_progress_mode;
    /**
     * Daily problems: the date line and its three section headers.
     */
    public static final int dailyDate = R.string.daily_date;
    public static final int dailySection1 = R.string.daily_section1;
    public static final int dailySection2 = R.string.daily_section2;
    public static final int dailySection3 = R.string.daily_section3;
    /**
     * Pack list and progress mode: the problem count and the reset confirmations with their
     * buttons.
     */
    public static final int problemCount = R.string.problem_count;
    public static final int resetConfirmMessage = R.string.reset_confirm_message;
    public static final int resetPackTitle = R.string.reset_pack_title;
    public static final int cancel = R.string.cancel;
    public static final int noPackSelected = R.string.no_pack_selected;
    public static final int reset = R.string.reset;
    public static final int resetProgressTitle = R.string.reset_progress_title;
    public static final int totalProblems = R.string.total_problems;
    /**
     * Bookmarks screen: the description, the delete-all confirmation, the deleted and selected
     * counts, and the edit form.
     */
    public static final int bookmarkDescription = R.string.bookmark_description;
    public static final int deleteAll = R.string.delete_all;
    public static final int deleteAllMessage = R.string.delete_all_message;
    public static final int deleteAllTitle = R.string.delete_all_title;
    public static final int deletedCount = R.string.deleted_count;
    public static final int editBookmarkMessage = R.string.edit_bookmark_message;
    public static final int editBookmarkTitle = R.string.edit_bookmark_title;
    public static final int save = R.string.save;
    public static final int selectedCount = R.string.selected_count;
    /**
     * Extensions list: the completion and level labels and the solved count.
     */
    public static final int extension_completed = R.string.extension_completed;
    public static final int extension_level_info = R.string.extension_level_info;
    public static final int solved_count = R.string.solved_count;
    /**
     * Store: the summary, tab titles, buy button, header texts, pack item count, tier format and
     * percent saved.
     */
    public static final int SUMMARY = R.string.summary;
    public static final int TAB_EXTENSIONS = R.string.tab_extensions;
    public static final int TAB_PACKS = R.string.tab_packs;
    public static final int BUY = R.string.buy;
    public static final int HEADER_SUBTITLE = R.string.header_subtitle;
    public static final int HEADER_TITLE = R.string.header_title;
    public static final int PACK_ITEM_COUNT = R.string.pack_item_count;
    public static final int PACK_TIER_FORMAT = R.string.pack_tier_format;
    public static final int SAVE_PERCENT = R.string.save_percent;
}
