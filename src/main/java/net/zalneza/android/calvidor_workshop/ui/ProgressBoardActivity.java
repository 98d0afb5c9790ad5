/*
 * Rated play screen: problems come from a server-backed navigator over the pack ids named in the
 * intent, and an Elo-style rating is updated once per problem. currentResult is the shared state:
 * it is -2 until the board first reports a result, then holds the board status. It gates the hint
 * and undo buttons, undo permission, and whether leaving or skipping asks for confirmation. On
 * first creation the rating is built from stored history statistics; on recreation the rating and
 * currentResult come back from the saved state. Each scored problem adds a history record, reports
 * to the navigator and refreshes the title.
 */
package net.zalneza.android.calvidor_workshop.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.analytics2.AnalyticsLogger;
import app.calvidor.ui.BaseCalvidorBoardActivity;
import app.puzzle.navigation.ProblemNavigator;
import app.puzzle.navigation.ServerProblemNavigator;
import app.packs.AppHolder;
import app.packs.EloRating;
import app.model.ProgressSummary;
import app.storage.HistoryDatabase;
import app.calvidor.CalvidorGame;

import kotlin.Unit;
import kotlin.math.MathKt;

import java.util.Date;

import net.zalneza.android.calvidor_workshop.MyApp;
import net.zalneza.android.calvidor_workshop.R;

public final class ProgressBoardActivity extends BaseCalvidorBoardActivity {
	/**
	 * Rating carried across problems; it is handed to the navigator and written to instance state.
	 */
	public EloRating level;
	public final boolean skipEnabled = true;
	public boolean undoEnabled = false;
	public boolean hintEnabled = false;
	public final String boardNumber = "";
	// -2 while the current problem has no result yet
	public int currentResult = -2;

	/**
	 * Shows the rating as a whole number, so 1523.6 appears as "1524".
	 */
	public final java.text.DecimalFormat integerFormat = new java.text.DecimalFormat("#0");
	@Override
	@NonNull
	public ProblemNavigator<CalvidorGame> createPackCursor() {
		// Maps each pack key from the intent to its catalog id, keeping the intent's order; the
		// extra must be present for the length to be read.
		String[] packs = getIntent().getStringArrayExtra("nlatu_PPS");
		int[] ids = new int[packs.length];
		for (int index = 0; index < ids.length; index++) {
			ids[index] = AppHolder.getInstance().getCatalog().findByKey(packs[index]).getId();
		}
		return new ServerProblemNavigator<>(
			AppHolder.getInstance().getPacks(), MyApp.Companion.getThemeStore(),
			AppHolder.getInstance().getProgressService(), ids, level
		);
	}

	@Override
	public void updateWindowTitle() {
		// The title needs both a rating and a board; if either is missing the title is left
		// unchanged.
		if (level == null) {
			return;
		}
		BoardAccess boardAccess = BaseCalvidorBoardActivity.boardAccess;
		if (boardAccess.getBoard() == null) {
			return;
		}
		String displayRank = integerFormat.format(level.getRating());
		// The rank name is looked up from the rating rounded with roundToInt, so 1523.5 looks up
		// rank 1524.
		String rankName = AppHolder.getInstance().getRankName(this, MathKt.roundToInt(level.getRating()));
		setTitle(getString(R.string.activity_board_progress_title, rankName, displayRank));
		MenuItem item = getOptionsMenu() == null ? null : getOptionsMenu().findItem(R.id.menu_problem_ref);
		if (item == null) {
			return;
		}
		// The board number is zero-based, so it is shown plus one.
		item.setTitle(getString(
			R.string.bookmarks_default_title,
			getProblemName(), boardAccess.getBoard().getNumber() + 1
		));
	}

	@NonNull
	public String getProblemName() {
		String name = AppHolder.getInstance().getCatalog().findById(boardAccess.getBoard().getId()).getTitle(this);
		// Names longer than 27 characters become the first 25 plus "...", so a 30-character name
		// turns into 28 characters; a name of exactly 27 is kept.
		if (name.length() > 27) {
			name = name.substring(0, 25) + "...";
		}
		return name;
	}

