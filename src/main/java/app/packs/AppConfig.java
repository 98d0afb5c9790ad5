package app.packs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.io.File;
import java.util.List;

import app.storage.BookmarkDatabase;
import app.storage.HistoryDatabase;
import app.storage.ProblemDatabase;
import app.storage.ProgressStore;
import app.storage.ProgressTracker;
import net.zalneza.commonlib.helpers.AppPromoPanel;

/**
 * Per-app settings. The constructor also creates the tracker, preference and statistics stores
 * that the rest of the app reaches through AppHolder.
 */
public abstract class AppConfig {
   public final int tier;
   public final String title;
   public final int sortOrder;
   public final BookmarkDatabase bookmarkDatabase;
   public final int productLimit;
   public final int pendingProductCost;
   public final ProgressTracker repository;
   public final double ratingScale;
   public final ProductCatalog catalog;
   public final AppPreferences preferences;
   public final ProblemDatabase<Problem> items;
   public final String subtitle;
   public final PerformanceStore performance;
   public final HistoryDatabase history;
   public final StatisticsStore statistics;
   public final boolean enabled;
   public final boolean premium;

   public final int getTier() {
      return this.tier;
   }

   public final String getTitle() {
      return this.title;
   }

   public final int getSortOrder() {
      return this.sortOrder;
   }

   public final BookmarkDatabase getBookmarkDatabase() {
      return this.bookmarkDatabase;
   }

   /**
    * Returns 2 for every level unless a subclass overrides it.
    */
   public int getMaxDifficulty(int level) {
      return 2;
   }

   public final int getProductLimit() {
      return this.productLimit;
   }

   public final ProgressTracker getRepository() {
      return this.repository;
   }

   public final double getRatingScale() {
      return this.ratingScale;
   }

   public final ProductCatalog getCatalog() {
      return this.catalog;
   }

   public final AppPreferences getPreferences() {
      return this.preferences;
   }

