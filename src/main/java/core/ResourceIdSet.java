/*
 * Gathers the view ids that the About screen and the promoted-app entries look up, keeping them as
 * constants in one class.
 */
package core;

import app.core2.R;

/**
 * The views that AboutActivity and AppPromoPanel look up in their layouts.
 */
public final class ResourceIdSet {
    /**
     * The about_ ids cover the header views, the rate, email, privacy link and consent buttons,
     * and the container for the app list.
     */
    public static final int iconView = R.id.about_icon;
    public static final int titleView = R.id.about_title;
    public static final int descriptionView = R.id.about_description;
    public static final int rateButton = R.id.about_rate;
    public static final int emailButton = R.id.about_email;
    public static final int appsContainer = R.id.about_apps_container;
    public static final int linkButton = R.id.about_privacy_link;
    public static final int consentButton = R.id.about_consent;

    /**
     * The promo_entry ids name the root, icon, title and description views of a single
     * promoted-app entry.
     */
    public static final int entryRoot = R.id.promo_entry_root;
    public static final int entryIcon = R.id.promo_entry_icon;
    public static final int entryTitle = R.id.promo_entry_title;
    public static final int entryDescription = R.id.promo_entry_description;

    private ResourceIdSet() {
    }
}
