/*
 * Holds the level as an int; the byte constructor widens with the sign kept, so byte -1 stays -1.
 */
package app.level;

/**
 * A problem's difficulty level.
 */
public final class Level {
    public final int value;

    public Level(int value) {
        this.value = value;
    }

    public Level(byte value) {
        this((int) value);
    }

    public final int getValue() {
        return value;
    }
}
