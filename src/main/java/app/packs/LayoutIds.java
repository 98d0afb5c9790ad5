/*
 * Maps the layout names the screens use to generated R.layout ids. Some names are in constant
 * style and others in camel case, so callers must use each name exactly as written.
 */
package app.packs;

/**
 * The layouts of the app's screens.
 */
public final class LayoutIds {
    /**
     * The main activity, then the daily-problems tab with its native ad layout.
     */
    public static final int activity_main = R.layout.activity_main;
    public static final int fragmentDailyProblems = R.layout.fragment_daily_problems;
    public static final int nativeAdDaily = R.layout.native_ad_daily;
    /**
     * The pack list tab with its item row, then the progress mode tab and its pack row.
     */
    public static final int fragmentPackList = R.layout.fragment_pack_list;
    public static final int itemPack = R.layout.item_pack;
    public static final int fragmentStartProgressMode = R.layout.fragment_start_progress_mode;
    public static final int itemProgressPack = R.layout.item_progress_pack;
    /**
     * The bookmarks screen with its edit layout, item rows and fragment.
     */
    public static final int activityBookmarks = R.layout.activity_bookmarks;
    public static final int bookmarkEdit = R.layout.bookmark_edit;
    public static final int bookmarkItem = R.layout.bookmark_item;
    public static final int bookmarksFragment = R.layout.bookmarks_fragment;
    public static final int fragment_extensions = R.layout.fragment_extensions;
    public static final int item_extension = R.layout.item_extension;
    /**
     * The score history and store screens, the store's tabs, header and pack rows, and the daily
     * problem row.
     */
    public static final int activityScoreHistory = R.layout.activity_score_history;
    public static final int SCORE_HISTORY = R.layout.score_history;
    public static final int STORE_ACTIVITY = R.layout.store_activity;
    public static final int STORE_TABS = R.layout.store_tabs;
    public static final int STORE_FRAGMENT = R.layout.store_fragment;
    public static final int STORE_HEADER_ITEM = R.layout.store_header_item;
    public static final int STORE_PACK_ITEM = R.layout.store_pack_item;
    public static final int dailyProblemItem = R.layout.daily_problem_item;
}
