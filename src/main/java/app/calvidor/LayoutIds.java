package app.calvidor;

/**
 * Resource IDs.
 */
public final class LayoutIds {

    public static final int LAYOUT_ID;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        int j = 2130968640;
        LAYOUT_ID = j;
    }

}
