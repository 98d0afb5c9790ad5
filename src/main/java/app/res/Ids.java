/*
 * View ids from the app's R class for the board view and its progress bar.
 */
package app.res;

import net.zalneza.android.calvidor_workshop.R;

/**
 * The views that GameActivity looks up in the board layout.
 */
public final class Ids {
    public static final int boardView = R.id.board_view;
    public static final int progressBar = R.id.progress_bar;
}
