/*
 * Declares the calls made on one ad network: capability checks, setup, and show, preload, query
 * and destroy calls keyed by the network's unit id. Banners and native ads are shown into a
 * caller's container and released later by the same id. Interstitials and rewarded videos are only
 * preloaded through this interface, and isRewardedLoaded reports whether a rewarded one for a
 * given id is ready.
 */
package app.ads;

import android.view.ViewGroup;

import app.base.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One ad network as AdManager drives it. Ad ids are the network's own unit ids.
 */
public interface AdNetworkBinder {

  AdNetwork getNetwork();

  boolean supportsInterstitial();

  boolean supportsNative();

  boolean supportsRewarded();

  void initialize();

  void openAdInspector();

  void showBanner(String adId, BaseActivity activity, ViewGroup container, boolean adaptive);

  void destroyBanner(String adId);

  /**
   * The loaded ad is handed to callback, which puts it into container.
   */
  void showNativeAd(String adId, BaseActivity activity, ViewGroup container, Function1<Object, Unit> callback);

  void destroyNativeAd(String adId);

  void preloadInterstitial(String adId);

  void preloadRewardedVideo(String adId);

  boolean isRewardedLoaded(String adId);

  /**
   * Loads whatever the network loads without an ad id. Networks that load each ad on request, as
   * AdMob does, have nothing to do here.
   */
  default void load() {
  }
}
