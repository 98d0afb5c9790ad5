package app.calvidor;

/**
 * Resource IDs.
 */
public final class DimenIds {

    public static final int ITEM_PADDING;
    public static final int ITEM_SPACING;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        int j = 2131165983;
        ITEM_PADDING = j;
        ITEM_SPACING = 2131165984;
    }

}
