/*
 * Maps two menu resource ids, board_solve and board_pack, to public constants read at runtime.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class MenuIds {

    public static final int MENU_PROBLEM;
    public static final int MENU_STANDALONE;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        MENU_PROBLEM = R.menu.board_solve;
        MENU_STANDALONE = R.menu.board_pack;
    }

}
