/*
 * Robolectric tests of the main activity: what its tabs show, the pager and bottom navigation
 * following each other, resetting a pack from the pack list's context menu, and the options menu's
 * items. The static helpers are also used by the other test classes in this package to open the
 * main screen and read what it shows. start builds the activity and drains the main looper, so
 * work posted during setup has run before anything is read. find walks a view tree and collects
 * views of one type, and texts turns those views into their strings.
 */
package net.zalneza.problemappslib.ui;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.packs.AppHolder;
import app.packs.ViewIds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;
import java.util.List;
import net.zalneza.problemappslib.go.views.CalvidorThumbnailView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * setup() takes the activity through create, start and resume. The idle that follows runs
     * every task queued on the main looper, so callers see the screen in its loaded state and not
     * half built.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pre-order walk: a view is added before its children, so the list follows tree order with
     * each parent ahead of its descendants. The same list is passed down and returned, so a caller
     * can pass a fresh ArrayList and use the result directly. A view that is not a ViewGroup ends
     * that branch.
     */
    public static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    // The main screen's tab of this type.
    public static <T extends android.app.Fragment> T tab(MainActivity activity, Class<T> type) {
        // Reads the platform fragment manager, not the support library one, and returns the first
        // fragment of the type. It returns null when no such fragment is attached, and callers use
        // the result without checking.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Hidden text views are included as well, unlike StoreTest.shown, so a test may see a
        // string the user cannot.
        for (TextView view : find(root, TextView.class, new ArrayList<>())) texts.add(view.getText().toString());
        return texts;
    }

    @Test
    public void tabsShowTheProblemsAndPacks() {
        MainActivity activity = start();
        View root = activity.getWindow().getDecorView();
        List<CalvidorThumbnailView> thumbnails = find(root, CalvidorThumbnailView.class, new ArrayList<>());
        assertEquals(6, thumbnails.size());
        // start is the only launch in this test, so exactly one launch must have been counted.
        assertEquals(1, AppHolder.getInstance().getPreferences().getLaunchCount());
        List<String> texts = texts(root);
        assertTrue(texts.contains("Easy"));
        assertTrue(texts.contains("Pack 1: Corners"));
        assertTrue(texts.contains("13 kyu"));
        assertTrue(texts.contains("7 problems selected"));
    }

    @Test
    public void pagerAndBottomNavigationStayInStep() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        BottomNavigationView navigation = activity.findViewById(ViewIds.bottom_navigation);
        ((ViewGroup) navigation).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The other direction: moving the pager to page 2 must check menu item 2 and uncheck item
        // 1.
        pager.setCurrentItem(2);
        assertTrue(navigation.getMenu().getItem(2).isChecked());
        assertFalse(navigation.getMenu().getItem(1).isChecked());
    }

    @Test
    public void resettingAPackClearsItsProgress() {
        MainActivity activity = start();
        // One recorded result for "sample_1" makes the first row show "25%". onResume is called by
        // hand so the list reloads what the repository now holds.
        AppHolder.getInstance().getRepository().recordResult("sample_1", 1, true);
        PackListFragment packs = tab(activity, PackListFragment.class);
        packs.onResume();
        ListView list = find(packs.getView(), ListView.class, new ArrayList<>()).get(0);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("25%"));
        // Builds a context menu directly, without a long press. The AdapterContextMenuInfo at
        // position 0 points the menu at the first row.
        ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        packs.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list, 0, 0));
        packs.onContextItemSelected(menu.findItem(ViewIds.actionReset));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the dialog's positive button starts the reset; idle lets the work it posts
        // finish before the flags and the row are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppHolder.getInstance().getRepository().getFlags("sample_1", 4)[1]);
        // getView with a null convertView builds a new row from the adapter's current data, so it
        // shows the reset progress without a relayout.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("0%"));
    }

    @Test
    public void menuOpensScreensAndRunsTheItemsAddedInCode() {
        MainActivity activity = start();
        // The menu is filled by the activity's own onCreateOptionsMenu, so it holds both the
        // inflated items and those the activity adds itself.
        com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(ViewIds.menu_store));
        // getNextStartedActivity removes each intent as it reads it, so each assertion checks the
        // intent started by the item selected just before it.
        assertEquals(StoreActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(ViewIds.menu_home));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(ViewIds.menu_about));
        assertEquals("net.zalneza.commonlib.helpers.AboutActivity", Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        android.view.MenuItem reset = null;
        // The reset item has no id from ViewIds, so it is found by its title; if no item matches,
        // reset stays null.
        for (int i = 0; i < menu.size(); i++) {
            if ("Reset CMP".contentEquals(menu.getItem(i).getTitle())) reset = menu.getItem(i);
        }
        app.consent.CmpManager consent = app.core2.BaseApplication.Companion.getCmpManager();
        // Answering first moves the status away from NotAsked, so its return to NotAsked proves
        // that the menu item reset it.
        consent.answer(true);
        assertTrue(menu.performItemAction(reset, 0));
        assertEquals(app.consent.ConsentStatus.NotAsked, consent.getStatus());
    }
}
