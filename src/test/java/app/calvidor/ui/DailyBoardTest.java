/*
 * Robolectric tests that open a daily problem from the main screen's Daily tab and play it through
 * the board activity. openFirstDaily finds the first thumbnail in the view tree, clicks its cell
 * and builds the daily board activity from the intent that the click started. rightMove searches
 * the current node's children for one whose subtree holds a positive value, and its move is played
 * through onPointSelected. The tests then check the game status, the undo button, the stored flags
 * and the solved icon on a newly created main screen. idle advances the main looper's clock so
 * that delayed replies are played.
 */
package app.calvidor.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.calvidor.CalvidorGame;
import app.calvidor.ViewIds;
import app.packs.AppHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import net.zalneza.android.calvidor_workshop.ui.DailyCalvidorBoardActivity;
import net.zalneza.problemappslib.go.views.CalvidorThumbnailView;
import net.zalneza.problemappslib.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import rules.ModeAttribute;
import rules.TreeNode;

@RunWith(RobolectricTestRunner.class)
public class DailyBoardTest {
    public static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due; idle(0) runs
        // only what is already pending.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first walk that appends thumbnail views to found in child order, so index 0 is the
     * first thumbnail in layout order.
     */
    static List<View> thumbnails(View root, List<View> found) {
        if (root instanceof CalvidorThumbnailView) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) thumbnails(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }

    // Opens the first daily problem by tapping its cell on the Daily tab.
    public static DailyCalvidorBoardActivity openFirstDaily(MainActivity main) {
        // The clickable cell is the thumbnail's grandparent, so the click must go to that view
        // rather than to the thumbnail.
        View cell = (View) thumbnails(main.getWindow().getDecorView(), new ArrayList<>()).get(0).getParent().getParent();
        cell.performClick();
        // Robolectric records started activities without launching them, so the board is built by
        // hand from the recorded intent after its target class is checked.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DailyCalvidorBoardActivity.class.getName(), intent.getComponent().getClassName());
        DailyCalvidorBoardActivity board = Robolectric.buildActivity(DailyCalvidorBoardActivity.class, intent).setup().get();
        idle(0);
        return board;
    }

    static boolean leadsRight(TreeNode node) {
        // True when the node itself has a positive value or any node below it does; the recursion
        // visits the whole subtree.
        if (CalvidorGame.valueOf(node) > 0) return true;
        for (TreeNode child : node.getChildren()) if (leadsRight(child)) return true;
        return false;
    }

    public static ModeAttribute rightMove(CalvidorGame game) {
        for (TreeNode child : game.getGame().getCurrentNode().getChildren()) {
            // Returns the first attribute of the first child that leads to a right answer; the
            // result is null when no child does.
            if (leadsRight(child)) return (ModeAttribute) child.getAttributes().get(0);
        }
        return null;
    }

    @Test
    public void solvingADailyProblemMarksItOnTheDailyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DailyCalvidorBoardActivity board = openFirstDaily(main);
        CalvidorGame game = BaseCalvidorBoardActivity.Companion.getCurrentGame();
        assertEquals(CalvidorGame.STATUS_TO_PLAY, game.getStatus());
        ModeAttribute move = rightMove(game);
        board.onPointSelected(move.getMin(), move.getMax());
        // Undo stays disabled until the reply to the move is played after a delay, so it is
        // enabled only once the clock has moved 300 ms.
        assertFalse(board.findViewById(ViewIds.UNDO_BUTTON).isEnabled());
        idle(300);
        assertTrue(board.findViewById(ViewIds.UNDO_BUTTON).isEnabled());
        // Still to play after the reply, because the solution needs a second right move.
        assertEquals(CalvidorGame.STATUS_TO_PLAY, game.getStatus());
        move = rightMove(game);
        board.onPointSelected(move.getMin(), move.getMax());
        idle(300);
        assertEquals(CalvidorGame.STATUS_RIGHT, game.getStatus());
        assertTrue(AppHolder.getInstance().getRepository().getFlags("daily_1", 2)[0]);

        // A new main screen reads the stored flags again, so the solved icon shows there.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cell = (View) thumbnails(again.getWindow().getDecorView(), new ArrayList<>()).get(0).getParent().getParent();
        assertEquals(View.VISIBLE, cell.findViewById(app.packs.ViewIds.solvedIcon).getVisibility());
    }

    @Test
    public void aWrongMoveIsJudgedWrongAndUndone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DailyCalvidorBoardActivity board = openFirstDaily(main);
        CalvidorGame game = BaseCalvidorBoardActivity.Companion.getCurrentGame();
        int size = game.getGame().getBoardSize();
        int x = 0, y = 0;
        outer:
        for (y = size - 1; y >= 0; y--) {
            for (x = size - 1; x >= 0; x--) {
                if (game.getGame().getBoard().getColor(x, y) == 0 && game.getGame().isLegal(x, y, game.getGame().getToPlay())) {
                    boolean inTree = false;
                    for (TreeNode child : game.getGame().getCurrentNode().getChildren()) {
                        ModeAttribute m = (ModeAttribute) child.getAttributes().get(0);
                        inTree |= m.getMin() == x && m.getMax() == y;
                    }
                    // The labelled break keeps the chosen x and y; a plain break would leave only
                    // the inner loop.
                    if (!inTree) break outer;
                }
            }
        }
        board.onPointSelected(x, y);
        idle(300);
        assertEquals(CalvidorGame.STATUS_WRONG, game.getStatus());
        board.findViewById(ViewIds.UNDO_BUTTON).performClick();
        assertEquals(CalvidorGame.STATUS_TO_PLAY, game.getStatus());
        assertEquals(0, game.getGame().getBoard().getColor(x, y));
        // A null parent means undo went back to the root, removing the wrong move itself.
        assertTrue(game.getGame().getCurrentNode().getParent() == null);
    }
}