	/**
	 * Left empty, so the base save hook stores nothing here; results go to the history database in
	 * onBoardReady.
	 */
	@Override
	public void saveProgress() {
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("level", level);
		outState.putInt("currentResult", currentResult);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh start takes the rating and the count of played problems from the history
		// statistics.
		if (savedInstanceState == null) {
			ProgressSummary progress = AppHolder.getInstance().getHistory().getStatistics();
			level = new EloRating(progress.getRating(), progress.getTotal());
		} else {
			level = savedInstanceState.getParcelable("level");
			currentResult = savedInstanceState.getInt("currentResult", -2);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuItem item = getOptionsMenu() == null ? null : getOptionsMenu().findItem(R.id.menu_problem_ref);
		if (item != null) {
			// The problem reference item is disabled, so it serves only as a label that
			// updateWindowTitle fills in.
			item.setEnabled(false);
		}

		// Runs after super so the options menu exists when updateWindowTitle looks up the problem
		// reference item.
		updateButtons();
		updateWindowTitle();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			confirmExit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onBackPressed() {
		confirmExit();
	}

	public void confirmExit() {
		// Confirmation is asked only while the current problem has no result and the board is
		// still to play; otherwise the screen closes at once.
		if (currentResult == -2 && boardAccess.getBoard().getStatus() == CalvidorGame.STATUS_TO_PLAY) {
			new AlertDialog.Builder(ProgressBoardActivity.this)
				.setTitle(R.string.dialog_title_confirm)
				.setMessage(R.string.dialog_progress_quit_warning)
				.setPositiveButton(android.R.string.ok,
					(dialog, option) -> {
						// Status -1 makes onBoardReady(true) score a loss, update the rating and
						// write a history record before the activity finishes.
						boardAccess.getBoard().setStatus(-1);
						onBoardReady(true);
						finish();

						AnalyticsLogger.instance.logEventWithParams(
							"progress_mode_quit_defeat", quitDefeatBundle -> {
								// The problem_id is the board id, an underscore, then the
								// one-based board number, so id 12 at number 4 logs "12_5".
								quitDefeatBundle.putString("problem_id", boardAccess.getBoard().getId() + "_" + (boardAccess.getBoard().getNumber() + 1));
								return Unit.INSTANCE;
							}
						);
					} )
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		} else {
			finish();
		}
	}

	public void updateButtons() {
		// Hint and undo buttons appear only once the current problem has a recorded result.
		boolean visible = currentResult > -2;
		setViewVisible(R.id.btn_hint, visible);
		setViewVisible(R.id.btn_undo, visible);
	}

	@Override
	public void refreshState(boolean firstTime) {
		super.refreshState(firstTime);
		updateButtons();
	}

	@Override
	public boolean isProblemSolveMode() {
		return undoEnabled;
	}

	@Override
	public boolean isStandalonePack() {
		return hintEnabled;
	}

	@Override
	public boolean isHintsAllowed() {
		// skipEnabled is final and true, so this always returns true.
		return skipEnabled;
	}

	@Override
	public boolean isUndoAllowed() {
		// Undo is allowed only after a result is recorded, matching the button visibility.
		return currentResult > -2;
	}

	@Override
	public void loadInitialProblem() {
		// The first problem is loaded by stepping forward, without the skip confirmation used by
		// moveToNext.
		moveByStep(true);
	}

	@Override
	public void moveToProblem(boolean init, int startIndex) {
		super.moveToProblem(init, startIndex);
		// The reset comes after the base move, so the new problem starts unscored, hides its
		// buttons and re-enables the exit and skip confirmations.
		currentResult = -2;
		updateButtons();
	}

	@Override
	public void onBoardReady(boolean originalMain) {
		// Only the first report per problem is handled; later calls are ignored until
		// moveToProblem resets currentResult to -2.
		final int oldResource = currentResult;
		final int newResult = boardAccess.getBoard().getStatus();
		if (oldResource == -2) {
			// When originalMain is false, the status is stored without touching the rating,
			// history or navigator.
			if (originalMain) {
				// Any status at or below zero counts as a loss.
				double success = newResult <= 0 ? 0.0 : 1.0;
				int oldElo = MathKt.roundToInt(level.getRating());
				level.update(boardAccess.getBoard().level, success);
				int newElo = MathKt.roundToInt(level.getRating());

				// The record holds the old rounded rating, its change, the board id, a score of
				// 100 or 0 and the time in milliseconds; a rating moving from 1500.4 to 1512.6
				// stores 1500 and a change of 13.
				AppHolder.getInstance().getHistory().addRecord(
					new HistoryDatabase.HistoryRecord(
						oldElo, newElo - oldElo, (int) boardAccess.getBoard().id,
						newResult > 0 ? 100 : 0,
						new Date().getTime()
					)
				);
				// The navigator gets the raw board status, not the 0/1 score.
				getProblemCursor().reportResult(newResult);
				updateWindowTitle();
			}
			currentResult = newResult;
			updateButtons();
		}
	}

	@Override
	public void onBoardEvent(int code, int data) {
	}

	@Override
	public void moveToNext() {
		// Skipping an unscored problem asks first; once a result exists the move is immediate.
		if (currentResult == -2) {
			new AlertDialog.Builder(ProgressBoardActivity.this)
				.setTitle(R.string.dialog_title_confirm)
				.setMessage(R.string.dialog_progress_skip_warning)
				.setPositiveButton(
					android.R.string.ok,
					(dialog, option) -> {
						// Logged before moving, so problem_id is the skipped problem's.
						AnalyticsLogger.instance.logEventWithParams("progress_mode_skipped_problem", bundle -> {
							bundle.putString("problem_id", boardAccess.getBoard().getId() + "_" + (boardAccess.getBoard().getNumber() + 1));
							return Unit.INSTANCE;
						});
						moveByStep(true);
					} )
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		} else {
			moveByStep(true);
		}
	}

	@Override
	public String getCurrentBoardNumber() {
		// Always the empty string, since the field is final.
		return boardNumber;
	}

	public static final class Companion {
		public Companion() {
		}
	}

	public static final Companion Companion = new Companion();
}
