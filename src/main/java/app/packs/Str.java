/*
 * Resource id of the problem reporter's result text.
 */
package app.packs;

/**
 * The texts of the problem reporter.
 */
public final class Str {
    public static final int report_result = R.string.report_result;
}
