/*
 * Tests for the problem browser and board: opening a pack from the main list, solving a problem
 * and seeing it marked, opening problems from a pack file, a content URI and a folder of SGF
 * files, and the locking of a pack that is not owned. solve() plays the right moves on the current
 * game and is shared with other tests. records() and lrpFile() build a pack file from rows of the
 * shipped database. ReadOnlyDocuments serves that file through a content URI that only allows
 * reading.
 */
package net.zalneza.problemappslib.go.ui;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import app.calvidor.CalvidorGame;
import app.calvidor.ui.BaseCalvidorBoardActivity;
import app.calvidor.ui.DailyBoardTest;
import app.packs.AppHolder;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.zalneza.problemappslib.ui.MainActivity;
import net.zalneza.problemappslib.ui.MainScreenTest;
import net.zalneza.problemappslib.ui.PackListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import rules.ModeAttribute;

@RunWith(RobolectricTestRunner.class)
public class PackBrowserTest {
    /**
     * Plays at most 10 moves while the game is still to play, taking each right move from
     * DailyBoardTest and selecting its min and max. The cap ends the loop if the status never
     * changes. Callers check the status afterwards, so an unsolved game fails there.
     */
    public static void solve(BaseCalvidorBoardActivity board) {
        CalvidorGame game = BaseCalvidorBoardActivity.Companion.getCurrentGame();
        for (int i = 0; i < 10 && game.getStatus() == CalvidorGame.STATUS_TO_PLAY; i++) {
            ModeAttribute move = DailyBoardTest.rightMove(game);
            board.onPointSelected(move.getMin(), move.getMax());
            // Lets the board's queued work, including any reply to the move, run before the next
            // status check.
            DailyBoardTest.idle(300);
        }
    }

