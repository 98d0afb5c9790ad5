/*
 * Swaps player 1 and player 2; any other value returns unchanged.
 */
package app.board;

public final class PlayerUtils {
    public static final byte opponent(byte player) {
        return player == 1 ? (byte) 2 : player == 2 ? (byte) 1 : player;
    }
}
