package app.calvidor;

/**
 * Resource IDs.
 */
public final class DrawableIds {

    public static final int ICON_BACK;
    public static final int ICON_FORWARD;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        int j = 2131230908;
        ICON_BACK = j;
        ICON_FORWARD = 2131230918;
    }

}
