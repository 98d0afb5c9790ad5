/*
 * Runs a board screen over a fixed list of problem ids for one level, read from an integer intent
 * extra that is -1 when absent. The same level names the pack as "daily_" plus the level and is
 * logged when a board reports a positive status. The two public flags feed the mode overrides, so
 * both stay off unless set elsewhere. The bookmark menu item is removed from the inherited menu.
 */
package net.zalneza.android.calvidor_workshop.ui;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsLogger;
import app.calvidor.ui.BaseCalvidorBoardActivity;
import app.puzzle.navigation.ArrayProblemNavigator;
import app.puzzle.navigation.ProblemNavigator;
import app.packs.AppHolder;
import app.calvidor.CalvidorGame;

import kotlin.Unit;

import net.zalneza.android.calvidor_workshop.MyApp;
import net.zalneza.android.calvidor_workshop.R;

public final class DailyCalvidorBoardActivity extends BaseCalvidorBoardActivity {
	public boolean solutionsEnabled = false;
	public boolean hintsEnabled = false;

	@Override
	@NonNull
	public ProblemNavigator<CalvidorGame> createPackCursor() {
		int[] problemIds = AppHolder.getInstance().getLevelRanges(getLevel());
		// The navigator starts at index 0 of the level's id array.
		return new ArrayProblemNavigator<>(MyApp.Companion.getThemeStore(), problemIds, 0);
	}

	@Override
	public void onBoardReady(boolean cleared) {
		// Only a status above zero counts as solved. The problem_id joins the level and the cursor
		// index with a dash, so level 3 at index 5 logs "3-5".
		if (boardAccess.getBoard().getStatus() > 0) {
			AnalyticsLogger.instance.logEventWithParams("daily_puzzle_solved", bundle -> {
				bundle.putString("level", String.valueOf(getLevel()));
				bundle.putString("problem_id", getLevel() + "-" + getProblemCursor().getIndex());
				return Unit.INSTANCE;
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, so the intent is read once the base setup has completed.
		setPackName("daily_" + getLevel());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.removeItem(R.id.menu_toggle_bookmark);
		return true;
	}

	public int getLevel() {
		// Gives -1 when the launching intent carries no such extra, which then becomes pack name
		// "daily_-1".
		return getIntent().getIntExtra("net.zalneza.android.calvidor_workshop.DTBA_A", -1);
	}

	@Override
	public boolean isStandalonePack() {
		return solutionsEnabled;
	}

	@Override
	public boolean isProblemSolveMode() {
		return hintsEnabled;
	}

	@SuppressWarnings("EmptyMethod")
	@Override
	public void onBoardEvent(int code, int data) {
	}

	public static final class Companion {
		public Companion() {
		}
	}

	public static final Companion Companion = new Companion();
}
