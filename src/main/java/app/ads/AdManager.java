/*
 * Manages an Android app's ad placements. It holds a fixed array of Placement objects, resolves
 * for each one the ad unit of the current store, and creates one AdNetworkBinder per network on
 * demand, cached in networkBinders. initialize() registers the manager on the event bus, applies
 * remote config to the interstitial settings and placement overrides, and then preloads placements
 * flagged for start. Event handlers resolve placements again, or update banners, when remote
 * config, privacy, consent or purchase state changes. Banners are tracked by BannerManager entries
 * that hold weak references. Interstitial completion is handled through pendingInterstitial,
 * launcherActivity and onCompleteCallback, which onInterstitialComplete reads and clears.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.ads.Placement.AdUnit;
import app.ads.Placement.PlatformData;
import app.consent.CmpManager;
import app.consent.ConsentStatus;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import app.config.RemoteConfig;
import app.config.RemoteConfigHelper;
import kotlin.Unit;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.events.ConsentEvent;
import app.events.PrivacyUpdatedEvent;
import app.events.RefreshEvent;
import app.events.RemoteConfigUpdatedEvent;
import app.events.SessionStartEvent;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.privacy.PrivacyStatus;
import app.store.BillingHelper;
import app.store2.StoreType;
import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalneza.commonlib.ads.AdmobNetworkBinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

@SuppressWarnings("unused")
public final class AdManager {

  // --- Companion

  public static final Parsers parser = new Parsers();
  public static final String TAG = AdManager.class.getSimpleName();

  // --- Public data classes

  public static final class InterstitialConfig {

    /**
     * Filled by applyRemoteConfig from the timings key, and kept unchanged when that key parses to
     * null. Defaults to a single entry of 180.
     */
    public int[] intervals;
    /**
     * applyRemoteConfig fills this from the integer stored under firstLaunchKey. Defaults to 300.
     */
    public int interstitialTimeoutSeconds;
    /**
     * applyRemoteConfig fills this from maxPerSessionKey. Defaults to 10. putPlacementInfo writes
     * it back under the same key.
     */
    public int maxInterstitialsPerSession;
    /**
     * createNetworkBinder needs this to build the Admob binder and throws when it is null.
     * initialize also reads it to warn about test unit IDs.
     */
    public AdmobSettings admobSettings;

    /**
     * The three key names are final and fixed after construction, while the values above stay
     * mutable and are refreshed from remote config under these keys.
     */
    public final String timingsKey;
    public final String firstLaunchKey;
    public final String maxPerSessionKey;

    /**
     * Takes the default intervals, timeout, cap and key names, so only the network settings vary.
     */
    public InterstitialConfig(
      AdmobSettings admobSettings,
      UnityLevelPlaySettings unityLevelPlaySettings
    ) {
      this(new int[] { 180 }, 300, 10, admobSettings, unityLevelPlaySettings,
        "ads_interstitial_timings",
        "ads_interstitial_extra_delay_first_launch",
        "ads_interstitial_max_per_session"
      );
    }

    // The Unity LevelPlay settings are not stored
    public InterstitialConfig(
      int[] intervals,
      int interstitialTimeoutSeconds,
      int maxInterstitialsPerSession,
      AdmobSettings admobSettings,
      UnityLevelPlaySettings unityLevelPlaySettings,
      String timingsKey,
      String firstLaunchKey,
      String maxPerSessionKey
    ) {
      this.intervals = intervals;
      this.interstitialTimeoutSeconds = interstitialTimeoutSeconds;
      this.maxInterstitialsPerSession = maxInterstitialsPerSession;
      this.admobSettings = admobSettings;
      this.timingsKey = timingsKey;
      this.firstLaunchKey = firstLaunchKey;
      this.maxPerSessionKey = maxPerSessionKey;
    }

    // Kotlin default-argument constructor: each set bit of mask (bit 0 = intervals ... bit 7 =
    // maxPerSessionKey) takes that argument's default, so mask 255 gives the all-default config.
    public InterstitialConfig(
      int[] intervals,
      int interstitialTimeoutSeconds,
      int maxInterstitialsPerSession,
      AdmobSettings admobSettings,
      UnityLevelPlaySettings unityLevelPlaySettings,
      String timingsKey,
      String firstLaunchKey,
      String maxPerSessionKey,
      int mask,
      DefaultConstructorMarker marker
    ) {
      // For mask 6 (bits 1 and 2 set), the timeout becomes 300 and the cap becomes 10, while every
      // other argument is used as passed.
      this((mask & 1) != 0 ? new int[] { 180 } : intervals,
        (mask & 2) != 0 ? 300 : interstitialTimeoutSeconds,
        (mask & 4) != 0 ? 10 : maxInterstitialsPerSession,
        (mask & 8) != 0 ? null : admobSettings,
        (mask & 16) != 0 ? null : unityLevelPlaySettings,
        (mask & 32) != 0 ? "ads_interstitial_timings" : timingsKey,
        (mask & 64) != 0 ? "ads_interstitial_extra_delay_first_launch" : firstLaunchKey,
        (mask & 128) != 0 ? "ads_interstitial_max_per_session" : maxPerSessionKey
      );
    }

    public final AdmobSettings getAdmobSettings() {
      return admobSettings;
    }

    public final int getInterstitialTimeoutSeconds() {
      return interstitialTimeoutSeconds;
    }

    public final int[] getIntervals() {
      return intervals;
    }

    public final int getMaxInterstitialsPerSession() {
      return maxInterstitialsPerSession;
    }

    public final String getFirstLaunchKey() {
      return firstLaunchKey;
    }

    public final String getTimingsKey() {
      return timingsKey;
    }

    public final String getMaxPerSessionKey() {
      return maxPerSessionKey;
    }

    /**
     * Returns null in every case, whatever settings were given to the constructor.
     */
    public final UnityLevelPlaySettings getUnityLevelPlaySettings() {
      return null;
    }

    public final void setInterstitialTimeoutSeconds(int seconds) {
      interstitialTimeoutSeconds = seconds;
    }

    public final void setIntervals(int[] newIntervals) {
      // Stores the given array reference itself, so the caller and this config share one array.
      intervals = newIntervals;
    }

    public final void setMaxInterstitialsPerSession(int maxPerSession) {
      maxInterstitialsPerSession = maxPerSession;
    }
  }

  // --- Parsers

  public static final class Parsers {

    /**
     * Maps a remote-config network name to AdNetwork by exact, case-sensitive match: "ironSource"
     * and "unityLP" both give UnityLevelPlay, "admob" gives Admob, and any other string gives
     * None. The switch on hashCode only narrows the candidates, and equals confirms the match. A
     * null name throws at hashCode.
     */
    public final AdNetwork parseNetwork(String name) {
      AdNetwork network;
      switch (name.hashCode()) {
        case -1843522813:
          if (name.equals("ironSource")) {
            network = AdNetwork.UnityLevelPlay;
            return network;
          }
          break;
        case -286500935:
          if (name.equals("unityLP")) {
            network = AdNetwork.UnityLevelPlay;
            return network;
          }
          break;
        case 92668925:
          if (name.equals("admob")) {
            network = AdNetwork.Admob;
            return network;
          }
      }

      // Reached by unmatched hashes and also by hash collisions whose equals check failed.
      network = AdNetwork.None;
      return network;
    }

    /**
     * Returns null, not a default, for any name other than "googlePlay" or "amazon". parsePlatform
     * reports such platforms and skips them. areEqual tolerates a null name.
     */
    public final StoreType parseStore(String name) {
      StoreType storeType;
      if (Intrinsics.areEqual(name, "googlePlay")) {
        storeType = StoreType.GooglePlay;
      } else if (Intrinsics.areEqual(name, "amazon")) {
        storeType = StoreType.Amazon;
      } else {
        storeType = null;
      }
      return storeType;
    }
  }

  // --- Nested data classes

  public static final class BannerManager {
    public final Placement placement;
    /**
     * Weak references keep a finished activity or its container from being held alive.
     * updateBanner treats a cleared or destroyed reference as the signal to drop this entry.
     */
    public final WeakReference<BaseActivity> activityRef;
    public final WeakReference<ViewGroup> containerRef;
    /**
     * Passed through to the binder's showBanner on every update.
     */
    public final boolean isAdaptive;

    public BannerManager(Placement placement, WeakReference<BaseActivity> activityRef, WeakReference<ViewGroup> containerRef, boolean adaptive) {
      this.placement = placement;
      this.activityRef = activityRef;
      this.containerRef = containerRef;
      isAdaptive = adaptive;
    }

    public final WeakReference<BaseActivity> getActivityRef() {
      return activityRef;
    }

    public final boolean getAdaptive() {
      return isAdaptive;
    }

    public final WeakReference<ViewGroup> getContainerRef() {
      return containerRef;
    }

    public final Placement getPlacement() {
      return placement;
    }
  }

  /**
   * Records when the current session began, in milliseconds from System.currentTimeMillis. It is
   * replaced on each SessionStartEvent.
   */
  public static final class Session {

    public long startTime;

    public Session(long session) {
      startTime = session;
    }
  }

  // --- Members

  public final Context context;
  public final SharedPreferences preferences;

  /**
   * Holds one binder per network, created lazily by getNetworkBinder and shared by all placements
   * on that network.
   */
  public final HashMap<AdNetwork, AdNetworkBinder> networkBinders;
  /**
   * Lookups by name scan this array linearly and take the first match.
   */
  public final Placement[] placements;
  public final InterstitialConfig config;

  public final Handler mainHandler;
  /**
   * Holds at most one entry per live activity, because autoManageBannerAd throws on a second.
   * updateAllBanners removes entries whose activity or container is gone.
   */
  public final ArrayList<BannerManager> bannerManagers;

  /**
   * Guards initialize, so event-bus registration and startup preloads happen at most once.
   */
  public boolean started;
  public String pendingInterstitial; // Holds the placement ID of the pending interstitial ad request
  public Session session;

  /**
   * onInterstitialComplete invokes this with true and then clears it, but only when the launcher
   * activity is still alive.
   */
  public Function1<? super Boolean, Unit> onCompleteCallback;
  public WeakReference<BaseActivity> launcherActivity;

  public boolean adsDisabled; // If true, banner ads are not shown
  public boolean skipConditions; // If true, the preload conditions of interstitials are not checked

  /**
   * Only stores its inputs. No event registration, remote config or network binder work happens
   * until initialize().
   */
  public AdManager(
          Context applicationContext,
          SharedPreferences sp,
          InterstitialConfig interstitialConfig,
          Placement[] placementConfig
  ) {
    context = applicationContext;
    preferences = sp;
    config = interstitialConfig;
    placements = placementConfig;
    networkBinders = new HashMap<AdNetwork, AdNetworkBinder>();
    bannerManagers = new ArrayList<>();
    // The first session starts at construction. SessionStartEvent replaces it later.
    session = new Session(System.currentTimeMillis());
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * Returns false only when the activity is gone or destroyed, or the container is gone, which
   * tells updateAllBanners to drop the entry. Every other outcome returns true, including a
   * placement with no ad unit. With an ad unit, it shows the banner when canShowBanner passes and
   * the placement is enabled, and otherwise destroys it by unit id. A banner that stops qualifying
   * after a purchase or consent change therefore disappears on the next update.
   */
  public final boolean updateBanner(BannerManager bman) {
    boolean managed = true;
    if (bman.getActivityRef().get() == null || bman.getActivityRef().get().isDestroyed() || bman.getContainerRef().get() == null) {
      managed = false;
    }
    if (managed) {
      Placement placement = bman.getPlacement();
      if (placement.getAdUnit() == null) {
        Log2.INSTANCE.debug(TAG, new Object[]{"updateBannerAd(): Banner \"", placement.getName(), "\" has no ad unit set"});
        return true;
    } else {
        boolean showBanner = this.canShowBanner(placement);
        Log2.INSTANCE.debug(TAG, new Object[]{"updateBannerAd(): Update banner: ", placement.getAdUnit(), ", show=", showBanner});
        if (showBanner && placement.isEnabled()) {
          AdNetworkBinder binder = placement.getNetwork();
          // A null binder means no network was attached, so neither show nor destroy is attempted.
          if (binder != null) {
            binder.showBanner(placement.getAdUnit().getId(), bman.getActivityRef().get(), bman.getContainerRef().get(), bman.getAdaptive());
          }
        } else {
          AdNetworkBinder binder = placement.getNetwork();
          if (binder != null) {
            binder.destroyBanner(placement.getAdUnit().getId());
          }
        }

        return true;
      }
    } else {
      return false;
    }
  }

  public final void updateAllBanners() {
    Log2.INSTANCE.debug(TAG, new Object[]{"updateBannerAds() called on ", bannerManagers.size(), " auto-managed banners"});
    // An explicit iterator lets entries be removed during the walk. Removing through the list
    // itself would make the iteration throw ConcurrentModificationException.
    Iterator iterator = bannerManagers.iterator();

    while(iterator.hasNext()) {
      BannerManager bman = (BannerManager)iterator.next();
      if (!updateBanner(bman)) {
        Log2.INSTANCE.debug(TAG, new Object[]{"updateBannerAds(): Remove manager for destroyed activity or container (adUnit=", bman.getPlacement().getAdUnit(), ")"});
        iterator.remove();
      }
    }

  }

  /**
   * Remote-config errors, such as malformed JSON, are reported instead of propagated. Placements
   * are resolved again in either case, so a partly applied config still leaves units and binders
   * consistent.
   */
  public final void refreshFromRemoteConfig() {
    CrashReporter crash = CrashReporter.INSTANCE;

    try {
      applyRemoteConfig(BaseApplication.Companion.getRemoteConfig());
    } catch (Exception e) {
      crash.report(e);
    }

    updateAllPlacements();
  }

  /**
   * Checks run in this order: the manual disable flag, the ad-free purchase, consent, then each
   * placement condition. A null CMP manager counts as no consent requirement, and only NotAsked
   * blocks. Conditions run in array order and the first false stops the loop, so later conditions
   * are not invoked. The enabled flag is not checked here; updateBanner checks it separately.
   */
  public final boolean canShowBanner(Placement adPlacement) {
    if (adsDisabled || isAdFree()) {
      return false;
    } else {
      CmpManager cmpManager = BaseApplication.Companion.getCmpManager();
      ConsentStatus consentStatus = cmpManager != null ? cmpManager.getStatus() : null;
      if (consentStatus == ConsentStatus.NotAsked) {
        Log2.INSTANCE.info(TAG, "Can't show banner ads yet, CMP defined but consent status not obtained");
        return false;
      } else {
        Function0<Boolean>[] conditions = adPlacement.getConditions();
        int length = conditions.length;

        for (int i = 0; i < length; i++) {
          if (!conditions[i].invoke().booleanValue()) {
            Log2.INSTANCE.debug(TAG, new Object[]{"Can't show banner ad \"", adPlacement.getName(), "\" (custom condition at index ", i, " failed)"});
            return false;
          }
        }

        return true;
      }
    }
  }

  /**
   * Passes false, so the ad unit is not resolved again, although findPlacement may still attach a
   * binder. The loaded check applies only when isTimeCritical is true, and preloadRewardedVideo
   * passes false because loading is what it is about to do. Unknown or non-rewarded ids throw from
   * getPlacement.
   */
  public final boolean canShowRewardedVideo(String placementId, boolean isTimeCritical) {
    Placement rewardedPlacement = getPlacement(placementId, AdType.Rewarded, false);
    if (!rewardedPlacement.isEnabled()) {
      Log2.INSTANCE.debug(TAG, new Object[]{"Can't show rewarded video (Placement \"", placementId, "\" disabled)"});
      return false;
    }
    else {
      if (rewardedPlacement.getAdUnit() == null) {
        Log2.INSTANCE.info(TAG, "Can't show rewarded video (ad unit is null)");
        return false;
      }
      else if (rewardedPlacement.getNetwork() == null) {
        Log2.INSTANCE.info(TAG, "Can't show rewarded video (no network selected)");
        return false;
      }
      else if (!rewardedPlacement.getNetwork().supportsRewarded()) {
        Log2.INSTANCE.info(TAG, "Can't show rewarded video (not supported by this network)");
        return false;
      }
      else if (isTimeCritical && !rewardedPlacement.getNetwork().isRewardedLoaded(rewardedPlacement.getAdUnit().getId())) {
        Log2.INSTANCE.info(TAG, "Can't show rewarded video (ad not loaded yet)");
        return false;
      }
    }

    return true;
  }

  /**
   * Returns a new, uninitialized binder; getNetworkBinder initializes and caches it. Only Admob
   * with non-null settings returns a binder. The UnityLevelPlay case, None and every other value
   * end in a RuntimeException.
   */
  public final AdNetworkBinder createNetworkBinder(AdNetwork network) {
    Context androidContext = context;
    switch (network) {
      case Admob:
        if (config.getAdmobSettings() == null) {
          throw new RuntimeException("Admob settings not defined");
        }
        return new AdmobNetworkBinder(androidContext, config.getAdmobSettings());
      case UnityLevelPlay:
        config.getUnityLevelPlaySettings();
        throw new RuntimeException("UnityLevelPlay settings not defined");
      default:
        throw new RuntimeException("Can't create binder for network " + network);
    }
  }

  /**
   * The ad unit is not resolved again, so the native ad under the placement's current unit is
   * destroyed. A missing binder or unit only logs a warning.
   */
  public final void destroyNativeAd(String placementId) {
    Placement nextPlacement = getPlacement(placementId, AdType.Native, false);
    if (nextPlacement.getNetwork() == null) {
      Log2.INSTANCE.warning(TAG, "Destroy native ad requested but network binder is null");
    } else if (nextPlacement.getAdUnit() == null) {
      Log2.INSTANCE.warning(TAG, "Destroy native ad requested but current ad unit is null");
    } else {
      Log2.INSTANCE.debug(TAG, new Object[]{"Destroy native ad: ", nextPlacement.getAdUnit()});
      nextPlacement.getNetwork().destroyNativeAd(nextPlacement.getAdUnit().getId());
    }
  }

  /**
   * Overwrites the interstitial cap and timeout from remote integers and keeps the old intervals
   * when timings parse to null. It then merges per-placement overrides from the JSON string under
   * "ad_placements", for example {"p1":{"enabled":false,"platforms":{"amazon":{...}}}}. A
   * JSONException from malformed JSON leaves the interstitial values already set.
   */
  public final void applyRemoteConfig(RemoteConfig remoteConfig) throws JSONException {
    config.setMaxInterstitialsPerSession(remoteConfig.getInt(config.getMaxPerSessionKey()));
    config.setInterstitialTimeoutSeconds(remoteConfig.getInt(config.getFirstLaunchKey()));
    int[] timings = RemoteConfigHelper.parseTimings(remoteConfig, config.getTimingsKey());
    if (timings == null) {
      timings = config.getIntervals();
    }

    config.setIntervals(timings);
    String placementsStr = remoteConfig.getString("ad_placements");
    // An empty string skips all placement overrides and leaves placements as they are.
    if (placementsStr.length() > 0) {
      JSONObject placementsJson = new JSONObject(placementsStr);
      Iterator<String> itr = placementsJson.keys();

      while(itr.hasNext()) {
        String placementId = itr.next();
        JSONObject pJson = placementsJson.getJSONObject(placementId);
        Placement singlePlacement = null;

        for(Placement placement : placements) {
          if (Intrinsics.areEqual(placement.getName(), placementId)) {
            singlePlacement = placement;
            break;
          }
        }

        if (singlePlacement == null) {
          // Unknown placement ids are reported and skipped, so one bad id does not stop the
          // remaining entries.
          CrashReporter.INSTANCE.reportMessage("Ads RemoteConfig has unknown placement ID: " + placementId);
        } else {
          // A missing "enabled" key keeps the current state instead of resetting it.
          singlePlacement.setEnabled(pJson.optBoolean("enabled", singlePlacement.isEnabled()));
          JSONObject platformsJson = pJson.optJSONObject("platforms");
          if (platformsJson != null) {
            Iterator<String> platformIds = platformsJson.keys();

            while(platformIds.hasNext()) {
              String platformId = platformIds.next();
              JSONObject platformJson = platformsJson.getJSONObject(platformId);
              this.parsePlatform(singlePlacement, platformId, platformJson);
            }
          }
        }
      }
    }

  }

  /**
   * Matches by placement name, not by identity, and only for Banner placements. Other types return
   * null without scanning.
   */
  public final BannerManager findBannerManager(Placement placement) {
    BannerManager bm = null;
    if (placement.getType() == AdType.Banner) {
      Iterator<BannerManager> managers = bannerManagers.iterator();

      while(managers.hasNext()) {
        BannerManager manager = managers.next();
        if (Intrinsics.areEqual(manager.getPlacement().getName(), placement.getName())) {
          bm = manager;
          break;
        }
      }
    }

    return bm;
  }

  /**
   * Creates, initializes and caches a binder on first use. If creation or initialize throws,
   * nothing is cached, and the next call tries again.
   */
  public final AdNetworkBinder getNetworkBinder(AdNetwork network) {
    AdNetworkBinder binder = (AdNetworkBinder)networkBinders.get(network);
    if (binder == null) {
      binder = createNetworkBinder(network);
      binder.initialize();
      this.networkBinders.put(network, binder);
    }

    return binder;
  }

  /**
   * Adds a type check on top of findPlacement. A mismatch throws only after findPlacement has run,
   * so any ad unit update it made stays in place.
   */
  public final Placement getPlacement(String placementId, AdType adType, boolean updateAdUnit) {
    Placement placeObj = findPlacement(placementId, updateAdUnit);
    if (placeObj.getType() != adType) {
      throw new RuntimeException("Ad placement " + placementId + " not of type " + adType);
    } else {
      return placeObj;
    }
  }

  /**
   * Throws for unknown names. When updateAdUnit is true, it first resolves the unit for the
   * current store again, which may destroy banners or native ads and refresh a managed banner.
   */
  public final Placement findPlacement(String placementId, boolean updateAdUnit) {
    Placement found = null;
    for(Placement placement : placements) {
      if (Intrinsics.areEqual(placement.getName(), placementId)) {
        found = placement;
        break;
      }
    }

    Placement placeObj = found;
    if (placeObj == null) {
      throw new RuntimeException("Ad placement " + placementId + " not found");
    }
    else {
      if (updateAdUnit) {
        updateAdUnitForPlacement(placeObj);
      }

      // Keeps the binder in step with the ad unit: a binder is fetched or created when there is
      // none or when its network type differs from the unit's. A placement with no unit, or with
      // the None unit of a store entry that got no valid one, keeps whatever binder it has.
      if (placeObj.getAdUnit() != null && placeObj.getAdUnit().getNetwork() != AdNetwork.None && (placeObj.getNetwork() == null || placeObj.getNetwork().getNetwork() != placeObj.getAdUnit().getNetwork())) {
        placeObj.setNetwork(getNetworkBinder(placeObj.getAdUnit().getNetwork()));
        Log2.INSTANCE.debug("Placement ", placementId, ": set network binder of type ", placeObj.getNetwork().getClass().getName());
      }
    }

    return placeObj;
  }

  /**
   * Initializes the ad manager: subscribes to events, applies the remote config and preloads placements.
   * Further calls do nothing.
   */
  public final void initialize() {
      if (this.started) {
          return;
      }
      // Set before the steps below, so a later call returns even if one of those steps throws.
      started = true;

      // From here on, subscriber methods receive events on the main thread, including
      // remote-config updates that arrive while startup runs.
      BaseApplication.Companion.getEventBus().register(this);
      refreshFromRemoteConfig();
      // Runs after the remote config is applied, so preloads see the merged enabled flags and
      // units.
      preloadOnStart();

      AdmobSettings admobSettings = config.getAdmobSettings();
      boolean usesTestIds = (admobSettings != null) && admobSettings.usesTestAdUnits();
      if (usesTestIds) {
          // The warning dialog needs a current activity. Without one, the warning is skipped.
          if (BaseApplication.Companion.getSessionManager().getCurrentActivity() != null) {
              AlertDialog.Builder builder = (new AlertDialog.Builder(BaseApplication.Companion.getSessionManager().getCurrentActivity())).setMessage("Warning: Using Admob test unit IDs");
              builder.setPositiveButton("OK", null).show();
          }
      }
  }

  /**
   * Collects enabled placements flagged preloadOnStart, then preloads the interstitial and
   * rewarded ones. Banner and native placements only log an error, because they need a container
   * to show in. Each preload resolves its ad unit again.
   */
  public final void preloadOnStart() {
    List<Placement> list = new ArrayList<>();
    Placement[] allPlacements = placements;
    int length = allPlacements.length;
    for (int i = 0; i < length; i++) {
        Placement element = allPlacements[i];
        boolean flag;
        if (element.isEnabled() && element.isPreloadOnStart()) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            list.add(element);
        }
    }
    for (Placement element : list) {
        switch (element.getType()) {
            case Interstitial:
                preloadInterstitial(element.getName());
                break;
            case Rewarded:
                preloadRewardedVideo(element.getName());
                break;
            case Banner:
            case Native: {
              Log2 log = Log2.INSTANCE;
              String tag = TAG;
              Object[] logParams = new Object[]{"Placement ", element.getName(), " marked as preloadOnStart but can't preload banner and native ads"};
              log.error(tag, logParams);
              break;
            }
            default:
              break;
        }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(RemoteConfigUpdatedEvent event) {
    // Applies the new config and resolves every placement again, through the same path initialize
    // uses.
    Log2.INSTANCE.info(TAG, "Remote Config changed, update placements");
    refreshFromRemoteConfig();
  }

  // --- Public methods

  public final void autoManageBannerAd(String placementId, BaseActivity activity, ViewGroup container, boolean adaptive) {
    Log2 state = Log2.INSTANCE;
    String tag = TAG;

    Object[] logParamsBanner = new Object[]{"autoManageBannerAd: ", placementId, ", adaptive=", adaptive};
    state.debug(tag, logParamsBanner);

    ArrayList<BannerManager> managers = this.bannerManagers;
    boolean isActivityFound = false;

    // For an ArrayList, the instanceof test is always true, so this condition reduces to skipping
    // the scan of an empty list.
    if (!(managers instanceof Collection) || !managers.isEmpty()) {
      Iterator<BannerManager> itr = managers.iterator();

      while(itr.hasNext()) {
        BannerManager bm = itr.next();
        if (Intrinsics.areEqual(bm.getActivityRef().get(), activity)) {
          isActivityFound = true;
          break;
        }
      }
    }

    if (isActivityFound) {
      throw new RuntimeException("Activity already auto-manages banner ad");
    }
    else {
      // The ad unit is resolved before the new manager is added, so findBannerManager inside that
      // step cannot yet see this entry.
      Placement bannerPlacement = getPlacement(placementId, AdType.Banner, true);
      BannerManager manager = new BannerManager(bannerPlacement, new WeakReference<>(activity), new WeakReference<>(container), adaptive);
      this.bannerManagers.add(manager);
      this.updateBanner(manager);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(RefreshEvent event) {
    Log2.INSTANCE.info(TAG, "IAB inventory changed, update banner state");
    // Runs canShowBanner again for every managed banner, so a purchase that makes isAdFree true
    // hides them.
    this.updateAllBanners();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(ConsentEvent event) {
    Log2.INSTANCE.info(TAG, "AskedConsentState changed, update banner state");
    // Banners blocked while consent was NotAsked can appear once the status changes.
    this.updateAllBanners();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(PrivacyUpdatedEvent event) {
    Log2.INSTANCE.info(TAG, "UserPrivacyStatus changed, update all ad units");
    // Privacy status decides between the default and no-CMP ad units in updateAdUnitForPlacement,
    // so every placement is resolved again.
    this.updateAllPlacements();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEvent(SessionStartEvent event) {
    Log2.INSTANCE.info(TAG, "New session started");
    this.session = new Session(System.currentTimeMillis());
  }

  public final boolean isAdFree() {
    // A null billing helper counts as no purchase. Either a reported item or the app-wide
    // remove-ads flag makes the app ad-free.
    BillingHelper billing = BaseApplication.Companion.getGdprManager();
    boolean hasRemoveAdsItem = (billing != null) && billing.hasItems();
    boolean isAdFreeApp = hasRemoveAdsItem || BaseApplication.Companion.isRemoveAllAds();
    return isAdFreeApp;
  }

  public final void loadPlacement(String placementId) {
    // Uses the binder the placement already has, without resolving its unit for the store.
    // findPlacement may still attach one if the unit's network differs. Unknown ids throw.
    AdNetworkBinder binder = findPlacement(placementId, false).getNetwork();
    if (binder != null) {
      binder.load();
    }
  }

  /**
   * Loads only the first placement in the array. An empty array does nothing.
   */
  public final void loadFirstPlacement() {
    Placement[] allPlacements = placements;
    if (allPlacements.length != 0) {
      loadPlacement(allPlacements[0].getName());
    }
  }

  /**
   * Updates or creates the PlatformData for one store. Unknown store names are reported and
   * skipped. The do-while finds the first entry for that store, or ends with platformEl null when
   * none matches.
   */
  public final void parsePlatform(Placement placement, String platformName, JSONObject platformJson) throws JSONException {
    StoreType storeType = parser.parseStore(platformName);
    if (storeType == null) {
      CrashReporter.INSTANCE.reportMessage("Unknown platform ID: " + platformName);
    } else {
      PlatformData platFormData = null;
      Iterator<PlatformData> platformsStr = placement.getPlatforms().iterator();

      PlatformData platformEl;
      do {
        if (!platformsStr.hasNext()) {
          platformEl = null;
          break;
        }

        platformEl = platformsStr.next();
      } while(platformEl.getPlatform() != storeType);

      platFormData = platformEl;
      if (platformEl == null) {
        // Appended as a placeholder with a None unit and an empty id, so the values below have a
        // target. It stays None if no valid network is given.
        platFormData = new PlatformData(storeType, new AdUnit(AdNetwork.None, ""));
        placement.getPlatforms().add(platFormData);
      }

      // With "defaultAdUnit" present, only that nested object is read. Otherwise the platform
      // object itself holds the keys, as in {"network":"admob","adId":"..."}.
      JSONObject platformInfos = platformJson.has("defaultAdUnit") ? platformJson.optJSONObject("defaultAdUnit") : platformJson;

      AdUnit adUnit = this.parseNetworkAdUnit(platformInfos);
      // A null result, meaning no network or an unknown one, leaves the existing default unit
      // untouched.
      if (adUnit != null) {
        platFormData.setDefaultAdUnit(adUnit);
      }

      JSONObject platformAdUnitNoCmp = platformJson.optJSONObject("adUnitNoCCMP");
      if (platformAdUnitNoCmp != null) {
        AdUnit noCmpAdUnit = parseNetworkAdUnit(platformAdUnitNoCmp);
        // Unlike the default unit, a null result here replaces the stored no-CMP unit.
        // updateAdUnitForPlacement then falls back to the default unit.
        platFormData.setAdUnitNoCCMP(noCmpAdUnit);
      }
    }

  }

  /**
   * Returns null when "network" is missing or empty, or names an unknown network, which is also
   * reported. adId defaults to an empty string. For example, {"network":"unityLP","adId":"a"}
   * gives a UnityLevelPlay unit with id "a", while {"adId":"a"} gives null.
   */
  public final AdUnit parseNetworkAdUnit(JSONObject json) throws JSONException {
    AdUnit adUnit = null;
    String networkStr = json.has("network") ? json.getString("network") : null;
    AdNetwork network = null;
    if (networkStr != null && !networkStr.isEmpty()) {
      network = parser.parseNetwork(networkStr);
      if (network == AdNetwork.None) {
        CrashReporter.INSTANCE.reportMessage("Unknown ad network ID: " + networkStr);
        return null;
      }
    }

    String adIdStr = json.has("adId") ? json.optString("adId") : "";

    if (network != null) {
      adUnit = new AdUnit(network, adIdStr);
      return adUnit;
    }
    return adUnit;
  }

  /**
   * Writes the current interstitial values back under their remote-config keys. Intervals are
   * joined with commas and no truncation (limit -1), so {180, 240} becomes "180,240".
   */
  public final void putPlacementInfo(Map<String, Object> json) throws IOException {
    json.put(config.getMaxPerSessionKey(), config.getMaxInterstitialsPerSession());
    json.put(config.getFirstLaunchKey(), config.getInterstitialTimeoutSeconds());
    json.put(config.getTimingsKey(), ArraysKt.joinToString(config.getIntervals(), ",", "", "", -1, "...", null));
  }

  /**
   * Resolves the ad unit again first, then passes the unit id, activity, container and callback to
   * the binder. Returns true once the request is handed on, not when an ad has loaded.
   */
  public final boolean showNativeAd(String placementId, BaseActivity activity, ViewGroup container, Function1<Object, Unit> callback) {
    Placement placement = getPlacement(placementId, AdType.Native, true);
    if (!placement.isEnabled()) {
      Log2.INSTANCE.debug(TAG, new Object[]{"showNativeAd(", placementId, "): Placement disabled"});
      return false;
    }
    else {
      if (placement.getAdUnit() == null) {
        Log2.INSTANCE.debug(TAG, new Object[]{"showNativeAd(", placementId, "): Placement has no ad unit set"});
        return false;
      }
      else if (placement.getNetwork() == null) {
        Log2.INSTANCE.debug(TAG, new Object[]{"showNativeAd(", placementId, "): Network binder is null"});
        return false;
      }
      else if (!placement.getNetwork().supportsNative()) {
        Log2.INSTANCE.debug(TAG, new Object[]{"showNativeAd(", placementId, "): Ad network doesn't support native ads"});
        return false;
      }
      else {
        Log2.INSTANCE.debug(TAG, new Object[]{"showNativeAd(", placementId, "): load now"});
        placement.getNetwork().showNativeAd(placement.getAdUnit().getId(), activity, container, callback);
        return true;
      }
    }
  }

  /**
   * Does nothing when the app is ad-free, the placement is disabled, or it lacks a unit, a binder
   * or interstitial support. Only a failed preload condition logs. skipConditions bypasses just
   * those conditions. The ad-free check comes before the lookup, so an unknown id throws only when
   * ads are not removed.
   */
  public final void preloadInterstitial(String placementId) {
    if (!isAdFree()) {
      Placement interstitialPlacement = this.getPlacement(placementId, AdType.Interstitial, true);
      if (interstitialPlacement.isEnabled()) {
        if (interstitialPlacement.getAdUnit() == null) {
          return;
        }

        AdNetworkBinder binder = interstitialPlacement.getNetwork();
        if (binder == null || !binder.supportsInterstitial()) {
          return;
        }

        // Check conditions
        if (!skipConditions) {
          Function0<Boolean>[] conditions = interstitialPlacement.getPreloadConditions();
          int length = conditions.length;

          for (int i = 0; i < length; i++) {
            if (!conditions[i].invoke().booleanValue()) {
              Log2.INSTANCE.debug(TAG, new Object[]{"Can't preload interstitial ad: custom condition at index ", i, " failed"});
              return;
            }
          }
        }

        Log2.INSTANCE.debug(TAG, new Object[]{"Preload interstitial ad: ", interstitialPlacement.getAdUnit()});
        interstitialPlacement.getNetwork().preloadInterstitial(interstitialPlacement.getAdUnit().getId());
      }
    }
  }

  /**
   * Validation runs against the placement's current unit, without requiring the ad to be loaded.
   * The unit is then resolved for the current store, and the preload goes to the binder that
   * results. No ad-free check happens here.
   */
  public final boolean preloadRewardedVideo(String placementId) {
    if (!canShowRewardedVideo(placementId, false)) {
        return false;
    }
    else {
      Placement rewardedPlacement = getPlacement(placementId, AdType.Rewarded, true);
      Log2.INSTANCE.debug(TAG, new Object[]{"Preload rewarded video ad: ", rewardedPlacement.getAdUnit()});
      rewardedPlacement.getNetwork().preloadRewardedVideo(rewardedPlacement.getAdUnit().getId());
      return true;
    }
  }

  /**
   * Notifies the ad manager that the pending interstitial has closed.
   * The onCompleteCallback is called if an interstitial ad is pending and its launcher activity is still alive.
   */
  public final void onInterstitialComplete() {
    String pendingPlacement = pendingInterstitial;
    // Cleared before any check, so a repeated call, or one with nothing pending, does nothing.
    pendingInterstitial = null;
    if (pendingPlacement != null) {
      Reference<BaseActivity> launcherActivity = this.launcherActivity;
      // When the activity is gone, destroyed or finishing, onCompleteCallback and launcherActivity
      // are left as they are and no preload follows.
      if ((launcherActivity != null ? launcherActivity.get() : null) == null || ((BaseActivity)this.launcherActivity.get()).isDestroyed() || ((BaseActivity)this.launcherActivity.get()).isFinishing()) {
        Log2.INSTANCE.warning(TAG, "Can't call interstitial onComplete callback: launcher Activity was destroyed");
      } else {
        try {
          Function1<? super Boolean, Unit> callback = this.onCompleteCallback;
          if (callback != null) {
            callback.invoke(true);
          }
        } catch (IllegalStateException e) {
          CrashReporter.INSTANCE.report(e);
        }

        this.onCompleteCallback = null;
        // Preloads the next interstitial for the same placement once the previous one has closed.
        this.preloadInterstitial(pendingPlacement);
        this.launcherActivity = null;
      }
    }

  }

  /**
   * Picks the PlatformData of the current store (GooglePlay in production builds, Amazon
   * otherwise), chooses its default or no-CMP unit and assigns it, tearing down shown ads tied to
   * the old unit. The binder is cleared here only when the store entry is missing. Otherwise
   * findPlacement attaches it, either through the managed-banner branch below or in the caller
   * after this returns.
   */
  public final void updateAdUnitForPlacement(Placement placement) {
    StoreType currentStore;

    if (BaseApplication.Companion.isProduction()) {
      currentStore = StoreType.GooglePlay;
    }
    else {
      currentStore = StoreType.Amazon;
    }

    PlatformData currentStoreData = null;
    Iterator<PlatformData> iterator = placement.getPlatforms().iterator();

    while(iterator.hasNext()) {
      PlatformData pdata = iterator.next();
      if (pdata.getPlatform() == currentStore) {
        currentStoreData = pdata;
        break;
      }
    }

    BannerManager bannerManager = findBannerManager(placement);
    if (BaseApplication.Companion.isQaBuild()) {
      if (currentStoreData == null) {
        Log2.INSTANCE.warnUntagged("Warning: Ad placement ", placement.getName(), " has no data for current platform ", currentStore);
      }

      // Find the first platform entry that occurs more than once
      PlatformData duplicate = null;
      // For each entry, counts the entries of the same store and reports the first one seen more
      // than once. For example, [GooglePlay, Amazon, GooglePlay] gives a count of 2 on the first
      // entry, so GooglePlay is logged.
      iterator = placement.getPlatforms().iterator();

      while(iterator.hasNext()) {
        PlatformData pdata = iterator.next();
        ArrayList<PlatformData> platforms = placement.getPlatforms();
        int storeOccurrences = 0;
        if (!platforms.isEmpty()) {
          for (PlatformData it : platforms) {
            // throwCountOverflow fires only if the int counter wraps negative.
            if (it.getPlatform() == pdata.getPlatform() && ++storeOccurrences < 0) {
              CollectionsKt.throwCountOverflow();
            }
          }
        }

        if (storeOccurrences > 1) {
          duplicate = pdata;
          break;
        }
      }

      if (duplicate != null) {
        Log2.INSTANCE.errorUntagged("Ad placement ", placement.getName(), " has platform ", duplicate.getPlatform(), " set multiple times");
      }
    }

    AdUnit newAdUnit;
    // With no entry for this store, a managed banner or native ad under the old unit is destroyed
    // and both unit and binder are cleared, so the placement shows nothing.
    if (currentStoreData == null) {
      if (placement.getAdUnit() != null && bannerManager != null) {
        AdNetworkBinder network = placement.getNetwork();
        if (network != null) {
          network.destroyBanner(placement.getAdUnit().getId());
        }
      }

      if (placement.getAdUnit() != null && placement.getType() == AdType.Native) {
        AdNetworkBinder network = placement.getNetwork();
        if (network != null) {
          network.destroyNativeAd(placement.getAdUnit().getId());
        }
      }

      placement.setAdUnit((AdUnit)null);
      placement.setNetwork((AdNetworkBinder)null);
    }
    else {
      boolean useNoCCMPAdUnit;
      // The no-CMP unit is used only when it exists, no CMP is required or there is no CMP
      // manager, and the privacy status explicitly allows it. A null status or a null flag means
      // the default unit.
      if (currentStoreData.getAdUnitNoCCMP() != null
          && (BaseApplication.Companion.getCmpManager() == null || !BaseApplication.Companion.getCmpManager().isRequired())) {
        PrivacyStatus privacyStatus = BaseApplication.Companion.getPrivacyManager().getStatus();
        useNoCCMPAdUnit = privacyStatus != null ? Intrinsics.areEqual(privacyStatus.getAllowsNoCmpAdUnit(), Boolean.TRUE) : false;
      } else {
        useNoCCMPAdUnit = false;
      }

      if (useNoCCMPAdUnit) {
        newAdUnit = currentStoreData.getAdUnitNoCCMP();
      } else {
        newAdUnit = currentStoreData.getDefaultAdUnit();
      }

      AdUnit prevAdUnit = placement.getAdUnit();
      // Native placements keep their current ad unit when it changes
      boolean keepCurrentAdUnit = false;

      // A change means a different network or a different id. The first resolution, with no
      // previous unit, is not a change.
      if (prevAdUnit != null && (!(prevAdUnit.getNetwork() == newAdUnit.getNetwork()) || !Intrinsics.areEqual(prevAdUnit.getId(), newAdUnit.getId()))) {
        Log2.INSTANCE.debug(TAG, new Object[]{"Ad unit has changed for placement ", placement.getName(), ": ", prevAdUnit, " -> ", newAdUnit, " (useNoCCMPAdUnit=", useNoCCMPAdUnit, ")"});
        switch (placement.getType()) {
          case Banner:
            if (bannerManager != null) {
              AdNetworkBinder network = placement.getNetwork();
              if (network != null) {
                // Destroyed under the previous id with the current binder, before findPlacement
                // swaps the binder to match the new unit.
                network.destroyBanner(prevAdUnit.getId());
              }
            }
            break;
          case Native:
            keepCurrentAdUnit = true;
            break;
          default:
            break;
        }
      }

      // The null check lets a native placement with no unit yet take the new unit. Every other
      // type always takes it.
      if (!keepCurrentAdUnit || placement.getAdUnit() == null) {
        placement.setAdUnit(newAdUnit);
      }

      if (bannerManager != null) {
        // Called for its side effect: it attaches a binder that matches the new unit's network
        // before the banner is shown or destroyed through it.
        findPlacement(placement.getName(), false);
        updateBanner(bannerManager);
      }

    }
  }

  /**
   * Resolves every placement again, in array order. It runs after remote config is applied and
   * whenever privacy status changes.
   */
  public final void updateAllPlacements() {
    Log2.INSTANCE.info(TAG, "updateAdUnitsUsedForAllPlacements()");

    for (Placement placement : placements) {
      updateAdUnitForPlacement(placement);
    }

  }

}
