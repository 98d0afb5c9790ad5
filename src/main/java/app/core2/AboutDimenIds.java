/*
 * Holds the About screen toolbar's elevation dimension id, assigned once in a static block.
 */
package app.core2;

public final class AboutDimenIds {
    public static final int toolbarElevation;

    static {
        toolbarElevation = R.dimen.about_toolbar_elevation;
    }
}
