/*
 * Connects the app's ad abstraction to the Google Mobile Ads SDK for banner, native, interstitial
 * and rewarded ads. initialize() waits for consent through the event bus when the consent manager
 * reports NotAsked, and otherwise starts the SDK. Until onMobileAdsInitialized sets the
 * initialized flag, each show or preload call only stores its request in a pending field, and that
 * callback replays whatever is stored. Banners are kept per ad id in BannerManager objects tied to
 * an activity's lifecycle, while native, interstitial and rewarded ads each use a single slot in
 * this object. Every load uses a request from buildAdRequest, and test mode swaps in fixed unit
 * ids.
 */
package net.zalneza.commonlib.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewGroupKt;

import app.ads.AdmobSettings;
import app.ads.AdNetworkBinder;
import app.ads.AdNetwork;
import app.ads.AdState;
import app.consent.ConsentStatus;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.events.ConsentEvent;
import app.base.BaseActivity;
import app.store2.ElapsedTimer;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AdmobNetworkBinder implements AdNetworkBinder {
    public static final String TAG = AdmobNetworkBinder.class.getSimpleName();

    /**
     * Empty, so initialize() never installs a test-device RequestConfiguration.
     */
    public static final List<String> testDeviceIds = CollectionsKt.emptyList();

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////////////////////////////////

    private final Context context;
    /**
     * Supplies the test mode, mute and max content rating settings read throughout this class.
     */
    private final AdmobSettings adConfig;

    /**
     * Set only by onMobileAdsInitialized. While it is false, each show or preload call parks its
     * request in a pending field instead of touching the SDK.
     */
    private boolean initialized;

    // Banner bookkeeping
    public static final class BannerManager {
        /**
         * Owns at most one AdView for one ad id inside one container. Activity and container are
         * held weakly so the manager does not keep a finished activity alive.
         */
        private final String adId;
        private final WeakReference<Activity> activityRef;
        private final WeakReference<ViewGroup> containerRef;
        private final boolean adaptive;
        private final AdmobNetworkBinder binder;
        /**
         * Null when nothing is shown. show() refuses to run while it is set, and destroy() resets
         * it.
         */
        private AdView adView;
        /**
         * Becomes true on the first global layout after loadAdaptiveWhenLaidOut registered its
         * listener. From then on, adaptive loads run immediately.
         */
        private boolean adaptiveRequested;

        public BannerManager(String adId, WeakReference<Activity> activityRef, WeakReference<ViewGroup> containerRef, boolean adaptive,
                             AdmobNetworkBinder binder) {
            this.adId = adId;
            this.activityRef = activityRef;
            this.containerRef = containerRef;
            this.adaptive = adaptive;
            this.binder = binder;
        }

        public WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        // Anchored adaptive banner size for the container width (screen width if the container has no width yet)
        public AdSize getAdaptiveSize() {
            // Returns null when the activity is gone or the computed width is not positive, and
            // loadAdaptive then skips loading.
            Activity a = activityRef.get();
            if (a == null) return null;

            Display display = a.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Use container size if set
            float w = containerRef.get().getWidth();
            if (w == 0) w = outMetrics.widthPixels;
            // Converts pixels to density-independent units and truncates. A 0-width container on a
            // 1080 px wide screen at density 2.625 gives 1080 / 2.625 = 411.43, so 411.
            final int adWidth = (int) (w / outMetrics.density);
            if (adWidth <= 0f) return null;

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(a, adWidth);
        }

        public void show() {
            // A second show() while a banner exists is ignored, so repeated calls from showBanner
            // do not stack AdViews.
            if (adView != null) {
                Log2.INSTANCE.fatal(TAG, "BannerActivityManager(", adId, ").show() already displayed, ignore");
                return;
            }

            Activity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                Log2.INSTANCE.log(TAG,"BannerActivityManager(", adId, ").show(): activity is null or destroyed, abort");
                return;
            }

            // Abort if there is no container
            ViewGroup container = containerRef.get();
            if (container == null) {
                Log2.INSTANCE.log(TAG,"BannerActivityManager(", adId, ").show(): container is null, abort");
                return;
            }

            // Clean up
            destroy();

            // Create new
            Log2.INSTANCE.fatal(TAG, "Create banner ad (id=", adId, ")");
            try {
                // Created inside the try so that a failure anywhere up to the first load is
                // reported and rolled back below.
                adView = new AdView(activity);

                String unitId = adId;
                // In test mode this fixed unit id replaces adId for every banner.
                if (binder.adConfig.isTestMode()) unitId = "ca-app-pub-3940256099942544/6300978111";
                adView.setAdUnitId(unitId);

                // Keep focus away from the ad's views
                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                container.addView(adView);

                 // Adaptive banners need the container's laid-out width, so loading waits for
                 // layout. Otherwise the fixed smart banner size loads at once.
                 if (adaptive) {
                     loadAdaptiveWhenLaidOut();
                 } else {
                     loadAd(AdSize.SMART_BANNER);
                 }
            } catch (Exception e) {
                CrashReporter.INSTANCE.report(e);

                // Abort
                container.removeView(adView);
                adView = null;
            }
        }

        // Load adaptive AdSize after container has measured itself and derived its size.
        public void loadAdaptiveWhenLaidOut() {
            // Once a layout has happened, no listener is added and the load runs now. Before that,
            // each call adds a listener. All of them check the flag, so only the first layout pass
            // loads and later passes do nothing. The listeners are never removed.
            if (adaptiveRequested) loadAdaptive();
            else {
                containerRef.get().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                            if (!adaptiveRequested) {
                                adaptiveRequested = true;
                                loadAdaptive();
                            }
                        }
                );

            }
        }

        public void loadAdaptive() {
            AdSize adaptiveAdSize = getAdaptiveSize();

            // If no adaptive AdSize could be determined, do not load
            if (adaptiveAdSize == null) {
                Log2.INSTANCE.log(TAG, "BannerActivityManager(", adId, ").loadAdaptive(): adaptiveAdSize returned null");
                return;
            }
            loadAd(adaptiveAdSize);
        }

        /**
         * Requires adView to be non-null, meaning show() has created it. The size is set before
         * loadAd so the view has a size for this load, and every call builds a fresh request.
         */
        public void loadAd(AdSize adSize) {
            // NOTE: Always create a new request
            adView.setAdSize(adSize);
            adView.loadAd(binder.buildAdRequest());
        }

        /**
         * pause, resume and destroy do nothing without an AdView, so lifecycle events that arrive
         * before show() or after destroy() have no effect.
         */
        public void pause() {
            if (adView != null) {
                Log2.INSTANCE.fatal(TAG, "Pause banner ad (id=", adId, ")");
                adView.pause();
            }
        }

        public void resume() {
            if (adView != null) {
                Log2.INSTANCE.fatal(TAG, "Resume banner ad (id=", adId, ")");
                adView.resume();
            }
        }

        /**
         * Detaches the view if the container still exists, destroys it and clears adView so show()
         * can build a fresh one. Failures are reported instead of thrown.
         */
        public void destroy() {
            if (adView != null) {
                Log2.INSTANCE.fatal(TAG, "Destroy banner ad (id=", adId, ")");
                CrashReporter crashReporter = CrashReporter.INSTANCE;

                try {
                    ViewGroup container = containerRef.get();
                    if (container != null) container.removeView(adView);
                    if (adView != null) adView.destroy();
                    adView = null;
                } catch (Exception e) {
                    crashReporter.report(e);
                }
            }
        }
    }

    /**
     * True from the start of a native load until the SDK reports success or failure. It blocks a
     * second concurrent load.
     */
    private boolean nativeLoading;

    /**
     * Container of the single native slot. It is set when loading starts and cleared only by
     * destroyNativeAd, so while it is set every showNativeAd call is ignored, including after a
     * failed load.
     */
    private ViewGroup nativeContainer;

    // Banner managers by ad id
    private HashMap<String, BannerManager> banners = new HashMap<>();

    // Interstitial
    private final ElapsedTimer interstitialLoadTimer = new ElapsedTimer();
    /**
     * Held from onAdLoaded on. While it is non-null, getInterstitialState reports Loaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Invoked by interstitialCallback when an interstitial is dismissed, if set.
     */
    private Function0<Unit> dismissCallback;

    // Rewarded video
    private final ElapsedTimer rewardedLoadTimer = new ElapsedTimer();
    /**
     * Single rewarded slot. isRewardedLoaded and getRewardedState only check whether it is
     * non-null.
     */
    private RewardedAd rewardedAd;

    // Data for an ad request while we were still waiting for SDK initialization
    private String pendingInterstitialId;
    /**
     * Each pending field holds only the most recent request of its kind. A later call before init
     * overwrites an earlier one, and onMobileAdsInitialized clears each field after replaying it.
     */
    private String pendingRewardedId;
    private BannerRequest pendingBanner;
    private NativeAdRequest pendingNative;


    ///////////////////////////////////////////////////////////////////////////////////////////
    // Code
    ////////////////////////////////////////////////////////////////////////////////////////////

    public AdmobNetworkBinder(Context context, AdmobSettings adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * Snapshot of a native request made before SDK init. Weak references let the activity and
     * container be collected meanwhile, and onMobileAdsInitialized drops the request if either is
     * gone or the activity is finishing.
     */
    public static final class NativeAdRequest {
        private final String adId;
        private final WeakReference<BaseActivity> activityRef;
        private final WeakReference<ViewGroup> containerRef;
        private final Function1<Object, Unit> callback;

        public NativeAdRequest(String adId, WeakReference<BaseActivity> mainActivityRef, WeakReference<ViewGroup> containerRef, Function1<Object, Unit> callback) {
            this.adId = adId;
            this.activityRef = mainActivityRef;
            this.containerRef = containerRef;
            this.callback = callback;
        }
    }

    /**
     * Same role as NativeAdRequest for a banner request, carrying the adaptive flag instead of a
     * callback.
     */
    public static final class BannerRequest {
        private final String adId;
        private final WeakReference<BaseActivity> activityRef;
        private final WeakReference<ViewGroup> containerRef;
        private final boolean adaptive;

        public BannerRequest(String adId, WeakReference<BaseActivity> activityRef, WeakReference<ViewGroup> containerRef, boolean adaptive) {
            this.adId = adId;
            this.activityRef = activityRef;
            this.containerRef = containerRef;
            this.adaptive = adaptive;
        }
    }

    /**
     * Returns true for any non-empty adId. An empty one is logged and, in QA builds only, also
     * shown in a dialog with errorMessage; callers then return without loading.
     */
    public boolean checkAdId(String adId, String errorMessage) {
        if (adId.length() > 0) return true;

        Log2.INSTANCE.debug(TAG, "adIdentifier not specified");
        if (BaseApplication.Companion.isQaBuild()) {
            new AlertDialog.Builder(context)
                    .setMessage("Error: " + errorMessage)
                    .setPositiveButton("OK", null)
                    .show();
        }
        return false;
    }

    /**
     * Shared by every loaded interstitial. Dismissal forwards to dismissCallback, and a failure to
     * show is only logged.
     */
    private final FullScreenContentCallback interstitialCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            if (dismissCallback != null) dismissCallback.invoke();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log2.INSTANCE.log(TAG, "Can't load interstitial ad: ", adError);
        }
    };

    public AdState getInterstitialState() {
        if (interstitialAd != null) return AdState.Loaded;
        // Reports Loading only while interstitialLoadTimer.isWithin(30000L) holds. Once that is
        // false and no ad is held, the state is NotLoaded and preloadInterstitial may start
        // another load.
        return interstitialLoadTimer.isWithin(30000L) ? AdState.Loading : AdState.NotLoaded;
    }

    public AdState getRewardedState() {
        if (rewardedAd != null) return AdState.Loaded;
        // Same rule as getInterstitialState, applied to the rewarded slot and its timer.
        return rewardedLoadTimer.isWithin(30000L) ? AdState.Loading : AdState.NotLoaded;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Initialize
    ///////////////////////////////////////////////////////////////////////////////////////////

    public AdRequest buildAdRequest() {
        // Every banner, native, interstitial and rewarded load gets a fresh request from here.
        AdRequest.Builder builder = new AdRequest.Builder();
        CharSequence maxAdContentRating = adConfig.getMaxAdContentRating();
        // A null or empty rating leaves the request without extras. Otherwise the rating is passed
        // to the AdMob adapter as network extras under max_ad_content_rating.
        boolean mustSetTag = maxAdContentRating != null && maxAdContentRating.length() != 0;
        if (mustSetTag) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", adConfig.getMaxAdContentRating());
            Log2.INSTANCE.error(TAG, "NOTE: Ad request with max content rating of ", adConfig.getMaxAdContentRating());
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public void muteAds() {
        // Acts only when the config asks for muted ads. It runs after init and before each
        // interstitial or rewarded load, and SDK errors are reported, not thrown.
        if (adConfig.isMuted()) {
            CrashReporter crashReporter = CrashReporter.INSTANCE;
            try {
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);
            } catch (Exception e) {
                crashReporter.report(e);
            }
        }
    }

    public void onMobileAdsInitialized(InitializationStatus status) {
        // Set before the pending requests are replayed, so the replayed calls pass their
        // !initialized check and load instead of being parked again.
        initialized = true;
        // Joins the entries one per line with no prefix, postfix or limit (-1). Each line reads
        // like "name: READY".
        String s = CollectionsKt.joinToString(status.getAdapterStatusMap().entrySet(), "\n", "", "", -1, "...", AdapterStatusFormatter.INSTANCE);
        Log2.INSTANCE.fatal(TAG, "Mobile ads initialized:\n", s);
        muteAds();

        // Apply delayed ad requests, if any
        if (pendingInterstitialId != null) {
            Log2.INSTANCE.trace(TAG, "onInitialized(): Interstitial ad was requested before init, load now");
            // The preload runs before the field is cleared. With initialized already true it does
            // not write the field again, so clearing afterwards drops only the replayed id.
            preloadInterstitial(pendingInterstitialId);
            pendingInterstitialId = null;
        }
        if (pendingRewardedId != null) {
            Log2.INSTANCE.trace(TAG, "onInitialized(): Rewarded video ad was requested before init, load now");
            preloadRewardedVideo(pendingRewardedId);
            pendingRewardedId = null;
        }
        if (pendingBanner != null) {
            BaseActivity a = pendingBanner.activityRef.get();
            ViewGroup container = pendingBanner.containerRef.get();
            // A request whose activity is gone, destroyed or finishing, or whose container was
            // collected, is discarded instead of shown.
            if (a == null || a.isDestroyed() || a.isFinishing() || container == null) {
                Log2.INSTANCE.trace(TAG, "onInitialized(): Banner ad was requested before init but activity or container was destroyed, cancel");
            } else {
                Log2.INSTANCE.trace(TAG, "onInitialized(): Banner ad was requested before init, load now");
                showBanner(pendingBanner.adId, a, container, pendingBanner.adaptive);
            }
            pendingBanner = null;
        }
        if (pendingNative != null) {
            BaseActivity a = pendingNative.activityRef.get();
            ViewGroup container = pendingNative.containerRef.get();
            if (a == null || a.isDestroyed() || a.isFinishing() || container == null) {
                Log2.INSTANCE.trace(TAG, "onInitialized(): Native ad was requested before init but activity or container was destroyed, cancel");
            } else {
                Log2.INSTANCE.trace(TAG, "onInitialized(): Native ad was requested before init, load now");
                showNativeAd(pendingNative.adId, a, container, pendingNative.callback);
            }
            pendingNative = null;
        }
    }

    @Override
    public AdNetwork getNetwork() {
        return AdNetwork.Admob;
    }

    @Override
    public boolean supportsInterstitial() {
        return true;
    }

    @Override
    public boolean supportsNative() {
        return true;
    }

    @Override
    public boolean supportsRewarded() {
        return true;
    }

    @Override
    public void initialize() {
        // When a consent manager exists and has not asked yet, the SDK is not started. This object
        // subscribes to the event bus, and onEvent calls initialize() again after consent. Without
        // a consent manager, initialization proceeds directly.
        if (BaseApplication.Companion.getCmpManager() != null && BaseApplication.Companion.getCmpManager().getStatus() == ConsentStatus.NotAsked) {
            // Wait for CMP consent before starting initializing SDK
            Log2.INSTANCE.trace(TAG, "No CMP consent yet, delay SDK initialization");
            BaseApplication.Companion.getEventBus().register(this);
            return;
        }

        CrashReporter crashReporter = CrashReporter.INSTANCE;

        // List of developer devices
        try {
            if (!AdmobNetworkBinder.testDeviceIds.isEmpty()) {
                RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
                builder.setTestDeviceIds(testDeviceIds);
                MobileAds.setRequestConfiguration(builder.build());
            }
        } catch (Exception e) {
            crashReporter.report(e);
        }

        // Initialize SDK
        CrashReporter initCrashReporter = CrashReporter.INSTANCE;
        try {
            // Requests made before this completion callback fires stay pending until
            // onMobileAdsInitialized replays them.
            MobileAds.initialize(context, initializationStatus -> onMobileAdsInitialized(initializationStatus));
        } catch (Exception e) {
            initCrashReporter.report(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Show ads
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showBanner(String adId, BaseActivity activity, ViewGroup container, boolean adaptive) {
        // After init there is one manager per adId. It is reused only while its activity, container
        // and adaptive flag match; otherwise a new one is created and tied to the activity's
        // lifecycle.
        if (!checkAdId(adId, "Banner requested but adId not specified")) return;

        // Before init only the latest banner request is kept, replacing any earlier one even for
        // another adId.
        if (!initialized) {
            Log2.INSTANCE.fatal(TAG, "showBanner(adId=", adId, "): SDK not initialized yet, delay loading");
            pendingBanner = new BannerRequest(adId, new WeakReference<>(activity), new WeakReference<>(container), adaptive);
            return;
        }

        // The holder is handed to the BannerLifecycleObserver when a new manager is created, so
        // that observer acts on the manager built in this call.
        Ref.ObjectRef<BannerManager> managerHolder = new Ref.ObjectRef<>();
        managerHolder.element = banners.get(adId);

        // Context differs? Recreate
        Activity a = null;
        BannerManager m = managerHolder.element;
        if (m != null) {
            WeakReference<Activity> wa = m.getActivityRef();
            if (wa != null) a = wa.get();
        }

        // With no stored manager, a stays null, so for a non-null activity the first test is
        // already true and m is never dereferenced. A different container instance or adaptive
        // flag also forces a new manager.
        if (!Intrinsics.areEqual(activity, a) || m.containerRef.get() != container || m.adaptive != adaptive) {
            Log2.INSTANCE.fatal(TAG, "showBanner(adId=", adId, "): Setup new banner manager");

            // NOTE: Not calling destroy() on the old manager
            managerHolder.element = new BannerManager(adId, new WeakReference<>(activity), new WeakReference<>(container), adaptive, this);

            // Pause, resume and destroy the banner with the activity lifecycle
            activity.getLifecycle().addObserver(new BannerLifecycleObserver(managerHolder));

            // Remember banner activity manager
            banners.put(adId, managerHolder.element);
        }

        CrashReporter crashReporter = CrashReporter.INSTANCE;
        try {
            // show() ignores the call if this manager already displays a banner.
            managerHolder.element.show();
        } catch (Exception e) {
            crashReporter.report(e);
        }
    }


    /**
     * Delivered on the main thread. initialize() runs before unregistering, so it re-checks the
     * consent status first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConsentEvent event) {
        Log2.INSTANCE.trace(TAG, "CMP consent received, initialize SDK now");
        initialize();
        BaseApplication.Companion.getEventBus().unregister(this);
    }

    public static void logAdInspectorError(AdInspectorError adInspectorError) {
        // A null argument means there was no error, and it is ignored.
        if (adInspectorError != null) Log2.INSTANCE.log(TAG, "Error while launching Ad inspector: ", adInspectorError);
    }

    @Override
    public void openAdInspector() {
        MobileAds.openAdInspector(context, (error) -> logAdInspectorError(error));
    }

    @Override
    public boolean isRewardedLoaded(String adId) {
        // adId is not consulted, because one rewarded ad is held for all ids.
        return rewardedAd != null;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Native Ads
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void showNativeAd(final String adId, final BaseActivity activity, ViewGroup container, Function1<Object, Unit> callback) {
        if (!checkAdId(adId, "Native ad requested but adId not specified")) return;

        if (!initialized) {
            Log2.INSTANCE.fatal(TAG, "showNativeAd(", adId, "): SDK not initialized yet, delay loading");
            pendingNative = new NativeAdRequest(adId, new WeakReference<>(activity), new WeakReference<>(container), callback);
            return;
        }

        // Made visible before the guards below, so a call rejected as already loading or displayed
        // still shows the container.
        container.setVisibility(View.VISIBLE);

        if (nativeLoading) {
            Log2.INSTANCE.trace(TAG, "Native ad already loading");
            return;
        }
        if (nativeContainer != null) {
            Log2.INSTANCE.trace(TAG, "Native ad already displayed");
            return;
        }

        Log2.INSTANCE.fatal(TAG, "Show native ad: ", adId);
        // Both are set before the load starts, so calls that arrive while the SDK works return
        // early.
        nativeLoading = true;
        nativeContainer = container;

        // In test mode a fixed native unit id replaces adId. The received NativeAd goes straight
        // to callback, and exceptions from it are reported instead of being thrown into the SDK.
        AdLoader.Builder builder = new AdLoader.Builder(context, adConfig.isTestMode() ? "ca-app-pub-3940256099942544/2247696110" : adId).forNativeAd(nativeAd -> {
                    CrashReporter crashReporter = CrashReporter.INSTANCE;
                    try {
                        Log2.INSTANCE.fatal(TAG, "Native ad data received: ", adId);
                        callback.invoke(nativeAd);
                    } catch (Exception e) {
                        crashReporter.report(e);
                    }
                }
        );

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log2.INSTANCE.fatal(TAG, "Native ad failed to load: ", loadAdError);
                // Either outcome clears nativeLoading, while nativeContainer stays set until
                // destroyNativeAd.
                nativeLoading = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                nativeLoading = false;
            }
        });

        // Media options
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        // Video in native ads starts muted whatever the mute setting in adConfig.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        optionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(optionsBuilder.build());

        builder.build().loadAd(buildAdRequest());
    }

    @Override
    public void destroyNativeAd(String adId) {
        // Before init only a parked native request can exist, so that request is dropped instead.
        if (!initialized) {
            Log2.INSTANCE.fatal(TAG, "destroyNativeAd(", adId, "): SDK not initialized yet");
            pendingNative = null;
            return;
        }

        if (nativeContainer == null) {
            Log2.INSTANCE.fatal(TAG, "destroyNativeAd(", adId, "): No native ad to destroy");
            return;
        }

        Log2.INSTANCE.fatal(TAG, "Destroy native ad: ", adId);

        // Clear previous ad
        nativeContainer.setVisibility(View.GONE);

        // Find the NativeAdView in the container
        NativeAdView nav = null;
        // Only direct children are searched, and the first NativeAdView found is the one removed
        // and destroyed.
        Iterator<View> iter = ViewGroupKt.getChildren(nativeContainer).iterator();
        while(iter.hasNext()) {
            View view = iter.next();
            if (view instanceof NativeAdView) {
                nav = (NativeAdView) view;
                break;
            }
        }

        // Without a NativeAdView the container is emptied anyway, so the slot ends cleared in both
        // branches.
        if (nav == null) {
            CrashReporter.INSTANCE.reportMessage("Can't destroy native ad: NativeAdView not found");
            nativeContainer.removeAllViews();
        } else {
            CrashReporter crashReporter = CrashReporter.INSTANCE;
            try {
                nativeContainer.removeView(nav);
                nav.destroy();
            } catch (Exception e) {
                crashReporter.report(e);
            }
        }

        // Clearing this lets the next showNativeAd proceed. nativeLoading is left as it is.
        nativeContainer = null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Interstitial
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void preloadInterstitial(String adId) {
        if (!checkAdId(adId, "Interstitial requested but adId not specified")) return;

        // Before init only the last interstitial id is kept, and it is loaded once
        // onMobileAdsInitialized runs.
        if (!initialized) {
            Log2.INSTANCE.fatal(TAG, "preloadInterstitial(", adId, "): SDK not initialized yet, delay loading");
            pendingInterstitialId = adId;
            return;
        }

        // Only NotLoaded falls through to start a load.
        switch (getInterstitialState()) {
            case Loaded:
                Log2.INSTANCE.trace(TAG, "Interstitial already loaded");
                return;
            case Loading:
                Log2.INSTANCE.trace(TAG, "Already loading interstitial");
                return;
        }

        try {
            Log2.INSTANCE.trace(TAG, "Loading interstitial");
            muteAds();
            // Started before the load so getInterstitialState reports Loading until a callback
            // stops it.
            interstitialLoadTimer.start();

            String unitId = adConfig.isTestMode() ? "ca-app-pub-3940256099942544/1033173712" : adId;
            if (BaseApplication.Companion.getSessionManager().getCurrentActivity() == null) {
                Log2.INSTANCE.warning(TAG, "No activity context available to preload interstitial, use app context instead");
            }

            // The current activity is preferred as the load context, and the stored context is the
            // fallback.
            Context context = BaseApplication.Companion.getSessionManager().getCurrentActivity();
            if (context == null) context = this.context;
            InterstitialAd.load(context, unitId, buildAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // The shared callback is attached before the ad is stored, so dismissal
                    // handling is in place whenever interstitialAd is non-null.
                    ad.setFullScreenContentCallback(interstitialCallback);
                    interstitialAd = ad;
                    interstitialLoadTimer.stop();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    interstitialLoadTimer.stop();
                    Log2.INSTANCE.error(TAG, "Interstitial ad failed to load: ", loadAdError.toString());
                }
            });
        } catch (Exception e) {
            // Make sure we don't get stuck in the "loading" state
            // even if an exception occurs after setting the timer
            interstitialLoadTimer.stop();
            CrashReporter.INSTANCE.report(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Rewarded video
    ///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void preloadRewardedVideo(String adId) {
        if (!checkAdId(adId, "Rewarded video requested but adId not specified")) return;

        if (!initialized) {
            Log2.INSTANCE.fatal(TAG, "preloadRewardedVideo(", adId, "): SDK not initialized yet, delay loading");
            pendingRewardedId = adId;
            return;
        }

        // Same gate as preloadInterstitial: loads start only from NotLoaded.
        switch (getRewardedState()) {
            case Loaded:
                Log2.INSTANCE.trace(TAG, "Rewarded ad already loaded");
                return;
            case Loading:
                Log2.INSTANCE.trace(TAG, "Already loading rewarded ad");
                return;
        }

        try {
            Log2.INSTANCE.trace(TAG, "Loading rewarded ad");
            muteAds();
            rewardedLoadTimer.start();

            String unitId = adConfig.isTestMode() ? "ca-app-pub-3940256099942544/5224354917" : adId;
            // Unlike interstitials, rewarded ads always load with the context given to the
            // constructor.
            RewardedAd.load(context, unitId, buildAdRequest(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    // Preload the next rewarded ad once this one is dismissed
                    ad.setFullScreenContentCallback(new RewardedCallback(AdmobNetworkBinder.this, adId));
                    // The ad is stored before the timer stops, so the state goes straight from
                    // Loading to Loaded.
                    rewardedAd = ad;
                    rewardedLoadTimer.stop();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedAd = null;
                    rewardedLoadTimer.stop();
                    Log2.INSTANCE.error(TAG, "Rewarded ad failed to load: ", loadAdError.toString());
                }
            });
        } catch (Exception e) {
            // Make sure we don't get stuck in the "loading" state
            rewardedLoadTimer.stop();
            CrashReporter.INSTANCE.report(e);
        }
    }

    @Override
    public void destroyBanner(String adId) {
        // Before init, a pending banner of any adId is dropped.
        if (!initialized) {
            Log2.INSTANCE.fatal(TAG, "destroyBanner(adId=", adId, "): SDK not initialized yet");
            pendingBanner = null;
            return;
        }

        // The manager stays in banners. A later showBanner with the same activity, container and
        // adaptive flag reuses it, and show() builds a new AdView because destroy() cleared the
        // old one.
        BannerManager m = banners.get(adId);
        if (m != null) m.destroy();
    }

}
