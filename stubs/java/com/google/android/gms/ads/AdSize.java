/* Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not served). */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Full width, height chosen by the SDK. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, 50 dp high (the SDK's smallest anchored height). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Always 50 high here; the SDK derives the height from the device screen.
        return new AdSize(width, 50);
    }

    @Override
    public String toString() {
        return this == SMART_BANNER ? "smart_banner" : width + "x" + height;
    }
}
