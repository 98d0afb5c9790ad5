/*
 * Holds the About screen's layout ids for the page itself, the promo list and one promo entry,
 * assigned once in a static initializer.
 */
package app.core2;

public final class AboutLayoutIds {
    public static final int promoList;
    public static final int aboutPage;
    public static final int promoEntry;

    static {
        promoList = R.layout.promo_list;
        aboutPage = R.layout.about_page;
        promoEntry = R.layout.promo_entry;
    }
}
