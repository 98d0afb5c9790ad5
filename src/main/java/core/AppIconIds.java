/*
 * Collects the drawable ids of the promoted apps' icons as constants, so the promo code refers to
 * them through one class.
 */
package core;

import app.core2.R;

/**
 * Icons of the promoted apps.
 */
public final class AppIconIds {
    /**
     * Where StringIds has a title and description with the same base name, they belong to the same
     * promoted app as the icon here.
     */
    public static final int chessProblemsIcon = R.drawable.promo_chess_problems;
    public static final int chessOpeningsIcon = R.drawable.promo_chess_openings;
    public static final int wordSearchPuzzlesIcon = R.drawable.promo_word_search_puzzles;
    public static final int egoIcon = R.drawable.promo_ego;
    public static final int wordSearchIcon = R.drawable.promo_word_search;
    public static final int wordfitIcon = R.drawable.promo_wordfit;
    public static final int codewordsIcon = R.drawable.promo_codewords;
    public static final int cubeConnectIcon = R.drawable.promo_cube_connect;

    private AppIconIds() {
    }
}
