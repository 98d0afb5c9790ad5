/*
 * Hosts three tabs in a ViewPager kept in step with a bottom navigation bar, and counts each
 * launch before asking the rate manager whether to prompt. Tab position and menu item id are
 * linked by the list of menu item ids read once in onCreate. Page changes select the id at that
 * index, and item selections move the pager to that id's index. The loading view is hidden when
 * preparation or the consent check finishes, and the app's cached data is cleared on each start
 * and refreshed when notifications may be posted. The options menu adds three extra actions: the
 * ad inspector, purchase consumption and consent reset.
 */
package net.zalneza.problemappslib.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.base.BaseActivity;
import app.base.BusFragment;
import app.analytics2.RateManager;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.packs.AppHolder;
import app.packs.AppPreferences;
import app.packs.DimenIds;
import app.packs.DrawableIds;
import app.packs.LayoutIds;
import app.packs.MenuIds;
import app.packs.ProblemAppsBaseApp;
import app.packs.StringIds;
import app.packs.ViewIds;
import app.prefs.MenuItemsKt;
import app.store.BillingManager;

import kotlin.jvm.internal.Lambda;
import net.zalneza.commonlib.helpers.AppPromoPanel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.sequences.SequencesKt;

import java.util.List;
import kotlin.jvm.functions.Function1;
import app.consent.CmpManager;

public final class MainActivity extends BaseActivity {

  public final boolean allowBack = true;
  public final boolean allowSwipe = true;
  public final boolean allowTitle = true;

  @Override
  public void onPrepareToShow() {
    setLoadingState(false);
  }

  @Override
  public void onConsentStatusChecked(boolean isRequired) {
    setLoadingState(false);
  }

  @Override
  public void onNotificationPermissionGranted() {
    checkNotificationPermission();
  }

  /**
   * Each of these three overrides returns one of the constant true fields above, so all three
   * features are always on.
   */
  @Override
  public boolean isConsentRequired() {
    return allowBack;
  }

  @Override
  public boolean notificationsEnabled() {
    return allowSwipe;
  }

  @Override
  public boolean isInAppEnabled() {
    return allowTitle;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_main);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
    if (actionBar2 != null) {
      actionBar2.setDisplayShowHomeEnabled(false);
    }
    // Tab setup only runs when the layout contains a pager; setLoadingState falls back to the
    // content view for the same reason.
    ViewPager pager = findViewById(ViewIds.view_pager);
    if (pager != null) {
      BottomNavigationView navigation = findViewById(ViewIds.bottom_navigation);
      // Menu item ids are kept in menu order, so index n is the id for tab n. Both listeners below
      // depend on this ordering.
      List<Integer> menuItemIds = SequencesKt.toList(SequencesKt.map(MenuKt.getChildren(navigation.getMenu()), MenuIdMapper.INSTANCE));
      // With three pages, a limit of two keeps every tab's fragment alive whichever page is shown.
      pager.setOffscreenPageLimit(2);
      pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
      pager.setPageMargin(getResources().getDimensionPixelSize(DimenIds.page_margin));
      pager.setPageMarginDrawable(DrawableIds.page_margin);
      pager.addOnPageChangeListener(new PageChangeListener(navigation, menuItemIds));
      navigation.setOnNavigationItemSelectedListener((menuItem) ->
          selectTab(pager, menuItemIds, menuItem)
      );
    }

    CrashReporter crashReporter = CrashReporter.INSTANCE;
    // The launch counter is incremented before the rate check. Any exception from either step goes
    // to the crash reporter, so onCreate still finishes and the result list is still sent.
    try {
      AppPreferences preferences = AppHolder.getInstance().getPreferences();
      preferences.setLaunchCount(preferences.getLaunchCount() + 1);
      RateManager.show$default(BaseApplication.Companion.getRateManager(), "applaunch",
            this, AppHolder.getInstance().getSortOrder(), false, null, 16, null);
    } catch (Exception e) {
      crashReporter.report(e);
    }
    ProblemAppsBaseApp.COMPANION.getApi().trySendResultListNow();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(MenuIds.main, menu);
    MenuItemsKt.addMenuItem$default(menu, "Ad Inspector", 0, AdInspectorAction.INSTANCE, 2, null);

    // Declared as a local class so it can capture this activity, which consumePurchases needs,
    // unlike the stateless singleton actions.
    final class ConsumePurchasesAction extends Lambda implements Function0 {
      public ConsumePurchasesAction() {
        super(0);
      }
      public final void consumePurchases() {
        ((BillingManager) BaseApplication.Companion.getBillingManager()).consumePurchases(MainActivity.this);
      }
      @Override
      public Object invoke() {
        this.consumePurchases();
        return Unit.INSTANCE;
      }
    }

