/*
 * Menu resource ids: the main menu, the pack list with its per-pack context menu, the progress
 * mode, the bookmarks with their context menu, and the store.
 */
package app.packs;

/**
 * The menus of the app's screens.
 */
public final class MenuIds {
    public static final int main = R.menu.main;
    public static final int packContextMenu = R.menu.pack_context_menu;
    public static final int packListMenu = R.menu.pack_list_menu;
    public static final int progressModeMenu = R.menu.progress_mode_menu;
    public static final int bookmarks = R.menu.bookmarks;
    public static final int bookmarksContext = R.menu.bookmarks_context;
    public static final int STORE_MENU = R.menu.store_menu;
}
