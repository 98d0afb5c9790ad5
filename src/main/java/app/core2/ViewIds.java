/*
 * Id constants for the toolbar, its shadow layout and the ad container in each screen layout.
 */
package app.core2;

/**
 * The views that BaseActivity looks up in each screen's layout.
 */
public final class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int shadowLayout = R.id.shadow_layout;
    public static final int adContainer = R.id.ad_container;
}
