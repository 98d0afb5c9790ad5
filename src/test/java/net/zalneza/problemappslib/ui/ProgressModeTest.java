/*
 * Robolectric tests of progress mode, where problems are served by rating: starting a run, solving
 * and failing problems, skipping and quitting, and the score history screen with its time windows
 * and reset. startRun opens the main screen, clicks Start and builds the board from the intent
 * that click started. Each test then reads the shared state through AppHolder and the board
 * companion's current game. playWrong plays a move the solution tree lacks, and confirm accepts
 * the latest dialog. openScoreHistory and graphPoints read the history screen once its background
 * load is done. Each step in a test builds on the state the step before it stored, so the order of
 * calls matters.
 */
package net.zalneza.problemappslib.ui;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import app.calvidor.CalvidorGame;
import app.calvidor.ui.BaseCalvidorBoardActivity;
import app.calvidor.ui.DailyBoardTest;
import app.model.ProgressSummary;
import app.model.ScoreHistory;
import app.packs.AppHolder;
import app.packs.ViewIds;
import app.storage.HistoryDatabase;
import com.android.internal.view.menu.MenuBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.Arrays;
import java.util.List;
import net.zalneza.android.calvidor_workshop.ui.ProgressBoardActivity;
import net.zalneza.problemappslib.go.ui.PackBrowserTest;
import net.zalneza.problemappslib.views.ScoreHistoryView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rules.ModeAttribute;
import rules.TreeNode;

@RunWith(RobolectricTestRunner.class)
public class ProgressModeTest {
    static CalvidorGame game() {
        // The current game is held in a static of the board activity's companion, so it belongs to
        // whichever board was set up most recently.
        return BaseCalvidorBoardActivity.Companion.getCurrentGame();
    }

    static ProgressSummary summary() {
        return AppHolder.getInstance().getHistory().getStatistics();
    }

    static String rank(double rating) {
        // The rating is rounded to the nearest integer before the rank is looked up, as the title
        // does with Math.round; for example 1040.6 becomes 1041.
        return AppHolder.getInstance().getRankName(RuntimeEnvironment.getApplication(), (int) Math.round(rating));
    }

