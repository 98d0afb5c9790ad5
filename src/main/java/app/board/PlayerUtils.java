package app.board;

public final class PlayerUtils {
    public static final byte opponent(byte $this$opponent) {
        // Only 1 and 2 swap; any other value, such as 0, is returned as it is.
        return $this$opponent == 1 ? (byte) 2 : $this$opponent == 2 ? (byte) 1 : $this$opponent;
    }
}
