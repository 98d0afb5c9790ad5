/*
 * Tests for bookmarks: toggling them from the board menu, listing and opening them, editing a note
 * and deleting, plus delete-all and its analytics events. Selection works through the activity's
 * currentTask action mode, which a long click starts and which ends when no row is left checked.
 * Database work finishes off the main thread, so results are polled with until(). openWith() fills
 * the database directly before the activity is built.
 */
package net.zalneza.problemappslib.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import app.calvidor.ui.BaseCalvidorBoardActivity;
import app.calvidor.ui.DailyBoardTest;
import app.model.Bookmark;
import app.packs.AppHolder;
import app.packs.R;
import app.packs.ViewIds;
import com.android.internal.view.menu.MenuBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import net.zalneza.problemappslib.go.ui.CalvidorBoardActivity;
import net.zalneza.problemappslib.go.ui.CalvidorBrowserActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    // Database work runs on the IO dispatcher: wait for it, then let the main thread finish.
    static void until(BooleanSupplier done) throws InterruptedException {
        // Checks first and then polls up to 200 times, sleeping 10 ms and idling the main looper
        // each time, which is about 2 s at most. The final assertion fails the test if the
        // condition never becomes true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * onCreatePanelMenu for the options panel goes through the activity's onCreateOptionsMenu. The
     * menu is returned and kept so that later title changes can be read from it.
     */
    static Menu optionsMenu(android.app.Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    static void select(android.app.Activity activity, Menu menu, int id) {
        // Also asserts that the activity handled the selection.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
    }

    static ListView list(BookmarksActivity activity) {
        // Idles first so that pending adapter changes are applied before the list is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.list);
    }

    static String rowText(ListView list, int position) {
        // The first text of a row is the pack and problem title, or the note once one is set.
        return MainScreenTest.texts(list.getChildAt(position)).get(0);
    }

    @Test
    public void bookmarksFromTheBoardAreListedOpenedEditedAndDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView packs = MainScreenTest.find(main.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
        CalvidorBrowserActivity browser = Robolectric.buildActivity(CalvidorBrowserActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = MainScreenTest.find(browser.getWindow().getDecorView(), GridView.class, new ArrayList<>()).get(0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        CalvidorBoardActivity board = Robolectric.buildActivity(CalvidorBoardActivity.class, Shadows.shadowOf(browser).getNextStartedActivity()).setup().get();
        DailyBoardTest.idle(0);
        Menu boardMenu = optionsMenu(board);
        // The item title switches between "Bookmark" and "Remove bookmark" once the database write
        // is done. NEXT shows the unbookmarked next problem, which is then bookmarked too.
        select(board, boardMenu, app.calvidor.ViewIds.BOOKMARK_MENU);
        until(() -> "Remove bookmark".contentEquals(boardMenu.findItem(app.calvidor.ViewIds.BOOKMARK_MENU).getTitle()));
        board.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        until(() -> "Bookmark".contentEquals(boardMenu.findItem(app.calvidor.ViewIds.BOOKMARK_MENU).getTitle()));
        select(board, boardMenu, app.calvidor.ViewIds.BOOKMARK_MENU);
        until(() -> "Remove bookmark".contentEquals(boardMenu.findItem(app.calvidor.ViewIds.BOOKMARK_MENU).getTitle()));

        main.<androidx.viewpager.widget.ViewPager>findViewById(ViewIds.view_pager).setCurrentItem(1);
        select(main, optionsMenu(main), ViewIds.actionBookmarks);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, open).setup().get();
        ListView list = list(bookmarks);
        String pack = AppHolder.getInstance().getCatalog().findByKey("sample_1").getTitle(bookmarks);
        assertEquals(2, list.getCount());
        // Cell 1 opens the problem whose number is 1, which is listed as "problem 2", so the rows
        // count from one. Opening row 0 gives number 1 again.
        assertEquals(pack + ", problem 2", rowText(list, 0));
        assertEquals(pack + ", problem 3", rowText(list, 1));

        list.getChildAt(0).performClick();
        CalvidorBoardActivity opened = Robolectric.buildActivity(CalvidorBoardActivity.class, Shadows.shadowOf(bookmarks).getNextStartedActivity()).setup().get();
        DailyBoardTest.idle(0);
        assertEquals(1, BaseCalvidorBoardActivity.Companion.getCurrentGame().getNumber());
        assertTrue(opened.getProblemCursor().hasNext());
        Menu openedMenu = optionsMenu(opened);
        until(() -> "Remove bookmark".contentEquals(openedMenu.findItem(app.calvidor.ViewIds.BOOKMARK_MENU).getTitle()));

        // A long click checks the row and colours it with bookmark_checked.
        list.getChildAt(1).performLongClick();
        assertTrue(((android.widget.Checkable) list.getChildAt(1)).isChecked());
        assertEquals(bookmarks.getColor(R.color.bookmark_checked), ((ColorDrawable) list.getChildAt(1).getBackground().getCurrent()).getColor());
        // Edit opens a dialog, and its positive button saves the note. The row then shows the note
        // and the selection has ended.
        bookmarks.currentTask.getMenu().performIdentifierAction(ViewIds.menuEditChecked, 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(ViewIds.editNote)).setText("Try the hane");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = list(bookmarks);
        assertEquals("Try the hane", rowText(list, 1));
        assertFalse(((android.widget.Checkable) list.getChildAt(1)).isChecked());

        // Deleting one checked row shows a toast and logs a count of 1. The edited bookmark is the
        // one left.
        list.getChildAt(0).performLongClick();
        bookmarks.currentTask.getMenu().performIdentifierAction(ViewIds.menuDeleteChecked, 0);
        assertEquals("1 bookmarks deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lastEvent("bookmarks_delete_checked").getInt("count"));
        list = list(bookmarks);
        assertEquals(1, list.getCount());
        assertEquals("Try the hane", rowText(list, 0));

        // Delete-all asks for confirmation first. After the list empties, the empty view is shown
        // and the event is logged.
        select(bookmarks, optionsMenu(bookmarks), ViewIds.menuDeleteAll);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list(bookmarks).getCount() == 0);
        assertEquals(View.VISIBLE, bookmarks.findViewById(android.R.id.empty).getVisibility());
        assertTrue(analytics().events.contains("bookmarks_delete_all"));
    }

    static FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The events and eventParams lists are read at the same index, so the last entry with this
     * name gives its own parameters.
     */
    static Bundle lastEvent(String name) {
        int i = analytics().events.lastIndexOf(name);
        assertTrue(i >= 0);
        return analytics().eventParams.get(i);
    }

    // Bookmarks as the board's menu adds them.
    static BookmarksActivity openWith(int... problems) {
        // Each problem of pack sample_1 is bookmarked with the current time, empty strings and 0.
        // Every add must succeed, and then the activity is built without an intent.
        int pack = AppHolder.getInstance().getCatalog().findByKey("sample_1").getId();
        for (int problem : problems) {
            assertTrue(AppHolder.getInstance().getBookmarkDatabase().addBookmark(new Bookmark(System.currentTimeMillis(), pack, problem, "", "", 0)));
        }
        return Robolectric.buildActivity(BookmarksActivity.class).setup().get();
    }

    @Test
    public void editIsOfferedForOneSelectedRowAndDeselectingTheLastEndsTheSelection() {
        BookmarksActivity bookmarks = openWith(0, 3);
        ListView list = list(bookmarks);
        list.getChildAt(0).performLongClick();
        // The title counts checked rows. Edit is offered only while exactly one row is checked.
        assertEquals("1 selected", bookmarks.currentTask.getTitle().toString());
        assertTrue(bookmarks.currentTask.getMenu().findItem(ViewIds.menuEditChecked).isVisible());
        list.getChildAt(1).performClick();
        assertEquals("2 selected", bookmarks.currentTask.getTitle().toString());
        assertFalse(bookmarks.currentTask.getMenu().findItem(ViewIds.menuEditChecked).isVisible());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Unchecking the last row ends the mode, and clicks made during selection did not open any
        // problem.
        assertNull(bookmarks.currentTask);
        assertFalse(((android.widget.Checkable) list.getChildAt(1)).isChecked());
        assertNull(Shadows.shadowOf(bookmarks).getNextStartedActivity());

        list.getChildAt(1).performClick();
        // Once the mode has ended, a click opens the board, with the problem number 3 as an extra.
        Intent open = Shadows.shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(CalvidorBoardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("net.lrstudio.android.go.BTBA_F", -1));
    }

    @Test
    public void editingABookmarkRemovedMeanwhileFailsAndDropsItsRow() {
        BookmarksActivity bookmarks = openWith(2);
        ListView list = list(bookmarks);
        list.getChildAt(0).performLongClick();
        bookmarks.currentTask.getMenu().performIdentifierAction(ViewIds.menuEditChecked, 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The bookmark is deleted while the dialog is open. Saving then fails: a toast appears,
        // the row is dropped and the database is empty.
        AppHolder.getInstance().getBookmarkDatabase().deleteBookmark(AppHolder.getInstance().getCatalog().findByKey("sample_1").getId(), 2);
        ((EditText) edit.findViewById(ViewIds.editNote)).setText("Ladder");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, list(bookmarks).getCount());
        assertEquals("Error while editing bookmark", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHolder.getInstance().getBookmarkDatabase().getBookmarks().isEmpty());
    }
}
