/*
 * Robolectric tests that drive the problem board's options menu, note dialog and settings screen,
 * then check the effects on the bookmark database, a local report server, the board controller and
 * the drawn colours. openBoard builds a board activity from an intent. menu inflates its options
 * into a detached MenuBuilder, so each test looks items up by id and calls onOptionsItemSelected
 * itself. Results that arrive through posted work are awaited with waitFor, which keeps running
 * the main looper until a condition holds. Tests that send notes start a ReplacementServer on its
 * default port and stop it in finally, so the next test can bind the same port.
 */
package app.calvidor.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import app.calvidor.ViewIds;
import app.packs.AppHolder;
import app.theme.ThemeSettings;
import com.android.internal.view.menu.MenuBuilder;
import java.util.function.BooleanSupplier;
import net.zalneza.android.calvidor_workshop.SettingsActivity;
import net.zalneza.problemappslib.go.ui.CalvidorBoardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class BoardMenuTest {
    // The board on the free pack's first problem, as the pack browser opens it.
    static CalvidorBoardActivity openBoard() {
        // The three extras are read by the board activity when it is created, so they must be on
        // the intent before the activity is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalvidorBoardActivity.class)
                .putExtra("net.lrstudio.android.go.BTBA_B", "sample_1")
                .putExtra("net.lrstudio.android.go.BTBA_E", -1)
                .putExtra("net.lrstudio.android.go.BTBA_F", 0);
        // setup runs the activity through create, start and resume, so the board is laid out and
        // its menu can be inflated right away.
        CalvidorBoardActivity board = Robolectric.buildActivity(CalvidorBoardActivity.class, intent).setup().get();
        // Running the main looper with no clock advance executes tasks posted during startup, so
        // callers see a fully loaded problem.
        DailyBoardTest.idle(0);
        return board;
    }

    public static MenuBuilder menu(Activity activity) {
        // Every call builds a new menu, and titles changed later show only on the instance that is
        // kept, so a test watching a title must hold on to one menu.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, running due main-looper
        // tasks between checks so that results posted from other threads land.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition still fails after the last poll, this assertion fails the test without
        // a message.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void bookmarkTogglesOnAndOff() throws Exception {
        CalvidorBoardActivity board = openBoard();
        // One menu instance is kept for both toggles so that its bookmark item's title can be
        // watched as it flips.
        MenuBuilder menu = menu(board);
        board.onOptionsItemSelected(menu.findItem(ViewIds.BOOKMARK_MENU));
        waitFor(() -> AppHolder.getInstance().getBookmarkDatabase().hasBookmark(1, 0));
        waitFor(() -> "Remove bookmark".contentEquals(menu.findItem(ViewIds.BOOKMARK_MENU).getTitle()));
        assertEquals("Problem bookmarked", ShadowToast.getTextOfLatestToast());
        // The second selection of the same item removes the bookmark, and the title goes back to
        // its first text.
        board.onOptionsItemSelected(menu.findItem(ViewIds.BOOKMARK_MENU));
        waitFor(() -> !AppHolder.getInstance().getBookmarkDatabase().hasBookmark(1, 0));
        waitFor(() -> "Bookmark".contentEquals(menu.findItem(ViewIds.BOOKMARK_MENU).getTitle()));
    }

    static void sendNote(Activity board, String text) {
        board.onOptionsItemSelected(menu(board).findItem(ViewIds.ADD_NOTE_MENU));
        // The add-note item opens an AlertDialog; the latest dialog shown is taken to be that one.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.NOTE_EDIT_TEXT)).setText(text);
        // Pressing the positive button sends the typed text as a report.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNoteReachesTheReportServerOnce() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            CalvidorBoardActivity board = openBoard();
            sendNote(board, "The second line is wrong");
            waitFor(() -> server.reports.size() == 1);
            assertEquals("The second line is wrong", server.reports.get(0).body);
            // The report's path carries the pack and problem number given by the intent extras in
            // openBoard.
            assertTrue(server.reports.get(0).path.contains("sku=sample_1&num=0"));
            // Once the problem is recorded as reported, the second reportAsync below must send
            // nothing.
            waitFor(() -> new app.packs.ProblemReporter(board).isProblemReported("sample_1", 0));
            board.getSessionListener().reportAsync("sample_1", 0, "again");
            // A fixed sleep is used because the check is that nothing arrives, and there is no
            // condition to wait for.
            Thread.sleep(300);
            assertEquals(1, server.reports.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNoteOnADailyProblemNamesItsPackAndItsNumberThere() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            Activity board = DailyBoardTest.openFirstDaily(Robolectric.buildActivity(net.zalneza.problemappslib.ui.MainActivity.class).setup().get());
            // Read before the note is sent, so the expected path uses the same problem the board
            // shows.
            int number = BaseCalvidorBoardActivity.Companion.getCurrentGame().getNumber();
            sendNote(board, "Too easy");
            waitFor(() -> server.reports.size() == 1);
            // A daily problem is reported under pack sample_1 with its number in that pack.
            assertTrue(server.reports.get(0).path.contains("sku=sample_1&num=" + number));
        } finally {
            server.stop();
        }
    }

    @Test
    public void settingsChangeTheStonesTheSoundAndTheDarkMode() {
        CalvidorBoardActivity board = openBoard();
        board.onOptionsItemSelected(menu(board).findItem(ViewIds.SETTINGS_MENU));
        // The settings screen is opened for a result, so the request holds both the code the board
        // expects back and the intent that builds SettingsActivity.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = Shadows.shadowOf(board).getNextStartedActivityForResult();
        assertEquals(501, request.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        ((ListPreference) settings.findPreference("calvidorColorPref")).setValue("white");
        ((CheckBoxPreference) settings.findPreference("enableSound")).setChecked(false);
        // At least two entries must exist so that a dark choice is available.
        ListPreference darkMode = (ListPreference) settings.findPreference("theme");
        assertTrue(darkMode.getEntries().length >= 2);
        // The listener is called directly because setValue on a ListPreference does not invoke the
        // change listener, and the theme mode is applied only there.
        darkMode.getOnPreferenceChangeListener().onPreferenceChange(darkMode, "dark");
        assertEquals(2, ThemeSettings.getMode());

        // Returning RESULT_OK under the same request is what makes the board reread its sound and
        // colour preferences.
        Shadows.shadowOf(board).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(board.getController().soundEnabled);
        board.findViewById(ViewIds.NEXT_BUTTON).performClick();
        // The changed stone colour preference is expected to show in the next problem's subtitle.
        assertEquals("White to play", board.getActionBar().getSubtitle().toString());
    }

    // The board screen drawn; the colours around the board (below its description), of a button
    // and of the strip behind the buttons, each as its mean of red, green and blue.
    static int[] shades(Activity board, String png) throws Exception {
        View root = board.getWindow().getDecorView();
        // ARGB_8888 keeps full channel values, so the sampled shades are exact.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        board.findViewById(ViewIds.DESCRIPTION_VIEW).getLocationInWindow(at);
        // Two pixels in from the description view's top-left corner, just inside it, where the
        // surrounding background colour shows.
        int around = bitmap.getPixel(at[0] + 2, at[1] + 2);
        View next = board.findViewById(ViewIds.NEXT_BUTTON);
        next.getLocationInWindow(at);
        // Sampled at one eighth of the width and half the height, inside the button's face and
        // away from its centre.
        int button = bitmap.getPixel(at[0] + next.getWidth() / 8, at[1] + next.getHeight() / 2);
        ((View) next.getParent()).getLocationInWindow(at);
        // One pixel inside the top-left corner of the button's parent, the strip behind the
        // buttons.
        int strip = bitmap.getPixel(at[0] + 1, at[1] + 1);
        // Integer mean of the three channels with alpha ignored; for example, a pixel of (250,
        // 240, 230) gives 720 / 3 = 240.
        return new int[]{(Color.red(around) + Color.green(around) + Color.blue(around)) / 3,
                (Color.red(button) + Color.green(button) + Color.blue(button)) / 3,
                (Color.red(strip) + Color.green(strip) + Color.blue(strip)) / 3};
    }

    /**
     * Native graphics mode makes Robolectric actually rasterise views, so getPixel returns the
     * drawn colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNightBoardThemeAndDarkModeDarkenTheBoardScreen() throws Exception {
        int[] light = shades(openBoard(), "board_light.png");
        // In the default theme the surroundings and the button are light, and the strip matches
        // the surroundings.
        assertTrue(light[0] > 160 && light[1] > 160);
        assertEquals(light[0], light[2]);

        CalvidorBoardActivity board = openBoard();
        board.onOptionsItemSelected(menu(board).findItem(ViewIds.SETTINGS_MENU));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = Shadows.shadowOf(board).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        ((ListPreference) settings.findPreference("themePref")).setValue("blackwhite_night");
        // The theme preference is read when a board is created, so a fresh board is opened after
        // each change.
        int[] night = shades(openBoard(), "board_night.png");
        assertTrue(night[0] < 80 && night[1] < 128);
        assertEquals(night[0], night[2]);

        ((ListPreference) settings.findPreference("themePref")).setValue("standard");
        ListPreference darkMode = (ListPreference) settings.findPreference("theme");
        darkMode.getOnPreferenceChangeListener().onPreferenceChange(darkMode, "dark");
        // The qualifier makes resources resolve to their night variants, as the device would in
        // dark mode.
        RuntimeEnvironment.setQualifiers("+night");
        int[] dark = shades(openBoard(), "board_dark.png");
        assertTrue(dark[0] < 80 && dark[1] < 128);
        assertEquals(dark[0], dark[2]);
    }
}
