/*
 * Board screen that always reports it is not in problem-solve mode and ignores the score and fail
 * counts from board events.
 */
package net.zalneza.problemappslib.go.ui;

import app.calvidor.ui.BaseCalvidorBoardActivity;

public final class CalvidorBoardActivity extends BaseCalvidorBoardActivity {

    @Override
    public boolean isProblemSolveMode() {
        return false;
    }

    @Override
    public void onBoardEvent(int score, int fails) {
    }
}