    @Test
    public void aPackOpensInTheBrowserAndASolvedProblemIsMarked() {
        // Clicking the first pack row gives the browser intent. The grid has 4 problems, and cell
        // 1 opens the problem whose number is 1. After it is solved, NEXT moves to number 2.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView packs = MainScreenTest.find(main.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
        Intent browse = Shadows.shadowOf(main).getNextStartedActivity();
        CalvidorBrowserActivity browser = Robolectric.buildActivity(CalvidorBrowserActivity.class, browse).setup().get();
        GridView grid = MainScreenTest.find(browser.getWindow().getDecorView(), GridView.class, new ArrayList<>()).get(0);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent open = Shadows.shadowOf(browser).getNextStartedActivity();
        CalvidorBoardActivity board = Robolectric.buildActivity(CalvidorBoardActivity.class, open).setup().get();
        DailyBoardTest.idle(0);
        assertEquals(1, BaseCalvidorBoardActivity.Companion.getCurrentGame().getNumber());
        solve(board);
        assertEquals(CalvidorGame.STATUS_RIGHT, BaseCalvidorBoardActivity.Companion.getCurrentGame().getStatus());
        board.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        assertEquals(2, BaseCalvidorBoardActivity.Companion.getCurrentGame().getNumber());

        // The same intent opens a new browser, which shows the solved state: cell 1 has its solved
        // icon and cell 0 does not. On the main list, 1 solved out of 4 shows as 25%.
        CalvidorBrowserActivity again = Robolectric.buildActivity(CalvidorBrowserActivity.class, browse).setup().get();
        GridView grid2 = MainScreenTest.find(again.getWindow().getDecorView(), GridView.class, new ArrayList<>()).get(0);
        View solvedCell = grid2.getAdapter().getView(1, null, grid2);
        assertEquals(View.VISIBLE, solvedCell.findViewById(app.calvidor.R.id.solved_icon).getVisibility());
        assertEquals(View.GONE, grid2.getAdapter().getView(0, null, grid2).findViewById(app.calvidor.R.id.solved_icon).getVisibility());

        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView packs2 = MainScreenTest.find(main2.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        assertTrue(MainScreenTest.texts(packs2.getAdapter().getView(0, null, packs2)).contains("25%"));
    }

    // LRF records of the shipped problems database, for hand-made pack files.
    static List<byte[]> records(int count) {
        // Reads blobs from problems.db in the files folder, in i order, for rows whose k is "2".
        // It stops at count rows, and returns fewer if the table has fewer.
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "problems.db");
        List<byte[]> records = new ArrayList<>();
        // Both resources are closed at the end, the cursor before the database.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery("SELECT d FROM TR WHERE k = ? ORDER BY i", new String[]{"2"})) {
            while (cursor.moveToNext() && records.size() < count) records.add(cursor.getBlob(0));
        }
        return records;
    }

    /**
     * Builds the file layout: a 4-byte JSON length, the UTF-8 JSON, one 4-byte offset per record,
     * then the records. DataOutputStream writes ints big-endian. Offsets count from the start of
     * the file. For example, 60 bytes of JSON and records of 100 and 120 bytes give offsets 4+60+8
     * = 72 and 172.
     */
    static File lrpFile(List<byte[]> records) throws Exception {
        // The count in the header equals the number of records, so it matches the offset table.
        byte[] json = ("{\"version\":1,\"name\":\"Hand made\",\"id\":77,\"calvidorCount\":" + records.size() + ",\"level\":3}").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(json.length);
        out.write(json);
        int offset = 4 + json.length + 4 * records.size();
        for (byte[] record : records) {
            out.writeInt(offset);
            offset += record.length;
        }
        for (byte[] record : records) out.write(record);
        // The file goes in the cache folder as hand.lrp, the name the content URI later asks
        // ReadOnlyDocuments for.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hand.lrp");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes.toByteArray());
        }
        return file;
    }

    // Files of the cache folder, served for reading only, as a document picker grants them.
    public static class ReadOnlyDocuments extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any mode other than "r" is refused, so an attempt to open the file for writing fails
            // just as it would on a read-only grant.
            if (!"r".equals(mode)) throw new FileNotFoundException("Read only: " + uri);
            // The last segment of the URI is used as a file name inside the cache folder, so a URI
            // ending in hand.lrp opens the file written by lrpFile.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The other provider methods are empty, because only openFile is used.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void anLrpFileAndAFolderOfSgfFilesOpenByUri() throws Exception {
        Intent lrp = new Intent(Intent.ACTION_VIEW, Uri.fromFile(lrpFile(records(2))))
                .setClass(RuntimeEnvironment.getApplication(), CalvidorBoardActivity.class)
                .putExtra("net.lrstudio.android.go.BTBA_A", true);
        CalvidorBoardActivity board = Robolectric.buildActivity(CalvidorBoardActivity.class, lrp).setup().get();
        DailyBoardTest.idle(0);
        CalvidorGame first = BaseCalvidorBoardActivity.Companion.getCurrentGame();
        // With two records, the cursor has a next problem at the first one and none after NEXT.
        assertTrue(board.getProblemCursor().hasNext());
        board.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        assertNotSame(first, BaseCalvidorBoardActivity.Companion.getCurrentGame());
        assertFalse(board.getProblemCursor().hasNext());
        solve(board);
        assertEquals(CalvidorGame.STATUS_RIGHT, BaseCalvidorBoardActivity.Companion.getCurrentGame().getStatus());

        // The same pack as a document the app may only read
        Robolectric.setupContentProvider(ReadOnlyDocuments.class, "documents.test");
        lrp.setData(Uri.parse("content://documents.test/hand.lrp"));
        CalvidorBoardActivity readOnly = Robolectric.buildActivity(CalvidorBoardActivity.class, lrp).setup().get();
        DailyBoardTest.idle(0);
        assertTrue(readOnly.getProblemCursor().hasNext());

        // Two SGF files are opened from a folder URI. a.sgf is shown first and b.sgf after NEXT,
        // as the descriptions show. b.sgf has two variations, and solve() must pick the right one.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sgf");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "a.sgf"))) {
            out.write("(;SZ[9]AB[aa][ba][ca][da]AW[ab][bb][cb][db][eb][ea]C[Black to kill];B[ea])".getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "b.sgf"))) {
            out.write("(;SZ[9]AB[bb]AW[cc]C[Black to live](;B[cb];W[bc])(;B[bc]C[Correct]))".getBytes(StandardCharsets.UTF_8));
        }
        Intent sgf = new Intent(Intent.ACTION_VIEW, Uri.fromFile(folder)).setClass(RuntimeEnvironment.getApplication(), CalvidorBoardActivity.class);
        CalvidorBoardActivity folderBoard = Robolectric.buildActivity(CalvidorBoardActivity.class, sgf).setup().get();
        DailyBoardTest.idle(0);
        assertEquals("Black to kill", ((android.widget.TextView) folderBoard.findViewById(app.calvidor.ViewIds.DESCRIPTION_VIEW)).getText().toString());
        folderBoard.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        assertEquals("Black to live", ((android.widget.TextView) folderBoard.findViewById(app.calvidor.ViewIds.DESCRIPTION_VIEW)).getText().toString());
        solve(folderBoard);
        assertEquals(CalvidorGame.STATUS_RIGHT, BaseCalvidorBoardActivity.Companion.getCurrentGame().getStatus());
    }

    @Test
    public void aPackNotOwnedIsLockedPastItsFirstProblem() {
        // The preview intent for pack_2 leaves cell 0 unlocked and locks cell 1. The board opened
        // from cell 0 has no next problem.
        app.packs.Product pack = AppHolder.getInstance().getCatalog().findByKey("pack_2");
        Intent browse = AppHolder.getInstance().createPreviewIntent(RuntimeEnvironment.getApplication(), pack);
        CalvidorBrowserActivity browser = Robolectric.buildActivity(CalvidorBrowserActivity.class, browse).setup().get();
        GridView grid = MainScreenTest.find(browser.getWindow().getDecorView(), GridView.class, new ArrayList<>()).get(0);
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(app.calvidor.R.id.lock_overlay).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(app.calvidor.R.id.lock_overlay).getVisibility());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        CalvidorBoardActivity board = Robolectric.buildActivity(CalvidorBoardActivity.class, Shadows.shadowOf(browser).getNextStartedActivity()).setup().get();
        DailyBoardTest.idle(0);
        assertFalse(board.getProblemCursor().hasNext());
    }
}
