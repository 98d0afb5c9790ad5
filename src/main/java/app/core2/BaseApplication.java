/*
 * Android application base that sets up analytics, consent, ads, billing, remote config and theme
 * handling when the process starts, and exposes the resulting managers to the rest of the app
 * through a static instance. onCreate builds the shared managers in a fixed order, because later
 * steps read earlier ones through Companion. It then starts the third-party SDKs whose consent
 * gate passes, and initThirdPartySdks runs again whenever a ConsentEvent arrives on the EventBus.
 * Subclasses supply the app id, the billing catalog and the rate manager, and may override the
 * hooks that onCreate calls. Companion reads everything through the instance set in
 * attachBaseContext and onCreate, so its accessors work only after that point.
 */
package app.core2;

import app.ads.AdManager;
import app.ads.Placement;
import app.analytics2.InAppMessageManager;
import app.analytics2.PrivacyManager;
import app.analytics2.RateManager;
import app.analytics2.SessionManager;
import app.config.FirebaseRemoteConfig;
import app.config.InstallStore;
import app.config.LrServerRemoteConfig;
import app.config.MockRemoteConfigImpl;
import app.config.RemoteConfig;
import app.config.RemoteConfigPlatform;
import app.consent.CmpManager;
import app.consent.ConsentEvent;
import app.consent.ConsentState;
import app.core.LazyKt;
import kotlin.Lazy;
import app.dispatch.AdHelper;
import app.dispatch.AdHelperFactory;
import app.init.SdkBootstrap;
import app.log.LogTags;
import app.random.RandomSource;
import app.remoteconfig.RemoteConfigSettings;
import app.sdk.AdsSdkInit;
import app.sdk.UnitySdk;
import app.store.BillingHelper;
import app.store.BillingManager;
import app.store.Catalog;
import app.server.ServerClient;
import app.theme.ThemeSettings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;