   public final ProblemDatabase<Problem> getItems() {
      return this.items;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final PerformanceStore getPerformance() {
      return this.performance;
   }

   public final HistoryDatabase getHistory() {
      return this.history;
   }

   public final StatisticsStore getStatistics() {
      return this.statistics;
   }

   // Purchases come back by themselves from the store, so there is no restore button.
   public boolean isRestoreAvailable() {
      return false;
   }

   public String getRankLabel(int rank, int tier) {
      return this.formatEloLevel(rank, null);
   }

   public int getTierText(int rank, int tier) {
      return tier + 1;
   }

   // The store's pack rows show each pack's rank and tier.
   public boolean isPackDetailsVisible() {
      return true;
   }

   // Opens the board on a bookmarked problem: the pack's key and the problem's number.
   public Intent createBookmarkIntent(Context context, String packKey, int problemIndex) {
      return this.createCategoryIntent(context, packKey, problemIndex);
   }

   // The layout of one problem cell in the Daily tab.
   public int getDailyItemLayout() {
      return LayoutIds.dailyProblemItem;
   }

   // The item that buys every pack.
   public String getDefaultProductId() {
      return this.getCurrentPackKey();
   }

   // The progress mode's state: the problem being played.
   public final StatisticsStore getProgressModeState() {
      return this.statistics;
   }

   // The progress mode's cached data.
   public final PerformanceStore getProgressCache() {
      return this.performance;
   }

   // Picks the progress mode's problems from the problems database; one for the app, so the
   // rating kept when a problem is picked outlasts the board's screen.
   public ProgressService progressService;

   public ProgressService getProgressService() {
      if (this.progressService == null) {
         this.progressService = new ProgressService(this.items, this.performance);
      }
      return this.progressService;
   }

   // The Go rank of a rating: 2100 and up is 1 dan and up, each 100 points below one kyu more
   // (2000 is 1 kyu, 1000 is 11 kyu), down to 30 kyu.
   public String getRankName(Context context, int rating) {
      int grade = Math.floorDiv(rating, 100) - 20;
      return grade >= 1 ? context.getString(R.string.rank_dan, grade) : context.getString(R.string.rank_kyu, Math.min(30, 1 - grade));
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final boolean isPremium() {
      return this.premium;
   }

   public abstract void refresh();

   public abstract String formatEloLevel(int elo, Integer level);

   public abstract Intent createPreviewIntent(Context context, Product product);

   public abstract Intent createPurchaseIntent(Context context, Product product);

   public abstract Intent createProgressModeIntent(Context context, List<String> packKeys);

   public abstract Intent createHomeIntent(Context context);

   public abstract String getLevelTitle(Context context, int level);

   public abstract String getLevelDescription(int level, int value);

   public abstract int[] getLevelRanges(int level);

   public abstract void bindView(View view, Problem problem);

   public abstract View createView(Context context);

   public abstract Intent createCategoryIntent(Context context, String category, int value);

   public abstract Intent createLevelIntent(Context context, int level, int value);

   public abstract void addListener(AppPromoPanel panel);

   public abstract void removeListener(AppPromoPanel panel);

   public abstract void clearCache();

   // The number of problems of the product the board may show: up to its first locked one.
   public abstract int indexOfProduct(Product product);

   // The packs' saved positions.
   public abstract Pack getPacks();

   // The app's key on the problem-report server.
   public abstract String getAppKey();

   // The server that receives the problem reports.
   public abstract String getProblemReportUrl();

   // The settings screen.
   public abstract Intent getSettingsIntent(Context context);

   /**
    * The key of the item that, once bought, counts every pack option as completed.
    */
   public abstract String getCurrentPackKey();

   /**
    * Pending products cost pendingProductCost. Products with no progress cost totalAmount.
    * Otherwise the cost is baseAmount plus the amounts of the first solvedCount options. For
    * example, base 10, options 5 and 3, and 1 solved gives 15. solvedCount must not exceed the
    * number of options.
    */
   public final int getProductCost(Product product) {
      if (AppHolder.getInstance().getRepository().getPendingPuzzles().contains(product)) {
         return this.pendingProductCost;
      } else {
         ProgressTracker.ProblemProgress progress = AppHolder.getInstance().getRepository().buildProgress(product);
         if (progress == null) {
            return product.getTotalAmount();
         } else {
            int solved = progress.getSolvedCount();
            int base = product.getBaseAmount();

            for(int i = 0; i < solved; ++i) {
               Product.ProductOption[] options = product.getOptions();
               base += options[i].getAmount();
            }

            return base;
         }
      }
   }

   /**
    * Bridge for Kotlin default arguments. Bit 2 marks level as defaulted, which becomes null. A
    * non-null handler means a super call, which is rejected.
    */
   public static String formatEloLevel$default(AppConfig config, int elo, Integer level, int defaultsMask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: formatEloLevel");
      } else {
         if ((defaultsMask & 2) != 0) {
            level = null;
         }

         return config.formatEloLevel(elo, level);
      }
   }

   public AppConfig(Context context, ProgressStore progressStore, double ratingScale, int pendingProductCost, boolean enabled, boolean premium, String title, int productLimit, int sortOrder, int tier, String subtitle, ProblemDatabase<? extends Problem> items, BookmarkDatabase bookmarkDatabase, HistoryDatabase history, ProductCatalog catalog) {
      this.tier = tier;
      this.title = title;
      this.sortOrder = sortOrder;
      this.bookmarkDatabase = bookmarkDatabase;
      this.productLimit = productLimit;
      this.pendingProductCost = pendingProductCost;
      this.ratingScale = ratingScale;
      this.catalog = catalog;
      this.subtitle = subtitle;
      // Unchecked cast. The database is read as holding Problem values.
      this.items = (ProblemDatabase<Problem>) items;
      this.history = history;
      this.enabled = enabled;
      this.premium = premium;
      // The preference names "psh" and "pmh" and the file pmh_perf under filesDir hold saved data.
      // Renaming them starts from empty stores.
      this.repository = new ProgressTracker(context, progressStore);
      this.preferences = new AppPreferences(context);
      this.statistics = new StatisticsStore(context.getSharedPreferences("psh", 0));
      SharedPreferences performancePrefs = context.getSharedPreferences("pmh", 0);
      File performanceFile = new File(context.getFilesDir(), "pmh_perf");
      this.performance = new PerformanceStore(performancePrefs, performanceFile);
   }
}
