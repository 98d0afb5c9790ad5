/*
 * Robolectric tests of the store: which packs and extensions it offers, that a buy only sends a
 * request to StoreService, and that a grant followed by a refresh of the manager makes a pack
 * owned on the Packs tab, in the store and in the pack browser. openStore and closeStore move the
 * main and store controllers through the lifecycle order of going to another screen and back.
 * requests, shown, row, packsTab and openProblems read the outcome. forgetPurchases runs after
 * every test and clears the grants and request log kept in the StoreService singleton.
 */
package net.zalneza.problemappslib.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.core2.BaseApplication;
import app.packs.ViewIds;
import billing.StoreService;
import java.util.ArrayList;
import java.util.List;
import net.zalneza.problemappslib.go.ui.CalvidorBrowserActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    // The billing stand-in outlives one test's application: give back what a test was granted.
    @After
    public void forgetPurchases() {
        // Both steps are needed: consumeAll takes back the grants, and clearing the list drops the
        // requests logged by this test.
        StoreService.INSTANCE.consumeAll();
        StoreService.INSTANCE.purchaseRequests.clear();
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    // The store as the Packs tab's store button opens it; the main screen goes to the background.
    static ActivityController<StoreActivity> openStore(ActivityController<MainActivity> main) {
        main.get().findViewById(ViewIds.storeButton).performClick();
        Intent intent = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen pauses before the store is set up, and stops only after the store is
        // resumed, as the platform orders a switch between two activities.
        main.pause();
        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class, intent).setup();
        main.stop();
        idle();
        return store;
    }

    // Back from the store to the main screen.
    static void closeStore(ActivityController<StoreActivity> store, ActivityController<MainActivity> main) {
        // The reverse order: the store pauses, the main screen restarts and resumes, then the
        // store stops and is destroyed.
        store.pause();
        main.restart().resume();
        store.stop().destroy();
        idle();
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    // The texts a user sees: shown text views only.
    static List<String> shown(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : MainScreenTest.find(root, TextView.class, new ArrayList<>())) {
            // isShown is true only if this view and all its ancestors are visible, so text in
            // sections that are GONE is left out.
            if (view.isShown()) texts.add(view.getText().toString());
        }
        return texts;
    }

    // What billing was asked to sell. EventBus.getDefault() outlives a test's application, so
    // screens that earlier tests left started hand the same request on again: count each once.
    static List<String> requests() {
        // LinkedHashSet drops repeats but keeps first-seen order; for example [pack_2, pack_2,
        // all_packs] becomes [pack_2, all_packs]. A request a test itself repeats is also counted
        // once.
        return new ArrayList<>(new java.util.LinkedHashSet<>(StoreService.INSTANCE.purchaseRequests));
    }

    static RecyclerView packList(StoreActivity store) {
        return store.findViewById(ViewIds.PACK_LIST);
    }

    // The store row of a pack, found by its title.
    static View row(StoreActivity store, String title) {
        // Returns the first pack container whose TITLE text matches, or null, which makes the
        // caller fail on its next call.
        for (View container : MainScreenTest.find(packList(store), View.class, new ArrayList<>())) {
            if (container.getId() == ViewIds.PACK_CONTAINER
                    && title.contentEquals(((TextView) container.findViewById(ViewIds.TITLE)).getText())) {
                return container;
            }
        }
        return null;
    }

    static List<String> packsTab(MainActivity main) {
        // The first ListView under the main window is the Packs tab's list. Each row is built with
        // getView, so packs scrolled off screen are listed too.
        ListView list = MainScreenTest.find(main.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(ViewIds.title)).getText().toString());
        }
        return titles;
    }

    // How many of the pack's problems the pack browser, opened as the app opens it, shows unlocked.
    static int openProblems(String key) {
        // The intent comes from AppHolder's own createPreviewIntent, so the browser opens the way
        // the app opens it.
        Intent browse = app.packs.AppHolder.getInstance().createPreviewIntent(
                org.robolectric.RuntimeEnvironment.getApplication(),
                app.packs.AppHolder.getInstance().getCatalog().findByKey(key));
        CalvidorBrowserActivity browser = Robolectric.buildActivity(CalvidorBrowserActivity.class, browse).setup().get();
        GridView grid = MainScreenTest.find(browser.getWindow().getDecorView(), GridView.class, new ArrayList<>()).get(0);
        int open = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A problem counts as open whenever its lock overlay is not VISIBLE, that is GONE or
            // INVISIBLE.
            if (grid.getAdapter().getView(i, null, grid).findViewById(app.calvidor.R.id.lock_overlay).getVisibility() != View.VISIBLE) open++;
        }
        return open;
    }

    static boolean secondProblemLocked(String key) {
        // A count below two is taken to mean the pack's second problem is locked.
        return openProblems(key) < 2;
    }

    @Test
    public void theStoreOffersThePacksForSaleUnderTheUpsell() {
        StoreActivity store = openStore(startMain()).get();
        List<String> tabs = MainScreenTest.texts(store.findViewById(ViewIds.TABS));
        assertEquals(List.of("Packs", "Extensions"), tabs);
        List<String> offered = shown(packList(store));
        // The upsell row comes first, then the packs not owned yet in catalog order; the free Pack
        // 1 is absent.
        assertEquals(List.of("Get all packs", "Every pack at once", "Save 40%", "Buy",
                "Pack 2: Edges", "(10 kyu)", "4 problems", "Tier 2", "Buy",
                "Pack 3: Center", "(5 kyu)", "4 problems", "Tier 3", "Buy"), offered);
        assertEquals(View.GONE, store.findViewById(ViewIds.RESTORE_BUTTON).getVisibility());

        row(store, "Pack 3: Center").performClick();
        // Clicking a row opens the pack browser as a preview, with the pack key in the TBA_A
        // extra.
        Intent preview = Shadows.shadowOf(store).getNextStartedActivity();
        assertEquals(CalvidorBrowserActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("pack_3", preview.getStringExtra(CalvidorBrowserActivity.TBA_A));
    }

    @Test
    public void aBuyRequestReachesBillingAndBuysNothing() {
        StoreActivity store = openStore(startMain()).get();
        row(store, "Pack 2: Edges").findViewById(ViewIds.PRIMARY_BUTTON).performClick();
        // findViewById on the list returns the first SECONDARY_BUTTON in tree order, which the
        // all_packs request shows belongs to the upsell row.
        packList(store).findViewById(ViewIds.SECONDARY_BUTTON).performClick();
        idle();
        assertEquals(List.of("pack_2", "all_packs"), requests());
        // A request alone buys nothing: no purchase is counted and the pack stays locked.
        assertFalse(BaseApplication.Companion.getGdprManager().isPurchased("pack_2"));
        assertEquals(0, BaseApplication.Companion.getGdprManager().getCount());
        assertTrue(shown(packList(store)).containsAll(List.of("Get all packs", "Pack 2: Edges", "Pack 3: Center")));
        assertTrue(secondProblemLocked("pack_2"));
    }

    @Test
    public void aGrantedPackIsOwnedEverywhereUntilPurchasesAreConsumed() {
        ActivityController<MainActivity> main = startMain();
        ActivityController<StoreActivity> store = openStore(main);
        StoreService.INSTANCE.grant("pack_2");
        // A grant only takes effect after refresh; idle then delivers the update to the open
        // store.
        BaseApplication.Companion.getGdprManager().refresh();
        idle();
        List<String> offered = shown(packList(store.get()));
        assertFalse(offered.contains("Pack 2: Edges"));
        assertTrue(offered.containsAll(List.of("Get all packs", "Pack 3: Center")));
        closeStore(store, main);
        // Once owned, Pack 2 appears on the Packs tab between Pack 1 and the vital points pack.
        assertEquals(List.of("Pack 1: Corners", "Pack 2: Edges", "Vital points"), packsTab(main.get()));
        assertFalse(secondProblemLocked("pack_2"));
        assertTrue(secondProblemLocked("pack_3"));

        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(main.get());
        main.get().onCreateOptionsMenu(menu);
        MenuItem consume = null;
        for (int i = 0; i < menu.size(); i++) {
            if ("Consume purchases".contentEquals(menu.getItem(i).getTitle())) consume = menu.getItem(i);
        }
        // The consume item is found by its title, as MainScreenTest finds the reset item, and
        // taking the purchase back locks Pack 2 again.
        assertTrue(menu.performItemAction(consume, 0));
        idle();
        assertEquals(List.of("Pack 1: Corners", "Vital points"), packsTab(main.get()));
        assertTrue(secondProblemLocked("pack_2"));
        assertTrue(shown(packList(openStore(main).get())).contains("Pack 2: Edges"));
    }

    @Test
    public void anExtensionRowShowsItsStepsAndAsksBillingForTheNextOne() {
        // The extension is free: its base problems are open, those of its steps locked
        ActivityController<MainActivity> main = startMain();
        assertTrue(MainScreenTest.texts(main.get().getWindow().getDecorView()).contains("3 problems"));
        assertEquals(3, openProblems("sample_vital_points"));
        StoreActivity store = openStore(main).get();
        ListView list = MainScreenTest.find(store.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // The row texts are the extension's name, its rank, its next step and its progress in
        // steps owned over steps total.
        assertEquals(List.of("+3 Vital points", "9 kyu", "Level 3: Vital points", "0 / 2 solved"), MainScreenTest.texts(list.getAdapter().getView(0, null, list)));
        // Clicking the row asks billing for the next step not yet owned, here the first one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(List.of("vital_points_1"), requests());

        // A bought step counts, and the row offers the next one
        StoreService.INSTANCE.grant("vital_points_1");
        BaseApplication.Companion.getGdprManager().refresh();
        idle();
        // Index 3 is the progress text. Owning one step also opens its three problems on the tab
        // and in the browser.
        assertEquals("1 / 2 solved", MainScreenTest.texts(list.getAdapter().getView(0, null, list)).get(3));
        assertTrue(MainScreenTest.texts(MainScreenTest.start().getWindow().getDecorView()).contains("6 problems"));
        assertEquals(6, openProblems("sample_vital_points"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(List.of("vital_points_1", "vital_points_2"), requests());

        StoreService.INSTANCE.grant("all_packs");
        BaseApplication.Companion.getGdprManager().refresh();
        idle();
        // all_packs completes the extension: the row shows "Completed", is disabled, and all nine
        // problems open.
        assertEquals(List.of("+3 Vital points", "9 kyu", "Completed", "2 / 2 solved"), MainScreenTest.texts(list.getAdapter().getView(0, null, list)));
        assertFalse(list.getAdapter().isEnabled(0));
        assertEquals(9, openProblems("sample_vital_points"));
    }

    @Test
    public void theUpsellEndsOnceEveryPackWasBoughtOneByOne() {
        StoreActivity store = openStore(startMain()).get();
        // Buying both remaining packs one by one must end the upsell just as all_packs does.
        for (String key : List.of("pack_2", "pack_3")) StoreService.INSTANCE.grant(key);
        BaseApplication.Companion.getGdprManager().refresh();
        idle();
        // The parent is read so the empty message shown beside the list is included.
        assertEquals(List.of("No packs to buy"), shown((View) packList(store).getParent()));
    }

    @Test
    public void allPacksEndsTheUpsellAndRemoveAllAdsTheAds() {
        ActivityController<MainActivity> main = startMain();
        ActivityController<StoreActivity> store = openStore(main);
        StoreService.INSTANCE.grant("all_packs");
        BaseApplication.Companion.getGdprManager().refresh();
        idle();
        assertEquals(List.of("No packs to buy"), shown((View) packList(store.get()).getParent()));
        closeStore(store, main);
        assertEquals(List.of("Pack 1: Corners", "Pack 2: Edges", "Vital points", "Pack 3: Center"), packsTab(main.get()));
        // With every pack owned, the Packs tab hides its store button.
        assertEquals(View.GONE, main.get().findViewById(ViewIds.storeButton).getVisibility());
        assertFalse(secondProblemLocked("pack_3"));
        // all_packs does not remove ads; the remove_all_ads grant does, and it is visible right
        // after refresh without an idle.
        assertFalse(BaseApplication.Companion.isRemoveAllAds());

        StoreService.INSTANCE.grant("remove_all_ads");
        BaseApplication.Companion.getGdprManager().refresh();
        assertTrue(BaseApplication.Companion.isRemoveAllAds());
    }
}