import events.EventSink;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BaseApplication extends Application {
    /**
     * Static-style entry point; the null argument selects the marker constructor, which just
     * delegates to the plain one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set in both attachBaseContext and onCreate. It is null before attachBaseContext runs, so
     * Companion accessors called earlier throw NullPointerException in the static helpers below.
     */
    public static BaseApplication instance;
    /**
     * App-wide coroutine scope on the main thread, and a handler for posting to it.
     */
    public static final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.MainScope();
    public static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public FirebaseAnalytics analytics;
    public RemoteConfig remoteConfig;
    /**
     * initRemoteConfig switches on getRemoteConfigPlatform(), not on this field, so a subclass
     * picks another backend by overriding that getter.
     */
    public final RemoteConfigPlatform remoteConfigPlatform = RemoteConfigPlatform.Firebase;
    public PrivacyManager privacyManager;
    /**
     * Holds the BillingManager created in onCreate and stays null when getGdprConfig returns null;
     * the billing accessors and isRemoveAllAds read it.
     */
    public BillingHelper gdprManager;
    public AdManager adManager;
    public InAppMessageManager inAppMessageManager;
    public InstallStore installStore;
    public final String privacyUrl = "https://www.app-maker.example/privacy";
    public EventBus eventBus;
    public SharedPreferences preferences;
    public SessionManager sessionManager;
    /**
     * Read through isDarkThemeSupported, which decides whether the system-following theme option
     * is offered and applied.
     */
    public boolean darkThemeSupported;
    public CmpManager cmpManager;
    public ServerClient serverClient;
    /**
     * One-shot flags for initThirdPartySdks: each is set only after its SDK call returns without
     * throwing, so a setup that failed or was blocked by consent is tried again on the next call.
     */
    public boolean adsInitialized;
    public boolean appMetricsInitialized;
    public boolean unityInitialized;
    public boolean metaDataInitialized;
    public boolean inMobiInitialized;
    /**
     * Returned by getDefaultConfig, which supplies the defaults for the Mock remote config.
     */
    public final HashMap<String, Object> extraConfig = new HashMap<>();
    public final AdManager.InterstitialConfig defaultAdSettings = new AdManager.InterstitialConfig(null, 0, 0, null, null, null, null, null, 255, null);
    /**
     * Empty unless a subclass overrides getAdNetworks; onCreate passes the result to AdManager.
     */
    public final Placement[] adNetworks = {};
    /**
     * Resolved on the first getSessionId call, which runs SessionIdProvider once; later calls
     * reuse the cached float.
     */
    public final Lazy<Float> sessionIdLazy = LazyKt.createLazy(new SessionIdProvider());

    /**
     * Registered on the EventBus in onCreate. Each ConsentEvent, delivered on the main thread,
     * reruns initThirdPartySdks, so SDKs that were waiting for consent start as soon as it is
     * granted.
     */
    public final class EventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEvent(ConsentEvent event) {
            initThirdPartySdks();
        }
    }

    public abstract String getAppId();

    public abstract Catalog getGdprConfig();

    public abstract RateManager getRateManager();

    /**
     * Change callback installed by setupDarkModePreference: it applies the chosen value at once
     * and returns true so the preference stores it.
     */
    public static final boolean onThemeChanged(BaseApplication baseInstance, Preference pref, Object value) {
        baseInstance.updateDarkMode((String) value);
        return true;
    }

    /**
     * Adds the CMP entry to the remote-config defaults map built in initRemoteConfig; subclasses
     * can override this to add more keys.
     */
    public void addCmpDefaults(Map<String, Object> config) {
        config.put("no_cmp_prompt", false);
    }

    public Placement[] getAdNetworks() {
        return this.adNetworks;
    }

    public AdManager.InterstitialConfig getDefaultAdSettings() {
        return this.defaultAdSettings;
    }

    /**
     * Used as the remote-config fetch interval, except in QA builds, where initRemoteConfig passes
     * 1 instead.
     */
    public int getConfigFetchInterval() {
        return 21600;
    }

    public RemoteConfigPlatform getRemoteConfigPlatform() {
        return this.remoteConfigPlatform;
    }

    public HashMap<String, Object> getDefaultConfig() {
        return this.extraConfig;
    }

    public boolean isDarkThemeSupported() {
        return this.darkThemeSupported;
    }

    /**
     * Maps a theme value to a mode: "dark" gives 2 and "light" gives 1. Any other value gives -1
     * when dark theme is supported on API 29 or later, and 1 otherwise. A null argument reads the
     * stored preference instead; for example, a stored "default" with support on API 30 gives -1,
     * while no stored value on API 28 gives 1. Exceptions, such as preferences not yet being set,
     * are reported rather than thrown.
     */
    public final void updateDarkMode(String theme) {
        CrashReporter crashReporter = CrashReporter.INSTANCE;
        try {
            String chosen = theme != null ? theme : this.preferences.
                    getString(getString(StringResources.themeKeyId), null);
            if (Intrinsics.areEqual(chosen, "dark")) {
                ThemeSettings.setMode(2);
            } else if (Intrinsics.areEqual(chosen, "light")) {
                ThemeSettings.setMode(1);
            } else if (isDarkThemeSupported() && Build.VERSION.SDK_INT >= 29) {
                ThemeSettings.setMode(-1);
            } else {
                ThemeSettings.setMode(1);
            }

        } catch (Exception exc) {
            crashReporter.report(exc);
        }

    }

    // Applies the default argument (no explicit theme) when bit 0 of the mask is set.
    public static void updateDarkModeDefault(BaseApplication application, String theme, int mask, Object marker) {
        // A non-null marker signals a super call with default arguments, which this bridge does
        // not support.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateDarkMode");
        }
        // onCreate passes mask 1, so at startup the theme always comes from the stored preference.
        if ((mask & 1) != 0) {
            theme = null;
        }

        application.updateDarkMode(theme);
    }

    /**
     * Fills the theme list so that it matches updateDarkMode. It offers three options, including
     * "default", when system-following mode is possible, and only light and dark otherwise. The
     * current mode is mapped back to a value: mode -1 shows "default" in the three-option list,
     * and any mode but 2 shows "light" in the two-option list. Nothing happens when the screen has
     * no preference under the theme key.
     */
    public final void setupDarkModePreference(PreferenceScreen prefScreen) {
        ListPreference darkModePref = (ListPreference) prefScreen.
                findPreference(this.getString(StringResources.themeKeyId));
        if (null != darkModePref) {
            String[] options;
            if (this.isDarkThemeSupported() && Build.VERSION.SDK_INT >= 29) {
                options = new String[]{this.getString(StringResources.systemLabelId),
                        this.getString(StringResources.lightLabelId), this.getString(StringResources.darkLabelId)};
                darkModePref.setEntries(options);
                darkModePref.setEntryValues(new String[]{"default", "light", "dark"});
                switch (ThemeSettings.getMode()) {
                    case 1:
                        darkModePref.setValue("light");
                        break;
                    case 2:
                        darkModePref.setValue("dark");
                        break;
                    default:
                        darkModePref.setValue("default");
                        break;
                }
            } else {
                options = new String[]{this.getString(StringResources.lightLabelId),
                        this.getString(StringResources.darkLabelId)};
                darkModePref.setEntries(options);
                darkModePref.setEntryValues(new String[]{"light", "dark"});
                switch (ThemeSettings.getMode()) {
                    case 2:
                        darkModePref.setValue("dark");
                        break;
                    default:
                        darkModePref.setValue("light");
                        break;
                }
            }

            BaseApplication app = this;
            darkModePref.setOnPreferenceChangeListener((pref, value) -> onThemeChanged(app, pref, value));
        }
    }

    public final float getSessionId() {
        return ((Number) this.sessionIdLazy.getValue()).floatValue();
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    @Override
    public void attachBaseContext(Context base) {
        instance = this;
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        CrashReporter crashReporter = CrashReporter.INSTANCE;
        // Registering first flushes the exceptions queued before any reporter existed, and sends
        // later ones straight to reportException.
        crashReporter.setReporter(this);
        try {
            SdkBootstrap.initialize(this);

            this.analytics = FirebaseAnalytics.getInstance(this);
            String store;
            // isProduction returns true, so the store property is set to the first value here.
            if (BaseApplication.Companion.isProduction()) {
                store = "google_play";
            } else {
                store = "amazon";
            }
            this.analytics.setUserProperty("app_store", store);
        } catch (Exception ex) {
            crashReporter.report(ex);
        }

        this.eventBus = EventBus.getDefault();
        // Registered before initThirdPartySdks, so a consent change after startup still triggers
        // SDK setup.
        this.eventBus.register(new BaseApplication.EventSubscriber());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.sessionManager = new SessionManager(this);
        // Must be set before initThirdPartySdks, which reads consent through
        // Companion.getCmpManager; the default hook returns null, which counts as no consent.
        this.cmpManager = this.createConsentCollector();

        this.installStore = new InstallStore(this.getSharedPreferences("_lrlib", 0));
        // Records the first-launch time only once; a stored value of zero or less counts as unset.
        if (this.installStore.getInstallTime() <= 0L) {
            this.installStore.setInstallTime(System.currentTimeMillis());
        }
        this.serverClient = new ServerClient(this.getAppId(), "https://backend.example/api/");
        PrivacyManager privacyManager = new PrivacyManager(this.preferences, this.serverClient);
        this.privacyManager = privacyManager;
        // Created before initRemoteConfig, which calls Companion.getAdManager().putPlacementInfo
        // and would throw NullPointerException if adManager were still null.
        adManager = new AdManager(this,
                                  this.getSharedPreferences("_adsmgr", 0),
                                  getDefaultAdSettings(),
                                  getAdNetworks());

        this.initThirdPartySdks();
        this.onPostInit();
        // Billing is set up only when a subclass returns a catalog; otherwise gdprManager stays
        // null and isRemoveAllAds returns false.
        Catalog catalog = this.getGdprConfig();
        if (null != catalog) {
            SharedPreferences gppmPref = this.getSharedPreferences("_gppm", 0);
            this.gdprManager = new BillingManager(this, gppmPref, catalog);
            // onPostConfig runs after the billing manager exists but before its first refresh.
            this.onPostConfig();
            this.gdprManager.refresh();

            try {
                // Runs when either the production or the mock-config flag is true; isProduction
                // returns true, so the inventory refresh always runs here.
                if (BaseApplication.Companion.isProduction()
                    || BaseApplication.Companion.isMockRemoteConfig()) {
                    BillingHelper billingHelper = this.gdprManager;
                    ((BillingManager) billingHelper).refreshInventory();
                }
            } catch (Exception ex2) {
                crashReporter.report(ex2);
            }
        }

        try {
            // A failure here is reported and leaves remoteConfig unset, and the
            // InAppMessageManager below still receives that value.
            this.initRemoteConfig();
        } catch (Exception ex) {
            crashReporter.report(ex);
        }

        try {
            RateManager rateManager = this.getRateManager();
            if (rateManager != null) {
                rateManager.start();
            }
        } catch (Exception ex) {
            crashReporter.report(ex);
        }

        this.inAppMessageManager = new InAppMessageManager(this, this.remoteConfig);

        // Same as updateDarkMode(null): applies the stored theme choice at startup.
        updateDarkModeDefault(this, null, 1, null);
    }

    /**
     * Subclass hook. The default null means there is no consent manager, so consent-gated SDKs
     * never start.
     */
    public CmpManager createConsentCollector() {
        return null;
    }

    /**
     * Collects defaults from the rate manager, the ad placements and the CMP hook into one map,
     * then builds the remote config for the selected platform from it. QA builds use a fetch
     * interval of 1. Mock is allowed only in QA builds, None throws, and any other value leaves
     * remoteConfig unchanged.
     */
    public final void initRemoteConfig() throws IOException {
        HashMap<String, Object> keys = new HashMap<>();
        RateManager rateManager = this.getRateManager();
        if (null != rateManager) {
            rateManager.putSettingsKeys(keys);
        }
        BaseApplication.Companion companion = Companion;
        companion.getAdManager().putPlacementInfo(keys);
        this.addCmpDefaults(keys);
        RemoteConfigPlatform platform = this.getRemoteConfigPlatform();
        switch (platform) {
            case Firebase:
                this.remoteConfig = new FirebaseRemoteConfig(keys, (new RemoteConfigSettings.Builder()).setFetchInterval(companion.isQaBuild() ? 1L : this.getConfigFetchInterval()).build());
                break;
            case LRServer:
                this.remoteConfig = new LrServerRemoteConfig(this,
                                                             this.getSharedPreferences("_lrrc", 0),
                                                             this.serverClient,
                                                             companion.isQaBuild() ? 1 : this.getConfigFetchInterval(),
                                                             keys);
                break;
            case Mock:
                if (!companion.isQaBuild()) {
                    throw new RuntimeException("Mock RC in release build");
                }
                this.remoteConfig = new MockRemoteConfigImpl(this.getDefaultConfig(), keys, 4500L);
                break;
            case None:
                throw new RuntimeException("A RemoteConfig platform must be specified");
            default:
                break;
        }
    }

    // Each SDK is set up once; all but the Unity metadata wait for granted consent.
    public final void initThirdPartySdks() {
        BaseApplication.Companion companion = Companion;
        CmpManager cmpManager = companion.getCmpManager();
        ConsentState cmphelper = null;
        if (null != cmpManager) {
            cmphelper = cmpManager.getConsentState();
        }
        // A null manager or a null state counts as no consent; only Granted enables the gated
        // SDKs.
        boolean hasConsent = (ConsentState.Granted == cmphelper);
        if (!this.adsInitialized && hasConsent) {
            CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                AdsSdkInit.INSTANCE.init(true, this);
                this.adsInitialized = true;
            } catch (Exception ex) {
                reporter.report(ex);
            }
        }

        if (!this.appMetricsInitialized && hasConsent) {
            CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                EventSink.INSTANCE.send(0, "1.0.0");
                this.appMetricsInitialized = true;
            } catch (Exception ex) {
                reporter.report(ex);
            }
        }

        if (!this.unityInitialized && hasConsent) {
            CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                UnitySdk.INSTANCE.setEnabled(true);
                this.unityInitialized = true;
            } catch (Exception ex) {
                reporter.report(ex);
            }
        }

        if (!this.metaDataInitialized) {
            CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                // The MetaData object is created and not kept; the flag only records that creation
                // succeeded.
                new MetaData(this);
                this.metaDataInitialized = true;
            } catch (Exception ex) {
                reporter.report(ex);
            }
        }

        if (!this.inMobiInitialized && hasConsent) {
            CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                JSONObject json = new JSONObject();
                // The adapter reads the consent flag under its named key.
                json.put("gdpr_consent_available", true);
                json.put("gdpr", "1");
                InMobiConsent.INSTANCE.updateGDPRConsent(json);
                this.inMobiInitialized = true;
            } catch (Exception ex) {
                reporter.report(ex);
            }
        }
    }

    // Debug action: the AdMob SDK's ad inspector, through its network binder.
    public final void openAdInspector() {
        this.adManager.getNetworkBinder(app.ads.AdNetwork.Admob).openAdInspector();
    }

    /**
     * Hook that runs after the third-party SDK setup and before billing and remote config.
     */
    public void onPostInit() {
    }

    /**
     * Hook that runs only when a billing catalog exists, between creating BillingManager and its
     * first refresh.
     */
    public void onPostConfig() {
    }

    /**
     * The default only logs through Log2, which does nothing, so exceptions reaching CrashReporter
     * are dropped unless a subclass overrides this.
     */
    public void reportException(Throwable throwable) {
        Log2.INSTANCE.warn(LogTags.tagFor(this), "[Note] reportException(): No reporting implemented");
    }

    public static final void initOnConsent(BaseApplication baseInstance) {
        baseInstance.initThirdPartySdks();
    }

    /**
     * Static bridges used by Companion; each dereferences its argument, so a null instance throws
     * NullPointerException.
     */
    public static final AdManager getAdManager(BaseApplication baseInstance) {
        return baseInstance.adManager;
    }

    public static final CmpManager getCmpManager(BaseApplication baseInstance) {
        return baseInstance.cmpManager;
    }

    public static final SharedPreferences getPreferences(BaseApplication baseInstance) {
        return baseInstance.preferences;
    }

    public static final EventBus getEventBus(BaseApplication baseInstance) {
        return baseInstance.eventBus;
    }

    public static final InAppMessageManager getInAppMessageManager(BaseApplication baseInstance) {
        return baseInstance.inAppMessageManager;
    }

    public static final InstallStore getInstallStore(BaseApplication baseInstance) {
        return baseInstance.installStore;
    }

    public static final float readSessionId(BaseApplication baseInstance) {
        return baseInstance.getSessionId();
    }

    public static final PrivacyManager getPrivacyManager(BaseApplication baseInstance) {
        return baseInstance.privacyManager;
    }

    public static final BillingHelper getGdprManager(BaseApplication baseInstance) {
        return baseInstance.gdprManager;
    }

    public static final RemoteConfig getRemoteConfig(BaseApplication baseInstance) {
        return baseInstance.remoteConfig;
    }

    public static final SessionManager getSessionManager(BaseApplication baseInstance) {
        return baseInstance.sessionManager;
    }

    /**
     * Reads all state through BaseApplication.instance, so every accessor here reflects the
     * application currently registered.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AdManager getAdManager() {
            return BaseApplication.getAdManager(getInstance());
        }

        /**
         * Delegates to AdHelperFactory.create and does not touch the application instance.
         */
        public final AdHelper getAdHelper() {
            return AdHelperFactory.create();
        }

        public final CmpManager getCmpManager() {
            return BaseApplication.getCmpManager(getInstance());
        }

        public final EventBus getEventBus() {
            return BaseApplication.getEventBus(getInstance());
        }

        public final InAppMessageManager getInAppMessageManager() {
            return BaseApplication.getInAppMessageManager(getInstance());
        }

        public final BaseApplication getInstance() {
            return BaseApplication.instance;
        }

        public final InstallStore getInstallStore() {
            return BaseApplication.getInstallStore(getInstance());
        }

        public final float getSessionId() {
            return BaseApplication.readSessionId(this.getInstance());
        }

        public final PrivacyManager getPrivacyManager() {
            return BaseApplication.getPrivacyManager(getInstance());
        }

        public final BillingHelper getGdprManager() {
            return BaseApplication.getGdprManager(getInstance());
        }

        public final RateManager getRateManager() {
            return getInstance().getRateManager();
        }

        public final RemoteConfig getRemoteConfig() {
            return BaseApplication.getRemoteConfig(getInstance());
        }

        public final SessionManager getSessionManager() {
            return BaseApplication.getSessionManager(getInstance());
        }

        /**
         * The build flags are fixed: production is true, while QA and mock config are false; the
         * store checks below derive from isProduction.
         */
        public final boolean isProduction() {
            return true;
        }

        public final boolean isQaBuild() {
            return false;
        }

        public final boolean isMockRemoteConfig() {
            return false;
        }

        // Billing answers whether an item is owned.
        public final BillingHelper getProgressChecker() {
            return getGdprManager();
        }

        public final BillingHelper getBillingManager() {
            return getGdprManager();
        }

        public final boolean isGooglePlay() {
            return isProduction();
        }

        public final boolean isAmazon() {
            return !isProduction();
        }

        /**
         * True only when billing exists and reports "remove_all_ads" as purchased; null billing
         * gives false.
         */
        public final boolean isRemoveAllAds() {
            BillingHelper gdprManager = getGdprManager();
            boolean removeAllAds = null != gdprManager && gdprManager.isPurchased("remove_all_ads");

            return removeAllAds;
        }
    }

    // Reads the stored session id, creating and storing a random one on first use.
    private final class SessionIdProvider extends Lambda<Float> implements Function0<Float> {
        @Override
        public final Float invoke() {
            SharedPreferences pref = BaseApplication.getPreferences(BaseApplication.this);
            CrashReporter reporter = CrashReporter.INSTANCE;

            float id;
            try {
                // A value stored under another type makes getFloat throw ClassCastException; that
                // case is treated as absent and is overwritten below.
                id = pref.getFloat("_nrminsid", -1.0F);
            } catch (Exception ex) {
                ex.printStackTrace();
                id = -1.0F;
            }

            // Any negative value counts as absent. On a first run, for example, -1 is read, a new
            // random value is generated and stored, and later runs return that stored value.
            if (id < 0.0F) {
                id = RandomSource.delegating.nextFloat2();
                pref.edit().putFloat("_nrminsid", id).apply();
            }

            return id;
        }

        SessionIdProvider() {
            // Arity 0: the lambda takes no arguments.
            super(0);
        }
    }
}
