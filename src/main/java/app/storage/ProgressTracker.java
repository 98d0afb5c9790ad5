/*
 * Tracks puzzle progress by combining a ProgressStore, which holds per-key solve records, with the
 * catalog, history database and progress checker reached through AppHolder and BaseApplication.
 * Several queries first ask isRestricted, true once the current pack key counts as completed. When
 * it is true, countSolved treats every option as done, getIncompleteItems and getPendingPuzzles
 * return empty lists, and getVisiblePuzzles returns every product. recordResult also counts solved
 * daily puzzles in the app_PAData shared preferences, and reset clears both the store and the game
 * history.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.core2.BaseApplication;
import app.model.ProgressSummary;
import app.model.ScoreHistory;
import app.packs.AppHolder;
import app.packs.Product;
import app.prefs.PrefProperty;
import app.prefs.PrefsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import kotlin.collections.ArraysKt;

public final class ProgressTracker {
  /**
   * Property metadata handed to the PrefProperty delegate on each get and set of
   * totalDailyPuzzleSolves.
   */
  public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ProgressTracker.class, "totalDailyPuzzleSolves", "getTotalDailyPuzzleSolves()I", 0))};
  public final ProgressStore store;
   public final PrefProperty totalDailyPuzzleSolvesPref$delegate;
  public final SharedPreferences prefs;

  public ProgressTracker(Context context, ProgressStore store) {
    this.store = store;
    SharedPreferences preferences = context.getSharedPreferences("app_PAData", 0);
    this.prefs = preferences;
    // The counter lives under total_daily_puzzle_solves and reads as 0 until first written.
    this.totalDailyPuzzleSolvesPref$delegate = PrefsKt.intPref(preferences, "total_daily_puzzle_solves", 0);
  }

  public final int getSolveCount( String key) {
    return this.store.getAttempts(key);
  }

   /**
    * Returns null for a product without options. Otherwise solvedCount is the number of leading
    * completed options and stepCount the option count, and the next unsolved option supplies level
    * and title. When all are solved, level comes from the last option and title stays null.
    * Example: 3 options with the first 2 completed give solvedCount 2, and option index 2 supplies
    * level and title.
    */
   public final ProgressTracker.ProblemProgress buildProgress(Product product) {
    ProblemProgress result;
    if (!product.hasOptions()) {
      result = null;
    } else {
      int solved = this.countSolved(product);
      ProgressTracker.ProblemProgress progress = new ProgressTracker.ProblemProgress();
      progress.setPuzzle(product);
      progress.setSolvedCount(solved);
      progress.setStepCount(product.getOptions().length);
      if (solved < progress.getStepCount()) {
        Product.ProductOption option = product.getOptions()[solved];
        progress.setLevel(option.getAmount());
        progress.setTitle(option.getName());
      } else {
        progress.setLevel(ArraysKt.last(product.getOptions()).getAmount());
      }

      result = progress;
    }

    return result;
  }

  /**
   * Counts completed options from the start and stops at the first one not completed, so a gap
   * hides later completions: completed, not completed, completed gives 1. Null options give 0, and
   * a restricted tracker reports every option as solved.
   */
  public final int countSolved( Product product) {
    Product.ProductOption[] options = product.getOptions();
    int count = 0;
    if (options == null) {
      return 0;
    } else if (this.isRestricted()) {
      return product.getOptions().length;
    } else {
      Iterator iterator = ArrayIteratorKt.iterator(product.getOptions());

      // counts the leading options that are completed
      while(iterator.hasNext()) {
        Product.ProductOption option = (Product.ProductOption)iterator.next();
        if (!BaseApplication.Companion.getProgressChecker().isCompleted(option.getName())) {
          break;
        }

        ++count;
      }

      return count;
    }
  }

  public final int getTotalDailyPuzzleSolves() {
     return ((Number)this.totalDailyPuzzleSolvesPref$delegate.getValue(this, $$delegatedProperties[0])).intValue();
  }

  public final void setTotalDailyPuzzleSolves(int value) {
    this.totalDailyPuzzleSolvesPref$delegate.setValue(this, $$delegatedProperties[0], value);
  }

  /**
   * Writes straight to the shared history database; the tracker's own store is not touched.
   */
  public final void addHistory( HistoryDatabase.HistoryRecord record) {
    AppHolder.getInstance().getHistory().addRecord(record);
  }

  /**
   * Collects every catalog option whose name is not completed, in catalog order; empty when
   * restricted.
   */
  public final List<Product.ProductOption> getIncompleteItems() {
    ArrayList empty = new ArrayList();
    if (this.isRestricted()) {
      return (List)empty;
    } else {
      Iterable options = (Iterable)AppHolder.getInstance().getCatalog().collectOptions();
      Collection incomplete = (Collection)(new ArrayList());
      Iterator iterator = options.iterator();

      while(iterator.hasNext()) {
        Object item = iterator.next();
        Product.ProductOption option = (Product.ProductOption)item;
        if (!BaseApplication.Companion.getProgressChecker().isCompleted(option.getName())) {
          incomplete.add(item);
        }
      }

      return (List)incomplete;
    }
  }

  public final List<String> getAllKeys() {
    return this.store.getAllKeys();
  }

  /**
   * Products that are neither sample nor daily and not completed, in catalog order; empty when
   * restricted.
   */
  public final List<Product> getPendingPuzzles() {
    ArrayList empty = new ArrayList();
    if (this.isRestricted()) {
      return (List)empty;
    } else {
      Iterable products = (Iterable)AppHolder.getInstance().getCatalog().getProducts();
      Collection pending = (Collection)(new ArrayList());
      Iterator iterator = products.iterator();

      while(iterator.hasNext()) {
        Object item = iterator.next();
        Product product = (Product)item;
        boolean matches;
        if (!product.isSampleOrDaily() && !BaseApplication.Companion.getProgressChecker().isCompleted(product.getKey())) {
          matches = true;
        } else {
          matches = false;
        }

        if (matches) {
          pending.add(item);
        }
      }

      return (List)pending;
    }
  }

   /**
    * One ProblemProgress per catalog product that has options, in catalog order; products without
    * options are dropped because buildProgress returns null for them.
    */
   public final ArrayList<ProgressTracker.ProblemProgress> getProgressList() {
    ArrayList<ProgressTracker.ProblemProgress> progressList = new ArrayList<>();
    Iterator iterator = AppHolder.getInstance().getCatalog().getProducts().iterator();

    while(iterator.hasNext()) {
      Product product = (Product)iterator.next();
      ProgressTracker.ProblemProgress progress = this.buildProgress(product);
      if (progress != null) {
        progressList.add(progress);
      }
    }

    return progressList;
  }

  /**
   * Wraps the inclusive-range points from the history database, which begin with the first game's
   * pre-game rating.
   */
  public final ScoreHistory getHistoryBetween(long from, long to) {
    return new ScoreHistory(AppHolder.getInstance().getHistory().getRecordsBetween(from, to));
  }

     /**
      * A negative count means none was given, so the product's total amount from the catalog is
      * used, and the store is asked for that many flags.
      */
     public final boolean[] getFlags( String key,  int count) {
    if (count < 0) {
      count = AppHolder.getInstance().getCatalog().findByKey(key).getTotalAmount();
    }

    return this.store.readSolvedFlags(key, count);
  }

  // default-argument bridge: bit 2 of the mask means count was not given
   public static boolean[] getFlags$default(ProgressTracker tracker,  String key,  int count, int mask, Object marker) {
    // Any count the caller supplied, 0 included, passes through unchanged.
    if ((mask & 2) != 0) {
      count = -1;
    }

    return tracker.getFlags(key, count);
  }

  public final ProgressSummary getStatistics() {
    return this.store.getSummary();
  }

   /**
    * Keeps a product when the tracker is restricted, or the product is a sample or daily, or its
    * key is completed. Unrestricted, this is exactly the products getPendingPuzzles leaves out;
    * restricted, it is every product.
    */
   public final List<Product> getVisiblePuzzles() {
    Iterable products = (Iterable)AppHolder.getInstance().getCatalog().getProducts();
    Collection visible = (Collection)(new ArrayList());
    Iterator iterator = products.iterator();

    while(iterator.hasNext()) {
      Object item = iterator.next();
      Product product = (Product)item;
      boolean matches;
      if (!this.isRestricted() && !product.isSampleOrDaily() && !BaseApplication.Companion.getProgressChecker().isCompleted(product.getKey())) {
        matches = false;
      } else {
        matches = true;
      }

      if (matches) {
        visible.add(item);
      }
    }

    return (List)visible;
  }

  /**
   * True when the progress checker counts the current pack key as completed; checked again on each
   * call, not cached.
   */
  public final boolean isRestricted() {
    boolean result;
    if (BaseApplication.Companion.getProgressChecker().isCompleted(AppHolder.getInstance().getCurrentPackKey())) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }

   /**
    * Bumps the daily counter only for a solved result whose key starts with "daily_",
    * case-sensitive, then always stores the result; a failed daily attempt changes no counter.
    * Example: "daily_5" solved adds 1, "Daily_5" does not.
    */
   public final void recordResult( String key,  int index,  boolean solved) {
    if (solved && StringsKt.startsWith(key, "daily_", false)) {
      this.setTotalDailyPuzzleSolves(this.getTotalDailyPuzzleSolves() + 1);
    }

    this.store.storeResult(key, index, solved);
  }

  public final void removeItem( String key) {
    this.store.remove(key);
  }

   /**
    * Clears the store's records and all game history; the daily solve counter in preferences is
    * kept.
    */
   public final void reset() {
    this.store.clear();
    AppHolder.getInstance().getHistory().clearHistory();
  }

  public final void setAttempts( String key,  int attempts) {
    this.store.setAttempts(key, attempts);
  }

  public final void replaceAll(List<String> keys) {
    this.store.replaceAll(keys);
  }

  /**
   * Mutable snapshot filled by buildProgress; title is null when every step is solved.
   */
  public static final class ProblemProgress {
   public Product puzzle;
   public String title;
   public int level;
   public int solvedCount;
   public int stepCount;

    public final int getSolvedCount() {
      return this.solvedCount;
    }

    public final Product getPuzzle() {
      return this.puzzle;
    }

    public final String getTitle() {
      return this.title;
    }

    public final int getStepCount() {
      return this.stepCount;
    }

    public final int getLevel() {
      return this.level;
    }

    public final void setSolvedCount(int solvedCount) {
      this.solvedCount = solvedCount;
    }

    public final void setPuzzle(Product puzzle) {
      this.puzzle = puzzle;
    }

    public final void setTitle(String title) {
      this.title = title;
    }

    public final void setStepCount(int stepCount) {
      this.stepCount = stepCount;
    }

    public final void setLevel(int level) {
      this.level = level;
    }
  }
}
