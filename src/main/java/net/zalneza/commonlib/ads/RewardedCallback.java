/*
 * Full-screen callback attached to each loaded rewarded ad. When the ad is dismissed it asks the
 * binder to preload another rewarded ad for the same ad id, and a failure to show is only logged.
 */
package net.zalneza.commonlib.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.core2.Log2;

public final class RewardedCallback extends FullScreenContentCallback {
    private final AdmobNetworkBinder binder;
    private final String adId;

    public RewardedCallback(AdmobNetworkBinder binder, String adId) {
        this.binder = binder;
        this.adId = adId;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        binder.preloadRewardedVideo(adId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log2.INSTANCE.log(AdmobNetworkBinder.TAG, "Can't load rewarded ad: ", adError);
    }
}
