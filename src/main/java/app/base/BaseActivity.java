/*
 * Base activity that sequences the consent prompt, the notification permission request and in-app
 * messages, and also sets up the toolbar, banner ads and event-bus subscription. setContentView
 * decides whether to wait for consent. While waitingForConsent or notificationPending is set, both
 * the permission request and in-app messages are held back. checkWaitingForConsent ends the wait
 * once consent is no longer NotAsked, or when forced by a 4000 ms timer, and then runs
 * onPrepareToShow, the permission request and an in-app message in that order. The activity is on
 * the event bus only between onStart and onStop, and started mirrors that window.
 */
package app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;

import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.core2.ViewIds;
import app.consent.ConsentStatus;
import app.consent.TrackingConsent;
import app.events.BusEvent;
import app.events.ConsentEvent;
import app.events.PurchaseRequestEvent;
import app.store.BillingHelper;
import app.store.BillingManager;
import app.config.InstallStore;
import app.analytics2.AnalyticsLogger;
import app.analytics2.InAppMessageManager;
import app.analytics2.MessageDialogs;
import app.store2.StoreHelper;
import app.tracking.ActivityTracker;

import kotlin.jvm.internal.Lambda;
import net.zalneza.commonlib.notifications.NotificationHelper;
import net.zalneza.commonlib.views.DrawShadowFrameLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Subclasses configure behaviour by setting the public flags or overriding the getters and hooks.
 * Toolbar, consent, ad and permission setup happen only when setContentView(int) is called.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Feature switches, all off by default. notificationsRequired must already be true when
     * onCreate runs, because the permission launcher is registered only there.
     */
    public boolean fullScreen = false;
    public boolean notificationsRequired = false;
    public boolean consentRequired = false;
    public boolean inAppEnabled = false;
    public final boolean usesShadowLayout = true;
    /**
     * When null, setContentView sets up no managed banner ad for this screen.
     */
    public String screenTag;
    public androidx.activity.result.ActivityResultLauncher<String> permissionLauncher;
    /**
     * Holds the caller's callback only while a permission request is in flight; the launcher
     * result invokes it once and then clears it.
     */
    public Function1<? super Boolean, Unit> permissionCallback;

    /**
     * notificationPending is true from launching a permission request until its callback runs.
     * waitingForConsent holds follow-ups back until consent is answered or the timer fires.
     * started is true between onStart and onStop.
     */
    public boolean notificationPending = false;
    public boolean waitingForConsent = false;
    public boolean started = false;
    /**
     * Reset to false in setContentView. It stops tryShowConsentPrompt from showing the prompt
     * again on every resume once it has been shown.
     */
    public boolean consentPromptShown = false;

    public Toolbar toolbar;

    public final LifecycleCoroutineScope getLifecycleScope() {
        return LifecycleOwnerKt.getLifecycleScope(this);
    }

    /**
     * Acts only while waiting and started. Without force, it keeps waiting as long as the status
     * is NotAsked. A null consent manager gives a null status, which is not NotAsked, so the wait
     * ends. Example: the 4000 ms timer passes true, ending the wait even if the prompt was never
     * answered.
     */
    public final void checkWaitingForConsent(boolean force) {
        if (waitingForConsent && started) {
            if (!force) {
                TrackingConsent consent = BaseApplication.Companion.getCmpManager();
                if ((consent != null ? consent.getStatus() : null) == ConsentStatus.NotAsked) {
                    return;
                }
            }
            waitingForConsent = false;
            Log2.INSTANCE.trace("LRActivity", "No longer waiting for consent prompt");
            onPrepareToShow();
            CrashReporter reporter = CrashReporter.INSTANCE;
            // Each follow-up is guarded separately, so an exception in the permission request is
            // reported and the in-app message still gets its turn.
            try {
                tryShowNotificationPermissionRequest();
            } catch (Exception t) {
                reporter.report(t);
            }
            try {
                tryShowInAppMessage();
            } catch (Exception t) {
                reporter.report(t);
            }
        }
    }

    /**
     * Hook that runs once, when the consent wait ends, before the permission request and in-app
     * message.
     */
    public void onPrepareToShow() {
    }

    public final boolean isInitialized = true;
    public final boolean showsHomeUp = true;

    public boolean isInAppEnabled() {
        return inAppEnabled;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public boolean usesShadowLayout() {
        return usesShadowLayout;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public boolean notificationsEnabled() {
        return notificationsRequired;
    }

    public boolean showsHomeUpButton()  {
        return showsHomeUp;
    }

    public void onConsentStatusChecked(boolean required) {
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public String getScreenTag() {
        return screenTag;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Refreshes banners each time fragments resume, not only when ads are first set up.
        BaseApplication.Companion.getAdManager().updateAllBanners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button finishes this activity rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityTracker.INSTANCE.activityResumed(this);

        // Order matters: the prompt is tried, then the wait is rechecked, and tryShowInAppMessage
        // runs last, returning early if waitingForConsent is still set.
        refreshMessagesIfNeeded();

        tryShowConsentPrompt();
        checkWaitingForConsentDefaults(false);
        tryShowInAppMessage();
    }

    /**
     * Marks the prompt as shown only when showPromptIfNeeded returns true, so a prompt that was
     * not shown is tried again on the next resume.
     */
    public final void tryShowConsentPrompt() {
        if (!consentPromptShown) {
            BaseApplication.Companion companion = BaseApplication.Companion;
            TrackingConsent consent = companion.getCmpManager();
            if ((consent != null ? consent.getStatus() : null) == ConsentStatus.NotAsked) {
                if (companion.getCmpManager().showPromptIfNeeded(this, false)) {
                    consentPromptShown = true;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ActivityTracker.INSTANCE.activityPaused(this);
    }

    /**
     * Runs only in production or with mocked remote config, and only when a billing helper exists.
     * The helper is cast to BillingManager for both fetches.
     */
    public final void refreshMessagesIfNeeded() {
        BaseApplication.Companion companion = BaseApplication.Companion;
        if ((companion.isProduction() || companion.isMockRemoteConfig()) && companion.getGdprManager() != null) {
            ((BillingManager) companion.getGdprManager()).fetchProductsAndUpdate();
            ((BillingManager) companion.getGdprManager()).fetchInAppMessagesAndPurchases();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set before registering and before the consent check, because checkWaitingForConsent does
        // nothing unless started is true.
        started = true;

        BaseApplication.Companion.getEventBus().register(this);

        BaseApplication.Companion.getRemoteConfig().fetchAndActivate();
        BaseApplication.Companion.getPrivacyManager().fetchStatus();

        checkWaitingForConsentDefaults(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistered before started is cleared, matching the registration order in onStart.
        BaseApplication.Companion.getEventBus().unregister(this);

        started = false;
    }

    //------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BillingHelper gdprManager = BaseApplication.Companion.getGdprManager();
        // Only a BillingManager is told about activity creation; other helper types are left
        // alone.
        if (gdprManager instanceof BillingManager) {
            ((BillingManager) gdprManager).onActivityCreated();
        }

        if (notificationsEnabled()) {
            // Registered only when notifications are enabled at creation, as the Activity Result
            // API requires registration before the activity starts. Without it,
            // requestNotificationPermission reports false.
            permissionLauncher = registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                    (granted) -> {
                        if (granted) {
                            onNotificationPermissionGranted();
                        }
                        Function1<? super Boolean, Unit> callback = permissionCallback;
                        if (callback != null) {
                            callback.invoke(granted);
                        }
                        // Cleared after every result so that a later result cannot invoke a stale
                        // callback.
                        permissionCallback = null;
                    });
        }
    }

    public void onNotificationPermissionGranted() {
    }

    private void checkWaitingForConsentDefaults(boolean b) {
        checkWaitingForConsent(b);
    }

    /**
     * A check result of 0 is PackageManager.PERMISSION_GRANTED, so an already granted permission
     * calls back true at once. With no launcher the callback gets false. Otherwise the callback is
     * stored and a second request overwrites the first callback.
     */
    public final void requestNotificationPermission(Function1<? super Boolean, Unit> callback) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            callback.invoke(true);
            return;
        }
        if (this.permissionLauncher == null) {
            callback.invoke(false);
        } else {
            Log2.INSTANCE.trace("LRActivity", "Request notification permission now");

            this.permissionCallback = callback;

            this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }

    public final void tryShowInAppMessage() {
        // Also blocked while a permission request is pending, so the message dialog never competes
        // with the system permission dialog.
        if (isInAppEnabled() && !notificationPending && !waitingForConsent) {
            if (isConsentRequired()) {
                TrackingConsent consent = BaseApplication.Companion.getCmpManager();
                if ((consent != null ? consent.getStatus() : null) == ConsentStatus.NotAsked) {
                    return;
                }
            }
            String language = StoreHelper.INSTANCE.getLanguage(this);
            // Only the first filtered message is recorded per call. Example: with 3 active
            // messages for the language, the log says "Found 3 active inapp messages to display"
            // and only messages.get(0) is shown.
            List<InAppMessageManager.Message> messages = BaseApplication.Companion.getInAppMessageManager().filterMessages(language);
            Log2.INSTANCE.trace("LRActivity", "Found " + messages.size() + " active inapp messages to display");
            if (!messages.isEmpty()) {
                BaseApplication.Companion.getInAppMessageManager().recordView(messages.get(0), language, this, new MessageDialogs());
            }
        }
    }

    public final void tryShowNotificationPermissionRequest() {
        if (notificationsEnabled() && !notificationPending && !waitingForConsent) {
            if (isConsentRequired()) {
                TrackingConsent consent = BaseApplication.Companion.getCmpManager();
                if ((consent != null ? consent.getStatus() : null) == ConsentStatus.NotAsked) {
                    Log2.INSTANCE.trace("LRActivity", "tryShowNotificationPermissionRequest(): conditions not satisfied");
                    return;
                }
            }
            // Gives up if the rationale was rejected, the permission is already granted, or the
            // system says a rationale should be shown, so the launcher is used only for a plain
            // request.
            if (NotificationHelper.INSTANCE.isPermissionRationaleRejected(this) || androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == 0 || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.POST_NOTIFICATIONS")) {
                Log2.INSTANCE.trace("LRActivity", "tryShowNotificationPermissionRequest(): conditions not satisfied");
                return;
            }

            Log2.INSTANCE.trace("LRActivity", "tryShowNotificationPermissionRequest()");

            // Set before launching and cleared in the callback, which keeps this method and
            // tryShowInAppMessage from starting anything else while the dialog is open.
            notificationPending = true;
            this.requestNotificationPermission(new NotificationPermissionCallback());
        } else {
            Log2.INSTANCE.trace("LRActivity", "tryShowNotificationPermissionRequest(): conditions not satisfied");
        }
    }

    /**
     * Hand-written Kotlin Function1 with arity 1, passed as the callback for
     * requestNotificationPermission.
     */
    private final class NotificationPermissionCallback extends Lambda implements Function1 {

        NotificationPermissionCallback() {
            super(1);
        }

        public final void onPermissionResult(boolean granted) {
            BaseActivity.this.setNotificationPending(false);
            Log2.INSTANCE.fatal("LRActivity", "Notification permission granted: ", granted);
            BaseApplication.Companion companion = BaseApplication.Companion;
            InstallStore installStore = companion.getInstallStore();
            // Every result, granted or not, raises the request count by one.
            installStore.setNotificationPermissionRequestCount(installStore.getNotificationPermissionRequestCount() + 1);
            if (granted) {
                // A skip count above zero means an earlier denial was recorded, so the event name
                // separates a grant after a skip from a first-time grant.
                if ((companion.getInstallStore().getNotificationPermissionSkipCount() > 0)) {
                    AnalyticsLogger.logEventDefaults(AnalyticsLogger.instance, "notif_perm_ok_step1_afterSkip", null, 2, null);
                } else {
                    AnalyticsLogger.logEventDefaults(AnalyticsLogger.instance, "notif_perm_ok_step1", null, 2, null);
                }
            } else {
                // A denial counts as a skip only when shouldShowRequestPermissionRationale returns false.
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, "android.permission.POST_NOTIFICATIONS")) {
                    AnalyticsLogger.logEventDefaults(AnalyticsLogger.instance, "notif_perm_skip", null, 2, null);
                    InstallStore skipStore = companion.getInstallStore();
                    skipStore.setNotificationPermissionSkipCount((skipStore.getNotificationPermissionSkipCount() + 1));
                }
            }
            // With notificationPending now false, the in-app message that was held back gets its
            // chance.
            CrashReporter reporter = CrashReporter.INSTANCE;
            try {
                BaseActivity.this.tryShowInAppMessage();
            } catch (Exception t) {
                reporter.report(t);
            }
        }

        @Override
        public Object invoke(Object value) {
            this.onPermissionResult((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(BusEvent event) {
        // Handling of this event is not implemented and always fails
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(PurchaseRequestEvent event) {
        // Ignored when there is no billing helper. Otherwise the purchase starts, and the
        // analytics event gets the sku through PurchaseBundleInitializer.
        if (BaseApplication.Companion.getGdprManager() != null) {
            BaseApplication.Companion.getGdprManager().launchPurchase(this, event.getSku());
            AnalyticsLogger.instance.logEventWithParams("request_purchase", new PurchaseBundleInitializer(event));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(ConsentEvent event) {
        // If this call ends the wait it already runs the permission request. The second call then
        // returns early because notificationPending is set, or it covers the case where no wait
        // was pending.
        checkWaitingForConsent(false);

        tryShowNotificationPermissionRequest();
    }

    protected void setNotificationPending(boolean value) {
        notificationPending = value;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        // Toolbar setup depends on the layout containing the toolbar id; without it no support
        // action bar is set here.
        toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (usesShadowLayout()) {
                View view = findViewById(ViewIds.shadowLayout);
                DrawShadowFrameLayout shadowFrameLayout = view instanceof DrawShadowFrameLayout ? (DrawShadowFrameLayout) view : null;
                if (shadowFrameLayout != null) {
                    shadowFrameLayout.setShadow(false, false);
                }
            }
        }

        if (showsHomeUpButton()) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // The wait starts only on a first-ever prompt: status NotAsked and askedConsentCount zero.
        // Example: NotAsked with a count of 1 leaves waitingForConsent false, so nothing is held
        // back.
        if (isConsentRequired() && BaseApplication.Companion.getCmpManager() != null) {
            BaseApplication.Companion.getCmpManager().attach(this);
            consentPromptShown = false;

            waitingForConsent = (BaseApplication.Companion.getCmpManager().getStatus() == ConsentStatus.NotAsked) && (BaseApplication.Companion.getInstallStore().getAskedConsentCount() == 0);
            Log2.INSTANCE.fatal("LRActivity", "onConsentPromptStatusChecked(), askedConsentCount=", BaseApplication.Companion.getInstallStore().getAskedConsentCount());
            onConsentStatusChecked(waitingForConsent);

            if (waitingForConsent) {
                // Stop waiting for the consent prompt after a delay, even if it was not answered
                new Handler(Looper.getMainLooper()).postDelayed(() -> recheckConsentAfterDelay(this), 4000);
            }
        }

        // Initialized on every setContentView call, before any banner is attached.
        BaseApplication.Companion.getAdManager().initialize();

        String tag = getScreenTag();
        if (tag != null) {
            BaseApplication.Companion.getAdManager().autoManageBannerAd(tag, this, (ViewGroup) this.findViewById(ViewIds.adContainer), isFullScreen());
        }

        // Runs last so that the waitingForConsent value computed above is already in effect.
        tryShowNotificationPermissionRequest();
    }

    /**
     * Forced recheck used by the delayed Handler post; it still does nothing if the activity has
     * stopped in the meantime.
     */
    private void recheckConsentAfterDelay(BaseActivity activity) {
        activity.checkWaitingForConsent(true);
    }

}