    MenuItemsKt.addMenuItem$default(menu, "Consume purchases", 0, new ConsumePurchasesAction(), 2, null);
    MenuItemsKt.addMenuItem$default(menu, "Reset CMP", 0, ResetCmpAction.INSTANCE, 2, null);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the about, store and home items are handled here. Any other id goes to the superclass,
    // whose answer is returned.
    boolean handled = true;
    if (item.getItemId() == ViewIds.menu_about) {
      showConsentForm();
    } else if (item.getItemId() == ViewIds.menu_store) {
      startActivity(new Intent(this, StoreActivity.class));
    } else if (item.getItemId() == ViewIds.menu_home) {
      startActivity(AppHolder.getInstance().createHomeIntent(this));
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onStart() {
    super.onStart();
    checkNotificationPermission();
  }

  /**
   * Shows either the content view or the loading view and hides the other. Every caller in this
   * class passes false, so the content becomes visible.
   */
  public final void setLoadingState(boolean isLoading) {
    View contentView = findViewById(ViewIds.view_pager);
    if (contentView == null) {
      contentView = findViewById(ViewIds.content);
    }
    View loadingView = findViewById(ViewIds.loading);
    contentView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
  }

  public final void checkNotificationPermission() {
    // The cache is cleared on every call, but data is refreshed only when POST_NOTIFICATIONS is
    // granted. The check runs on each onStart and again once the permission is granted.
    AppHolder.getInstance().clearCache();
    if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") ==
         PackageManager.PERMISSION_GRANTED) {
      AppHolder.getInstance().refresh();
    }
  }

  public static boolean selectTab(ViewPager pager, List itemIds, MenuItem menuItem) {
    // Moves the pager to the index of the chosen item's id in the list built in onCreate. It
    // returns true so the navigation bar marks the item as selected.
    pager.setCurrentItem(itemIds.indexOf(menuItem.getItemId()));
    return true;
  }

  public final void showConsentForm() {
    // The panel is registered as a listener on the app holder before the about page is opened with
    // the current tier.
    AppPromoPanel panel = new AppPromoPanel(this);
    AppHolder.getInstance().addListener(panel);
    AppPromoPanel.openAboutPage$default(panel, AppHolder.getInstance().getTier(), false, 2, null);
  }

  // --- Nested classes ---
  public final class TabsAdapter extends
      FragmentPagerAdapter {
    
    @Override
    public int getCount() {
      // Fixed at three, so getItem and getPageTitle must handle positions 0, 1 and 2.
      return 3;
    }

    /**
     * Position 0 is daily problems, 1 is packs and 2 is progress mode; any other position throws.
     */
    @Override
    public Fragment getItem(int position) {
      BusFragment fragment;
      if (position != 0) {
        if (position != 1) {
          if (position != 2) {
            throw new RuntimeException();
          }
          fragment = StartProgressModeFragment.Companion.create();
        } else {
          fragment = PackListFragment.Companion.create();
        }
      } else {
        fragment = DailyProblemsFragment.Companion.newInstance();
      }
      return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      CharSequence title;
      if (position != 0) {
        if (position != 1) {
          if (position != 2) {
            // Positions outside 0 to 2 fall back to the superclass title instead of throwing as
            // getItem does.
            title = super.getPageTitle(position);
          } else {
            title = MainActivity.this.getString(StringIds.tab_progress_mode);
          }
        } else {
          title = MainActivity.this.getString(StringIds.tab_packs);
        }
      } else {
        title = MainActivity.this.getString(StringIds.tab_daily_problems);
      }
      return title;
    }

    public TabsAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
      super(fragmentManager);
    }
  }

  public static final class AdInspectorAction extends Lambda implements Function0 {

      public static final AdInspectorAction INSTANCE = new AdInspectorAction();

      /**
       * Delegates to the application instance and holds no state, so the single shared INSTANCE
       * serves every menu.
       */
      public final void openAdInspector() {
        BaseApplication.Companion.getInstance().openAdInspector();
      }

      @Override
      public Object invoke() {
        this.openAdInspector();
        return Unit.INSTANCE;
      }

      public AdInspectorAction() {
        super(0);
      }
  }

  public static final class MenuIdMapper extends Lambda<Integer> implements Function1<MenuItem, Integer> {

      public static final MenuIdMapper INSTANCE = new MenuIdMapper();

      /**
       * Maps each menu item to its id while the tab id list is built in onCreate.
       */
      @Override
      public final Integer invoke(MenuItem it) {
        return it.getItemId();
      }

      public MenuIdMapper() {
        super(1);
      }
  }

  /**
   * Listener that synchronizes bottom navigation with ViewPager
   */
  public static final class PageChangeListener implements ViewPager.OnPageChangeListener {

      public final BottomNavigationView navigationView;
      public final List<Integer> itemIds;

      public PageChangeListener(BottomNavigationView navigationView, List<Integer> itemIds) {
        this.navigationView = navigationView;
        this.itemIds = itemIds;
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        // Looks up the menu id for the new page, so the menu needs at least as many items as the
        // adapter has pages, or get throws.
        navigationView.setSelectedItemId(itemIds.get(position));
      }
  }

  public static final class ResetCmpAction extends Lambda implements Function0 {

      public static final ResetCmpAction INSTANCE = new ResetCmpAction();

      public final void resetCmp() {
        // The consent manager may be null, in which case nothing is reset.
        CmpManager cmpManager = BaseApplication.Companion.getCmpManager();
        if (cmpManager != null) {
          cmpManager.reset();
        }
      }

      @Override
      public Object invoke() {
        this.resetCmp();
        return Unit.INSTANCE;
      }

      public ResetCmpAction() {
        super(0);
      }
  }
}
