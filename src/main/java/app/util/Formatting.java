/*
 * Rounds rating values to whole numbers.
 */
package app.util;

/**
 * Number conversions for ratings.
 */
public final class Formatting {
    private Formatting() {
    }

    // The nearest int, halves rounded up: a rating of 1047.5 gives 1048.
    public static int toInt(double value) {
        // Math.round adds one half and floors, so -2.5 gives -2, not -3.
        return (int) Math.round(value);
    }
}
