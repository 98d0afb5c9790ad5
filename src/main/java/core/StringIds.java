/*
 * Holds the string resource ids for the About page title and for each promoted app's title and
 * description, so callers reach them through one class.
 */
package core;

import app.core2.R;

/**
 * String ids of the About page title and of the promoted apps' titles and descriptions.
 */
public final class StringIds {
    /**
     * app_name comes from the core library's resource class, so an app that overrides that string
     * supplies its own title here.
     */
    public static final int appTitle = R.string.app_name;

    /**
     * Each promoted app has a title id and a description id listed as a pair; adding an app means
     * adding both.
     */
    public static final int chessProblemsTitle = R.string.promo_chess_problems_title;
    public static final int chessProblemsDescription = R.string.promo_chess_problems_description;
    public static final int chessOpeningsTitle = R.string.promo_chess_openings_title;
    public static final int chessOpeningsDescription = R.string.promo_chess_openings_description;
    public static final int wordSearchTitle = R.string.promo_word_search_title;
    public static final int wordSearchDescription = R.string.promo_word_search_description;
    public static final int egoTitle = R.string.promo_ego_title;
    public static final int egoDescription = R.string.promo_ego_description;
    public static final int wordfitTitle = R.string.promo_wordfit_title;
    public static final int wordfitDescription = R.string.promo_wordfit_description;
    public static final int codewordsTitle = R.string.promo_codewords_title;
    public static final int codewordsDescription = R.string.promo_codewords_description;
    public static final int cubeConnectTitle = R.string.promo_cube_connect_title;
    public static final int cubeConnectDescription = R.string.promo_cube_connect_description;

    private StringIds() {
    }
}
