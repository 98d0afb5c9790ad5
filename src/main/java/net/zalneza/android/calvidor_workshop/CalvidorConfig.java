/*
 * Configures the shared problem-app framework for this app. The constructor passes fixed names,
 * icons and databases to AppConfig, and the overrides build the Intents that open the browser,
 * board, daily, progress and settings screens by class name. Pack locking is decided in
 * indexOfProduct and sent to the browser and board as the first locked index, or -1 when nothing
 * is locked. Daily problems are picked per UTC day from lists in the problems database, and saved
 * pack indices are read through MyApp's preference store.
 */
package net.zalneza.android.calvidor_workshop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.calvidor.ProblemDbReader;
import app.packs.AppConfig;
import app.packs.CounterPair;
import app.packs.Problem;
import app.packs.ProductCatalog;
import app.storage.BookmarkDatabase;
import app.storage.HistoryDatabase;
import app.storage.ProgressStore;
import net.zalneza.commonlib.helpers.AppPromoPanel;
import net.zalneza.problemappslib.go.views.CalvidorThumbnailView;

/**
 * This app's settings and stores: the problems database, the bookmarks and history databases, the
 * pack catalog and the solved flags.
 */
public final class CalvidorConfig extends AppConfig {
    /**
     * MyApp also adds this string as a billing item, and getCurrentPackKey returns it, so both
     * refer to the same key.
     */
    public static final String ALL_PACKS_KEY = "all_packs";

    // sortOrder and tier hold the app icon: MainActivity hands them to the rate prompt and the
    // About page as their icon.
    public CalvidorConfig(Context context, ProgressStore progressStore, ProblemDbReader problems, ProductCatalog catalog) {
        // The bookmarks and history databases are created here with fixed file names.
        super(context, progressStore, 1000.0, 0, true, false, context.getString(R.string.app_name), 0,
                R.drawable.ic_launcher, R.drawable.ic_launcher, "",
                problems, new BookmarkDatabase(context, "bookmarks.db"), new HistoryDatabase(context, "history.db"), catalog);
    }

    private static Intent screen(Context context, String activity) {
        // Targets a class by its full name string, so renaming an activity breaks the Intent at
        // run time, not at compile time.
        return new Intent().setComponent(new ComponentName(context, activity));
    }

    @Override
    public void refresh() {
    }

    // A rating shown as a level: its rank.
    @Override
    public String formatEloLevel(int elo, Integer level) {
        // Only the rating is used; the level argument does not change the text.
        return getRankName(MyApp.Companion.getApp(), elo);
    }

    // The pack browser on a built-in pack: its problems are locked from the first one not free.
    @Override
    public Intent createPreviewIntent(Context context, app.packs.Product product) {
        // Example: a locked pack of 4 problems gives available 1, so the browser receives 1 as the
        // first locked problem. An owned pack whose cost is not below its total receives -1.
        int available = indexOfProduct(product);
        // The last extra is the index saved under this pack id in the progress store, 0 if none
        // was saved.
        return screen(context, "net.zalneza.problemappslib.go.ui.CalvidorBrowserActivity")
                .putExtra("net.zalneza.android.go.TBA_A", product.getKey())
                .putExtra("net.zalneza.android.go.TBA_E", product.getTitle(context))
                .putExtra("net.zalneza.android.go.TBA_B", available < product.getTotalAmount() ? available : -1)
                .putExtra("net.zalneza.android.go.TBA_D", getPacks().getSize(product.getId()));
    }

    @Override
    public Intent createPurchaseIntent(Context context, app.packs.Product product) {
        // Purchases open the same browser screen as previews.
        return createPreviewIntent(context, product);
    }

    @Override
    public Intent createProgressModeIntent(Context context, List<String> packKeys) {
        // The selected pack keys travel as one String array extra.
        return screen(context, "net.zalneza.android.calvidor_workshop.ui.ProgressBoardActivity")
                .putExtra("nlatu_PPS", packKeys.toArray(new String[0]));
    }

