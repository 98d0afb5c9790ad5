/*
 * Exposes one theme attribute id under a constant name for other code to read.
 */
package app.calvidor;

/**
 * Resource IDs.
 */
public final class AttrIds {

    public static final int ATTR_BACKGROUND;

    static {
        // Set in a static block, so callers read it at runtime, not inlined.
        ATTR_BACKGROUND = R.attr.defaultStatusIcon;
    }

}