    static ActivityController<ProgressBoardActivity> startRun() {
        MainActivity main = MainScreenTest.start();
        main.findViewById(ViewIds.startButton).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ProgressBoardActivity.class.getName(), intent.getComponent().getClassName());
        // Building the board from the started intent passes on whatever extras Start put in it, as
        // launching the activity for real would.
        ActivityController<ProgressBoardActivity> board = Robolectric.buildActivity(ProgressBoardActivity.class, intent).setup();
        DailyBoardTest.idle(0);
        return board;
    }

    // A legal move that the solution tree does not hold.
    static void playWrong(ProgressBoardActivity board) {
        CalvidorGame game = game();
        // Scans row by row and plays the first empty, legal point that matches none of the current
        // node's children, then returns, so exactly one move is made. If no point qualifies,
        // nothing is played.
        for (int y = 0; y < game.getGame().getBoardSize(); y++) {
            for (int x = 0; x < game.getGame().getBoardSize(); x++) {
                boolean inTree = false;
                for (TreeNode child : game.getGame().getCurrentNode().getChildren()) {
                    ModeAttribute move = (ModeAttribute) child.getAttributes().get(0);
                    // A child's move is compared with getMin against x and getMax against y. The
                    // |= keeps the flag true once any child matches.
                    inTree |= move.getMin() == x && move.getMax() == y;
                }
                if (!inTree && game.getGame().getBoard().getColor(x, y) == 0 && game.getGame().isLegal(x, y, game.getGame().getToPlay())) {
                    board.onPointSelected(x, y);
                    DailyBoardTest.idle(300);
                    return;
                }
            }
        }
    }

    static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DailyBoardTest.idle(0);
    }

    // Runs the score history's loads (a background query, then the main thread) to their end.
    static ScoreHistoryActivity openScoreHistory() throws InterruptedException {
        ScoreHistoryActivity activity = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
        // Polls at most 100 times with a 10 ms sleep each, about one second in all. Each sleep
        // gives the background query time to finish, and each idle runs its main-thread result,
        // until the loading view is GONE.
        for (int i = 0; i < 100 && activity.findViewById(ViewIds.LOADING_VIEW).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            DailyBoardTest.idle(0);
        }
        assertEquals(View.GONE, activity.findViewById(ViewIds.LOADING_VIEW).getVisibility());
        return activity;
    }

    // The graph's line as (fraction, x, y) triples.
    static float[] graphPoints(ScoreHistoryView graph) throws ReflectiveOperationException {
        // mPath is a private field of PathShape, so it is read by reflection. approximate(0.5f)
        // returns one triple per point, so a point's x is at index 3k+1 and its y at index 3k+2.
        java.lang.reflect.Field pathField = PathShape.class.getDeclaredField("mPath");
        pathField.setAccessible(true);
        return ((Path) pathField.get(graph.shape)).approximate(0.5f);
    }

    static String summaryText(ScoreHistoryActivity activity) {
        return ((TextView) activity.findViewById(ViewIds.SUMMARY_TEXT)).getText().toString();
    }

    @Test
    public void aRatedRunMovesTheRatingBothWaysAndKeepsBothResults() {
        ActivityController<ProgressBoardActivity> run = startRun();
        ProgressBoardActivity board = run.get();
        // The tab starts with its two free packs checked, and Start saves them.
        assertEquals(Arrays.asList("sample_1", "sample_vital_points"), AppHolder.getInstance().getRepository().getAllKeys());
        // Problem 13 (rated 950) is the nearest to the starting rating of 1000.
        assertEquals(13L, game().id);
        assertEquals(rank(1000) + " (1000)", board.getTitle().toString());

        // Another screen (the board menu's settings) covers the board, then the problem is solved
        run.pause().stop().restart().resume();
        PackBrowserTest.solve(board);
        assertEquals(CalvidorGame.STATUS_RIGHT, game().getStatus());
        // The rating is read straight from the board's level; a right answer must raise it above
        // the starting 1000.
        double won = board.level.getRating();
        assertTrue(won > 1000);
        assertEquals(rank(won) + " (" + Math.round(won) + ")", board.getTitle().toString());

        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        board.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        // Next after a scored problem opens no new dialog: the latest dialog is still the same
        // object.
        assertSame(shown, ShadowDialog.getLatestDialog());
        // Problem 3 (rated 900), the extension's last open one, is the nearest one not played yet:
        // its locked problem 4 (rated 1150) is nearer.
        assertEquals(3L, game().id);
        playWrong(board);
        assertEquals(CalvidorGame.STATUS_WRONG, game().getStatus());
        double lost = board.level.getRating();
        assertTrue(lost < won);

        // Three history points: the starting rating, then one per result in the order played. The
        // 0.5 tolerance allows for the stored floats.
        List<ScoreHistory.Point> points = AppHolder.getInstance().getRepository().getHistoryBetween(0, System.currentTimeMillis()).getPoints();
        assertEquals(3, points.size());
        assertEquals(1000f, points.get(0).getElo(), 0.5f);
        assertEquals(won, points.get(1).getElo(), 0.5f);
        assertEquals(lost, points.get(2).getElo(), 0.5f);
        assertEquals(1, summary().getSolved());
        assertEquals(2, summary().getTotal());
        // Both results wait in the results server's queue, problem 13 won at rating 1000.
        java.io.File queue = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "paam_results");
        List<String> queued = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(queue))) {
            reader.lines().forEach(queued::add);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertEquals(2, queued.size());
        assertTrue(queued.get(0).startsWith("{\"pid\":13,\"win\":1,\"problem_elo\":950,\"player_elo\":1000,"));

        // A scored problem is left without asking.
        board.onBackPressed();
        assertTrue(board.isFinishing());
        // A new main screen shows the run's count of solved over played, and the rank of the
        // rating after the loss.
        List<String> texts = MainScreenTest.texts(MainScreenTest.start().getWindow().getDecorView());
        assertTrue(texts.contains("1 / 2"));
        assertTrue(texts.contains(rank(lost)));
    }

    @Test
    public void withNoPackCheckedStartOnlyShowsTheMessage() {
        MainActivity main = MainScreenTest.start();
        // Clicking every row's click area toggles off both packs the tab starts with checked.
        for (View row : MainScreenTest.find(main.getWindow().getDecorView(), View.class, new java.util.ArrayList<>())) {
            if (row.getId() == ViewIds.rowClickArea) row.performClick();
        }
        assertTrue(MainScreenTest.texts(main.getWindow().getDecorView()).contains("0 problems selected"));
        main.findViewById(ViewIds.startButton).performClick();
        // Start with nothing checked launches nothing, and the saved keys stay as they were
        // before.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("Select at least one pack", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("sample_1", "sample_vital_points"), AppHolder.getInstance().getRepository().getAllKeys());
    }

    @Test
    public void skippingOrQuittingAnOpenProblemAsksFirstAndCountsAsALoss() {
        ProgressBoardActivity board = startRun().get();
        // The board's hint is its Answers button; its menu offers none.
        assertNull(app.calvidor.ui.BoardMenuTest.menu(board).findItem(app.calvidor.ViewIds.HINTS_MENU));
        board.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(13L, game().id);
        assertEquals(0, summary().getTotal());

        // Confirming the skip counts as a loss, which lowers the rating below 1000 and moves on to
        // problem 3.
        board.findViewById(app.calvidor.ViewIds.NEXT_BUTTON).performClick();
        confirm();
        assertEquals(3L, game().id);
        assertEquals(0, summary().getSolved());
        assertEquals(1, summary().getTotal());
        assertTrue(board.level.getRating() < 1000);
        // The skip is logged with the skipped problem: pack 1, problem 4.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(board);
        // lastIndexOf finds the latest event with that name; eventParams is read at the same
        // index, so the two lists must stay aligned.
        int skipped = analytics.events.lastIndexOf("progress_mode_skipped_problem");
        assertEquals("1_4", analytics.eventParams.get(skipped).getString("problem_id"));

        // Back on an open problem waits for confirmation. Once confirmed, it counts a second loss
        // and finishes the board.
        board.onBackPressed();
        assertFalse(board.isFinishing());
        confirm();
        assertTrue(board.isFinishing());
        assertEquals(2, summary().getTotal());
        assertEquals(0, summary().getSolved());
    }

    @Test
    public void scoreHistoryShowsTheChosenWindowAndResetEmptiesIt() throws Exception {
        // The debug item's sample entries (dated at the epoch), then two results played now.
        openScoreHistory().fillRandomProgress();
        // Two records dated now, so they fall inside the default window while the debug entries
        // stay outside it.
        long now = System.currentTimeMillis();
        AppHolder.getInstance().getHistory().addRecord(new HistoryDatabase.HistoryRecord(1000, 40, 13, 100, now - 1));
        AppHolder.getInstance().getHistory().addRecord(new HistoryDatabase.HistoryRecord(1040, -30, 12, 0, now));
        assertEquals(43, summary().getSolved());
        assertTrue(MainScreenTest.texts(MainScreenTest.start().getWindow().getDecorView()).contains("43 / 44"));

        // The first window is the last 7 days: today's two results.
        ScoreHistoryActivity history = openScoreHistory();
        assertEquals("2 problems played", summaryText(history));
        assertEquals(View.VISIBLE, history.findViewById(ViewIds.HISTORY_CONTAINER).getVisibility());
        // The graph's three points (the start and two results) are spread evenly over its width.
        ScoreHistoryView graph = history.findViewById(ViewIds.SCORE_HISTORY_VIEW);
        float[] points = graphPoints(graph);
        // Nine floats make three points. The second point's x at half the width and the third's at
        // the full width show that the points are spaced evenly.
        assertEquals(9, points.length);
        assertEquals(graph.graphWidth / 2, points[4], 0.01f);
        assertEquals(graph.graphWidth, points[7], 0.01f);
        Spinner spinner = history.findViewById(ViewIds.LEVEL_SPINNER);
        // Choosing spinner position 4 starts a new background load. It is polled the way
        // openScoreHistory polls until the summary counts all 44 results.
        spinner.setSelection(4);
        for (int i = 0; i < 100 && !summaryText(history).equals("44 problems played"); i++) {
            Thread.sleep(10);
            DailyBoardTest.idle(0);
        }
        assertEquals("44 problems played", summaryText(history));
        // The chosen window is kept.
        history = openScoreHistory();
        assertEquals(4, ((Spinner) history.findViewById(ViewIds.LEVEL_SPINNER)).getSelectedItemPosition());
        assertEquals("44 problems played", summaryText(history));

        MainActivity main = MainScreenTest.start();
        // A current problem and a cache entry are set first, so the reset's clearing of both can
        // be seen.
        AppHolder.getInstance().getProgressModeState().setCurrentProblem(12);
        AppHolder.getInstance().getProgressCache().preferences.edit().putBoolean("played_13", true).apply();
        StartProgressModeFragment tab = MainScreenTest.tab(main, StartProgressModeFragment.class);
        Menu menu = new MenuBuilder(main);
        // The tab's options menu is inflated into a fresh MenuBuilder so the reset item can be
        // selected directly.
        tab.onCreateOptionsMenu(menu, main.getMenuInflater());
        tab.onOptionsItemSelected(menu.findItem(ViewIds.actionReset));
        confirm();
        assertEquals(0, summary().getTotal());
        assertEquals(-1, AppHolder.getInstance().getProgressModeState().getCurrentProblem());
        assertTrue(AppHolder.getInstance().getProgressCache().preferences.getAll().isEmpty());
        // The main screen that was already open must update to zero played without being
        // restarted.
        assertTrue(MainScreenTest.texts(main.getWindow().getDecorView()).contains("0 / 0"));
        history = openScoreHistory();
        assertEquals(View.VISIBLE, history.findViewById(ViewIds.EMPTY_VIEW).getVisibility());
        assertEquals(View.GONE, history.findViewById(ViewIds.HISTORY_CONTAINER).getVisibility());
    }

    @Test
    public void aFlatHistoryIsDrawnAlongTheBottomOfItsBand() throws Exception {
        AppHolder.getInstance().getHistory().addRecord(new HistoryDatabase.HistoryRecord(1000, 0, 13, 0, System.currentTimeMillis()));
        ScoreHistoryView graph = openScoreHistory().findViewById(ViewIds.SCORE_HISTORY_VIEW);
        float[] points = graphPoints(graph);
        // points[2] is the first point's y. Android's y axis grows downward, so graphHeight is the
        // bottom of the band, and both the first and the last point must lie on it.
        assertEquals(graph.graphHeight, points[2], 0.01f);
        assertEquals(graph.graphHeight, points[points.length - 1], 0.01f);
    }
}