    @Override
    public Intent createHomeIntent(Context context) {
        // CLEAR_TOP finishes the activities above an existing main screen instead of stacking a
        // new one.
        return screen(context, "net.zalneza.problemappslib.ui.MainActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    // The progress tab's level title: the rank of the player's rating.
    @Override
    public String getLevelTitle(Context context, int level) {
        // The level argument is treated as a rating and turned into its rank name.
        return getRankName(context, level);
    }

    @Override
    public String getLevelDescription(int level, int value) {
        // Shows the value as a plain number; the level is not used.
        return String.valueOf(value);
    }

    /**
     * Today's daily problems of a level (1 to 3): getMaxDifficulty of the level's problems, taken
     * in turn from its list in the problems database, the same all day (UTC).
     */
    @Override
    public int[] getLevelRanges(int level) {
        // The list is named after the level, such as daily_2, and the second value of each pair is
        // used as the problem id.
        List<CounterPair> all = new ArrayList<>(getItems().getRatings("daily_" + level, 100));
        // The day's count is capped by the list size; an empty list gives an empty array, and the
        // loop then never takes a modulo by zero.
        int[] ids = new int[Math.min(getMaxDifficulty(level), all.size())];
        // Whole days since the epoch in UTC, at 86400000 ms a day.
        long day = System.currentTimeMillis() / 86400000L;
        for (int i = 0; i < ids.length; i++) {
            // Each day starts ids.length further along the list and wraps. With 10 problems and 3
            // a day, day 20000 takes indices 0, 1 and 2, and day 20001 takes 3, 4 and 5, since
            // 60003 % 10 = 3.
            ids[i] = all.get((int) ((day * ids.length + i) % all.size())).getSecond();
        }
        return ids;
    }

    /**
     * Expects a view made by createView, since it casts to CalvidorThumbnailView; a null problem
     * clears the board.
     */
    @Override
    public void bindView(View view, Problem problem) {
        ((CalvidorThumbnailView) view).setBoard(problem == null ? null : problem.getGame().getBoard());
    }

    @Override
    public View createView(Context context) {
        // Built in code with no attribute set.
        return new CalvidorThumbnailView(context, null);
    }

    @Override
    public Intent createCategoryIntent(Context context, String category, int value) {
        // A problem of a built-in pack on the board (a bookmark), locked as the pack browser locks it.
        app.packs.Product product = getCatalog().findByKey(category);
        // Uses the same locking rule as the browser, so a bookmarked problem past the open ones
        // shows locked.
        int available = indexOfProduct(product);
        return screen(context, "net.zalneza.problemappslib.go.ui.CalvidorBoardActivity")
                .putExtra("net.lrstudio.android.go.BTBA_B", category)
                .putExtra("net.lrstudio.android.go.BTBA_E", available < product.getTotalAmount() ? available : -1)
                .putExtra("net.lrstudio.android.go.BTBA_F", value);
    }

    // A daily problem: its level and its place among the day's problems.
    @Override
    public Intent createLevelIntent(Context context, int level, int value) {
        // The level selects the daily list, and the value is the problem's place in today's
        // selection from getLevelRanges.
        return screen(context, "net.zalneza.android.calvidor_workshop.ui.DailyCalvidorBoardActivity")
                .putExtra("net.zalneza.android.calvidor_workshop.DTBA_A", level)
                .putExtra("net.lrstudio.android.go.BTBA_F", value);
    }

    // The maker's other apps that the promo panel shows.
    @Override
    public void addListener(AppPromoPanel panel) {
        // Chained, because addPackage returns the panel.
        panel.addPackage("net.zalneza.android.chess_problems").addPackage("net.zalneza.wordfit");
    }

    @Override
    public void removeListener(AppPromoPanel panel) {
    }

    @Override
    public void clearCache() {
    }

    // A pack that is free or bought shows its problems and those of its bought steps, any other
    // its first one.
    @Override
    public int indexOfProduct(app.packs.Product product) {
        // Sample or daily packs, a restricted repository and completed keys all count as owned;
        // any other pack opens only its first problem.
        boolean owned = product.isSampleOrDaily() || getRepository().isRestricted()
                || app.core2.BaseApplication.Companion.getProgressChecker().isCompleted(product.getKey());
        return owned ? getProductCost(product) : 1;
    }

    @Override
    public app.packs.Pack getPacks() {
        // Cast through MyApp, so this needs MyApp to be the running application.
        return MyApp.Companion.getApp().progress;
    }

    @Override
    public String getAppKey() {
        return "calvidor_workshop";
    }

    // The report server; the "app.server.reportUrl" system property points it elsewhere.
    @Override
    public String getProblemReportUrl() {
        // The property is read on each call, so setting it later still takes effect.
        return System.getProperty("app.server.reportUrl", "https://backend.example/api/report");
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        return screen(context, "net.zalneza.android.calvidor_workshop.SettingsActivity");
    }

    @Override
    public String getCurrentPackKey() {
        // Always the combined key, so screens asking for the current pack get the all-packs item.
        return ALL_PACKS_KEY;
    }
}
