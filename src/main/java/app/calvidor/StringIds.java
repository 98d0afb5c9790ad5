package app.calvidor;

/**
 * Resource IDs.
 */
public final class StringIds {

    public static final int TEXT_PRIMARY;
    public static final int TEXT_SECONDARY;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        int j = 2131623937;
        TEXT_PRIMARY = j;
        TEXT_SECONDARY = 2131623942;
    }

}
