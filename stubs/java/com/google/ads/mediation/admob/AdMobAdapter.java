/* Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK, not served): only its class names the AdMob network extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
