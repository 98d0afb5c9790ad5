/*
 * Hands a format and its arguments straight to String.format, which uses the default locale.
 */
package text;

/**
 * String.format under the name the callers use.
 */
public final class StringFormats {
    private StringFormats() {
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
