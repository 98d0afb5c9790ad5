/* Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not served): an empty FrameLayout that records its loads and never shows an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // Only records the request; the SDK would fetch and show an ad.
        MobileAds.ask("banner " + adUnitId + " " + adSize + " " + request);
    }

    public void pause() {
        MobileAds.ask("banner pause " + adUnitId);
    }

    public void resume() {
        MobileAds.ask("banner resume " + adUnitId);
    }

    public void destroy() {
        MobileAds.ask("banner destroy " + adUnitId);
    }
}
