/*
 * Base activity that runs a startup sequence through TaskQueue. Depending on its overridable flag
 * getters, onCreate enqueues an optional wait for purchases, a consent (CMP) prompt, loading
 * completion, a notification permission request and in-app messages, in that order. setContentView
 * and onResume drive the queue by calling executeTasks. A blocking task halts the loop until it
 * calls release(), whose callback reposts executeTasks, or until its timeout passes. Event bus
 * handlers, registered in onStart and unregistered in onStop, release the consent step, retry
 * dismissed prompts and start purchases; a 4000 ms fallback posted from setContentView forces
 * finishLoading.
 */
package net.zalneza.commonlib.ui;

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

import billing.BillingApi;
import billing.BillingController;
import c7.p_2;
import com.ironsource.mediationsdk.IronSource;
import consent.ConsentManager;
import consent.ConsentStatus;
import core.AppContainer;
import core.AppLogger;
import core.CrashLogger;
import core.ViewIds;
import events.ConsentChangedEvent;
import events.ErrorEvent;
import events.PromptDismissedEvent;
import events.PurchaseRequestEvent;
import net.zalneza.commonlib.notifications.NotificationHelper;
import net.zalneza.commonlib.views.DrawShadowFrameLayout;
import o7.l_2;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import prefs.ConsentCounter;
import tracking.Analytics;
import tracking.InAppMessageCallback;
import tracking.InAppMessages;
import utils.NightModeChecker;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class LRActivity extends AppCompatActivity {
    /**
     * Set only when the consent manager reports the prompt as shown; the PromptDismissedEvent
     * handler clears it so showCmpPrompt can try again.
     */
    public boolean cmpPromptShown;
    public final boolean drawShadow;
    /**
     * Holds the caller's callback only between launching the permission request and
     * onPermissionResult, which invokes and clears it.
     */
    public l_2 permissionCallback;
    public Toolbar toolbar;
    public TaskQueue taskQueue;
    /**
     * Stays false until ShowInAppMessagesTask runs, so showInAppMessages called from onResume does
     * nothing before the queue reaches that step.
     */
    public boolean inAppReady = false;
    /**
     * Guards finishLoading so onFinishLoading runs at most once; setContentView may also set it
     * directly, and in that case later finishLoading calls return without calling onFinishLoading.
     */
    public boolean loadingFinished = false;
    /**
     * These flags start false and are read through non-final getters, which subclasses can
     * override to turn each startup step on.
     */
    public boolean requireShowCmp = false;
    public boolean inAppMessagesEnabled = false;
    public boolean bannerEnabled = false;
    public boolean notificationPermissionRequired = false;
    public boolean purchaseCheckRequired = false;
    /**
     * Registered in onCreate only when a notification permission request is enqueued; while it is
     * null, requestNotificationPermission reports false at once.
     */
    public androidx.activity.result.ActivityResultLauncher notificationPermissionLauncher;
    public String placement;
    public final boolean enableTracking;
    public final boolean showBackButton;

    /** Runs queued tasks in order; a blocking task holds the queue until it is released or times out. */
    public static final class TaskQueue {
        /**
         * The started but unfinished task; null between tasks and after a timeout.
         */
        public Task currentTask;
        /**
         * Used both for the completion-time log and to judge whether a blocking task has passed
         * its timeout.
         */
        public long taskStartTime;
        public final Handler handler;
        /**
         * Held weakly; executeTasks drops all pending tasks once the referent is gone, destroyed
         * or finishing.
         */
        public final WeakReference<LRActivity> activityRef;
        public final LinkedList<Task> tasks;

        public TaskQueue(LRActivity activity, Handler handler) {
            this.handler = handler;
            this.activityRef = new WeakReference<>(activity);
            this.tasks = new LinkedList<>();
        }

        public static final LinkedList<Task> getTasks(TaskQueue queue) {
            return queue.tasks;
        }

        /**
         * Reached through OnBlockingStoppedReference when a blocking task calls release().
         */
        public static final void onBlockingStoppedFrom(TaskQueue queue) {
            queue.onBlockingStopped();
        }

        /**
         * Posted when a task with a timeout starts. The identity check ignores stale timeouts: if
         * a task with a 3000 ms timeout is released after 1000 ms, the queue has moved on by the
         * time this fires, so nothing happens.
         */
        public static final void onBlockingTimeout(Task task, TaskQueue queue) {
            if (task == queue.currentTask) {
                queue.stopBlocking();
                queue.executeTasks();
            }
        }

        public static final void executeTasksFrom(TaskQueue queue) {
            queue.executeTasks();
        }

        public final void enqueue(Task task) {
            this.tasks.addLast(task);
        }

        /** Returns true when a blocking task is still holding the queue. */
        public final boolean executeTasks() {
            // Loop: take the next task, start it (start sets blocking, then runs it), and move on
            // at once if run already released it; otherwise attach the unblock callback, schedule
            // the timeout and return true. Tasks that release synchronously, such as
            // FinishLoadingTask, let several steps finish in one call.
            AppLogger logger = AppLogger.instance;
            logger.debug("LRActivity", "[TaskQueue] executeTasksUntilBlock()");
            if (this.activityRef.get() != null && !this.activityRef.get().isDestroyed() && !this.activityRef.get().isFinishing()) {
                while (this.currentTask != null || !this.tasks.isEmpty()) {
                    if (this.currentTask == null) {
                        this.currentTask = this.tasks.removeFirst();
                        this.taskStartTime = System.currentTimeMillis();
                        AppLogger.instance.info("LRActivity", "[TaskQueue] Execute next task: ", this.currentTask.getClass().getSimpleName());
                        this.currentTask.start();
                        if (this.currentTask.isBlocking()) {
                            this.currentTask.setOnUnblock(new OnBlockingStoppedReference(this));
                            if (this.currentTask.getBlockTimeout() >= 0) {
                                final Task task = this.currentTask;
                                final TaskQueue queue = this;
                                this.handler.postDelayed(() -> onBlockingTimeout(task, queue), this.currentTask.getBlockTimeout());
                            }
                        }
                    }
                    if (this.currentTask.isBlocking()) {
                        // A negative timeout waits for release only. Example with a 3000 ms
                        // timeout: a call 1000 ms after start returns true, while a call at 3500
                        // ms falls through to stopBlocking and the loop continues with the next
                        // task.
                        if (this.currentTask.getBlockTimeout() < 0 || System.currentTimeMillis() - this.taskStartTime <= this.currentTask.getBlockTimeout()) {
                            AppLogger.instance.info("LRActivity", "[TaskQueue] Task ", this.currentTask.getClass().getSimpleName(),
                                    " is currently blocking, waiting");
                            return true;
                        }
                        // stopBlocking nulls currentTask, so the completion log below is skipped
                        // for timed-out tasks, and detaches the callback so a late release no
                        // longer reposts the queue.
                        stopBlocking();
                    }
                    Task finishedTask = this.currentTask;
                    if (finishedTask != null) {
                        AppLogger.instance.info("LRActivity", "[TaskQueue] Task ", finishedTask.getClass().getSimpleName(),
                                " execution has completed in ", System.currentTimeMillis() - this.taskStartTime, " ms");
                    }
                    this.currentTask = null;
                }
                AppLogger.instance.debug("LRActivity", "[TaskQueue] All tasks completed");
                return false;
            }
            logger.debug("LRActivity", "[TaskQueue] Stop queue, activity is no longer valid");
            clearTasks();
            return false;
        }

        public final Task getCurrentTask() {
            return this.currentTask;
        }

        /**
         * Posts to the handler instead of looping here, so the queue resumes on a later
         * main-looper pass rather than inside the release() call.
         */
        public final void onBlockingStopped() {
            AppLogger.instance.debug("LRActivity", "[TaskQueue] onBlockingStopped(), continue executing tasks");
            final TaskQueue queue = this;
            this.handler.post(() -> executeTasksFrom(queue));
        }

        public final void clearTasks() {
            this.tasks.clear();
        }

        /**
         * Precondition: currentTask is non-null. Both callers ensure this: onBlockingTimeout
         * matches it against a real task, and executeTasks has just checked it.
         */
        public final void stopBlocking() {
            AppLogger.instance.info("LRActivity", "[TaskQueue] Task ", this.currentTask.getClass().getSimpleName(), " reached max blocking time (",
                    this.currentTask.getBlockTimeout(), " ms), continue");
            this.currentTask.setOnUnblock(null);
            this.currentTask = null;
        }

        public abstract static class Task {
            public o7.a_2 onUnblock;
            /**
             * True from start() until the first release(); the queue reads it to decide whether to
             * wait.
             */
            public boolean blocking;
            public final int blockTimeout;

            public Task() {
                // -1 means no time limit unless a subclass overrides getBlockTimeout.
                this.blockTimeout = -1;
            }

            public final void start() {
                // Set before run() so a run that calls release() immediately flips it back and the
                // queue continues in the same loop.
                this.blocking = true;
                run();
            }

            public final boolean isBlocking() {
                return this.blocking;
            }

            /** Maximum blocking time in ms, negative for no limit. */
            public int getBlockTimeout() {
                return this.blockTimeout;
            }

            public final void setOnUnblock(o7.a_2 onUnblock) {
                this.onUnblock = onUnblock;
            }

            /**
             * Only the first release after start invokes the callback; later calls just leave
             * blocking false.
             */
            public final void release() {
                boolean z = this.blocking;
                this.blocking = false;
                if (z) {
                    o7.a_2 callback = this.onUnblock;
                    if (callback != null) {
                        callback.a();
                    }
                }
            }

            public abstract void run();
        }
    }

    /**
     * Releases first, so it never holds the queue, then marks loading finished.
     */
    public final class FinishLoadingTask extends TaskQueue.Task {
        @Override
        public void run() {
            release();
            LRActivity.finishLoadingFrom(LRActivity.this);
        }
    }

    /**
     * Blocks with no timeout until the permission result arrives. Each result raises the asked
     * count. A grant logs one of two events depending on whether earlier requests were skipped. A
     * denial counts as a skip unless b0.b_2.s returns true for the permission.
     */
    public final class NotificationPermissionTask extends TaskQueue.Task {
        @Override
        public void run() {
            AppLogger.instance.debug("LRActivity", "Show notification permission request");
            final LRActivity activity = LRActivity.this;
            activity.requestNotificationPermission(new l_2() {
                @Override
                public Object invoke(Object obj) {
                    invoke(((Boolean) obj).booleanValue());
                    return p_2.a;
                }

                public final void invoke(boolean z) {
                    LRActivity.NotificationPermissionTask.this.release();
                    AppLogger.instance.info("LRActivity", "Notification permission granted: ", z);
                    AppContainer.Services services = AppContainer.services;
                    ConsentCounter consentCounter = services.consentCounter();
                    consentCounter.setAskedCount(consentCounter.getAskedCount() + 1);
                    if (z) {
                        if (services.consentCounter().getSkippedCount() > 0) {
                            Analytics.logEventWithDefaults(Analytics.instance, "notif_perm_ok_step1_afterSkip", null, 2, null);
                            return;
                        } else {
                            Analytics.logEventWithDefaults(Analytics.instance, "notif_perm_ok_step1", null, 2, null);
                            return;
                        }
                    }
                    if (b0.b_2.s(activity, "android.permission.POST_NOTIFICATIONS")) {
                        return;
                    }
                    Analytics.logEventWithDefaults(Analytics.instance, "notif_perm_skip", null, 2, null);
                    ConsentCounter consentCounter2 = services.consentCounter();
                    consentCounter2.setSkippedCount(consentCounter2.getSkippedCount() + 1);
                }
            });
        }
    }

    /**
     * When consent is needed, it stays blocking after showing the prompt until the
     * ConsentChangedEvent handler releases it; it has no timeout.
     */
    public final class ShowCmpPromptTask extends TaskQueue.Task {
        @Override
        public void run() {
            if (LRActivity.needsConsentFor(LRActivity.this)) {
                LRActivity.showCmpPromptFrom(LRActivity.this);
            } else {
                AppLogger.instance.debug("LRActivity", "[ShowCMPPromptTask] CMP not required, do nothing");
                release();
            }
        }
    }

    /**
     * Sets inAppReady before showing, so later onResume calls can also show messages.
     */
    public final class ShowInAppMessagesTask extends TaskQueue.Task {
        @Override
        public void run() {
            release();
            LRActivity.setInAppReady(LRActivity.this, true);
            LRActivity.showInAppMessagesFrom(LRActivity.this);
        }
    }

    /** Blocks the queue until purchases have been refreshed, or for at most 3 seconds. */
    public final class WaitForPurchasesTask extends TaskQueue.Task {
        public final int purchasesTimeout;

        public WaitForPurchasesTask() {
            this.purchasesTimeout = 3000;
        }

        public static final void onPurchasesRefreshedFrom(WaitForPurchasesTask task) {
            task.onPurchasesRefreshed();
        }

        @Override
        public int getBlockTimeout() {
            return this.purchasesTimeout;
        }

        @Override
        public void run() {
            AppContainer.Services services = AppContainer.services;
            if (services.isBillingEnabled() && !((BillingController) services.billing()).isReady()) {
                ((BillingController) services.billing()).getRefreshListeners().add(new OnPurchasesRefreshedReference(this));
                return;
            }
            release();
        }

        /**
         * If the 3000 ms timeout has already fired, stopBlocking detached the callback, so this
         * release only clears the flag and does not repost the queue.
         */
        public final void onPurchasesRefreshed() {
            ((BillingController) AppContainer.services.billing()).getRefreshListeners().remove(new OnPurchasesRefreshedRemovalReference(this));
            release();
        }
    }

    /**
     * All three final flags are true here; subclasses change behaviour through the non-final
     * getters instead.
     */
    public LRActivity() {
        this.enableTracking = true;
        this.showBackButton = true;
        this.drawShadow = true;
    }

    public static final boolean needsConsentFor(LRActivity lRActivity) {
        return lRActivity.needsConsent();
    }

    public static final void setInAppReady(LRActivity lRActivity, boolean z) {
        lRActivity.inAppReady = z;
    }

    public static final void showInAppMessagesFrom(LRActivity lRActivity) {
        lRActivity.showInAppMessages();
    }

    public static final void showCmpPromptFrom(LRActivity lRActivity) {
        lRActivity.showCmpPrompt();
    }

    public static final void finishLoadingFrom(LRActivity lRActivity) {
        lRActivity.finishLoading();
    }

    public final void showInAppMessages() {
        // Shows only the first message returned for the current NightModeChecker session key.
        if (getInAppMessagesEnabled() && this.inAppReady) {
            String sessionKey = NightModeChecker.instance.sessionKey(this);
            AppContainer.Services services = AppContainer.services;
            List<InAppMessages.Message> messagesFor = services.inAppMessages().messagesFor(sessionKey);
            AppLogger.instance.info("LRActivity", "Found ", messagesFor.size(), " active inapp messages to display");
            if (!messagesFor.isEmpty()) {
                services.inAppMessages().show(messagesFor.get(0), sessionKey, this, new InAppMessageCallback());
            }
        }
    }

    public final void showCmpPrompt() {
        // While a ShowCmpPromptTask is still pending in the queue list, no prompt is shown. A call
        // from onResume is therefore deferred until the queue reaches that task, and the running
        // task has been removed from the list, so its own call can proceed.
        if (getRequireShowCmp() && !this.cmpPromptShown) {
            if (needsConsent()) {
                LinkedList<TaskQueue.Task> tasks = TaskQueue.getTasks(this.taskQueue);
                Iterator<TaskQueue.Task> it = tasks.iterator();
                boolean z = false;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (it.next() instanceof ShowCmpPromptTask) {
                        z = true;
                        break;
                    }
                }
                if (!z && AppContainer.services.consent().showPrompt(this, false)) {
                    this.cmpPromptShown = true;
                }
            }
        }
    }

    /**
     * Called by FinishLoadingTask and by the 4000 ms fallback; whichever comes first triggers
     * onFinishLoading.
     */
    public final void finishLoading() {
        if (this.loadingFinished) {
            return;
        }
        this.loadingFinished = true;
        onFinishLoading();
    }

    public final LifecycleCoroutineScope getLifecycleScope() {
        return LifecycleOwnerKt.getLifecycleScope(this);
    }

    public boolean getNotificationPermissionRequired() {
        return this.notificationPermissionRequired;
    }

    public String getPlacement() {
        return this.placement;
    }

    public boolean getPurchaseCheckRequired() {
        return this.purchaseCheckRequired;
    }

    public boolean getShowBackButton() {
        return this.showBackButton;
    }

    public boolean getRequireShowCmp() {
        return this.requireShowCmp;
    }

    public boolean getInAppMessagesEnabled() {
        return this.inAppMessagesEnabled;
    }

    public boolean getDrawShadow() {
        return this.drawShadow;
    }

    public final Toolbar getToolbar() {
        return this.toolbar;
    }

    public boolean getBannerEnabled() {
        return this.bannerEnabled;
    }

    public void onFinishLoading() {
    }

    public void onPermissionGranted() {
    }

    public static final void onPermissionResult(LRActivity activity, Boolean granted) {
        if (granted) {
            activity.onPermissionGranted();
        }
        // The callback is cleared after use so a later result cannot reach an earlier caller.
        l_2 callback = activity.permissionCallback;
        if (callback != null) {
            callback.invoke(granted);
        }
        activity.permissionCallback = null;
    }

    /**
     * Three outcomes: when c0.a_2.a returns 0 for the permission, the callback gets true at once;
     * with no registered launcher it gets false at once; otherwise the callback is stored and
     * onPermissionResult delivers the result.
     */
    public final void requestNotificationPermission(l_2 callback) {
        if (c0.a_2.a(this, "android.permission.POST_NOTIFICATIONS") == 0) {
            callback.invoke(Boolean.TRUE);
        } else if (this.notificationPermissionLauncher == null) {
            callback.invoke(Boolean.FALSE);
        } else {
            AppLogger.instance.debug("LRActivity", "Request notification permission now");
            this.permissionCallback = callback;
            this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }

    /**
     * A null consent manager counts as no consent needed. Example: status NotAsked with a purchase
     * check required and a banner showing gives false, and the same status without the purchase
     * check gives true.
     */
    public final boolean needsConsent() {
        AppContainer.Services services = AppContainer.services;
        ConsentManager consentManager = services.consent();
        return (consentManager != null ? consentManager.status() : null) == ConsentStatus.NotAsked
                && (!getPurchaseCheckRequired() || !services.banners().isShowing());
    }

    public void onShowLoadingLayout(boolean z) {
    }

    /**
     * Only connects billing and queries products, and only when billing is enabled or supported
     * and a billing object exists.
     */
    public final void refreshConsentState() {
        AppContainer.Services services = AppContainer.services;
        if ((services.isBillingEnabled() || services.isBillingSupported()) && services.billing() != null) {
            ((BillingController) services.billing()).connect();
            ((BillingController) services.billing()).queryProducts();
        }
    }

    @Override
    public void f0() {
        super.f0();
        AppContainer.services.banners().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(ConsentChangedEvent event) {
        // Releases the consent step only if it is the running task; its unblock callback then
        // resumes the queue. While consent is still needed, nothing changes.
        if (!needsConsent()) {
            ShowCmpPromptTask showCmpPromptTask = null;
            TaskQueue.Task currentTask = this.taskQueue.getCurrentTask();
            if (currentTask instanceof ShowCmpPromptTask) {
                showCmpPromptTask = (ShowCmpPromptTask) currentTask;
            }
            if (showCmpPromptTask != null) {
                showCmpPromptTask.release();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(ErrorEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(PromptDismissedEvent event) {
        // showCmpPrompt rechecks needsConsent, so the prompt reappears only if the status is still
        // NotAsked.
        this.cmpPromptShown = false;
        showCmpPrompt();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void lrActivityOnEvent(final PurchaseRequestEvent event) {
        AppContainer.Services services = AppContainer.services;
        if (services.billing() != null) {
            // Nothing is purchased or tracked when no billing object exists; the analytics event
            // carries the sku in its bundle.
            services.billing().purchase(this, event.sku());
            Analytics.instance.track("request_purchase", new l_2() {
                @Override
                public Object invoke(Object obj) {
                    invoke((Bundle) obj);
                    return p_2.a;
                }

                public final void invoke(Bundle track) {
                    track.putString("sku", event.sku());
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // A failure here is reported to CrashLogger, and creation continues.
            getWindow().getDecorView();
        } catch (Exception e) {
            CrashLogger.instance.report(e);
        }
        super.onCreate(bundle);
        AppContainer.Services services = AppContainer.services;
        BillingApi billingApi = services.billing();
        BillingController billingController = billingApi instanceof BillingController ? (BillingController) billingApi : null;
        if (billingController != null) {
            billingController.start();
        }
        // setContentView and onResume both run this queue, so it must exist before either is
        // called.
        this.taskQueue = new TaskQueue(this, new Handler(Looper.getMainLooper()));
        if (getRequireShowCmp()) {
            services.consent().init(this);
            if (getPurchaseCheckRequired()) {
                BillingApi currentBilling = services.billing();
                BillingController controller = currentBilling instanceof BillingController ? (BillingController) currentBilling : null;
                if (controller != null && !controller.isReady()) {
                    // Placed ahead of the consent step so the banner check in needsConsent can see
                    // purchase state, for at most 3000 ms.
                    this.taskQueue.enqueue(new WaitForPurchasesTask());
                }
            }
            this.taskQueue.enqueue(new ShowCmpPromptTask());
        }
        // Enqueued after the consent step, so loading finishes only once that step releases;
        // notification and in-app steps wait for it in turn.
        this.taskQueue.enqueue(new FinishLoadingTask());
        if (getNotificationPermissionRequired() && !NotificationHelper.instance.areEnabled(this)
                && c0.a_2.a(this, "android.permission.POST_NOTIFICATIONS") != 0
                && !b0.b_2.s(this, "android.permission.POST_NOTIFICATIONS")) {
            // Registration happens in onCreate because activity result launchers must be
            // registered before the activity is started.
            this.notificationPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), result -> onPermissionResult(this, (Boolean) result));
            this.taskQueue.enqueue(new NotificationPermissionTask());
        }
        if (getInAppMessagesEnabled()) {
            this.taskQueue.enqueue(new ShowInAppMessagesTask());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending tasks; executeTasks would also clear them once the activity reports
        // destroyed.
        this.taskQueue.clearTasks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.INSTANCE.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.INSTANCE.onResume(this);
        refreshConsentState();
        // Resumes a queue whose blocking task has been released or has passed its timeout; the two
        // calls after it guard themselves and do nothing when not ready.
        this.taskQueue.executeTasks();
        showCmpPrompt();
        showInAppMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppContainer.Services services = AppContainer.services;
        // Event handlers are active only between onStart and onStop.
        services.eventBus().register(this);
        services.ads().init();
        services.sessions().init();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppContainer.services.eventBus().unregister(this);
    }

    public static final void onLoadingTimeout(LRActivity lRActivity) {
        AppLogger.instance.info("LRActivity", "Loading timeout expired (", 4000L, " ms), finish loading now if needed");
        lRActivity.finishLoading();
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.toolbar = toolbar;
        if (toolbar != null) {
            r0(toolbar);
            if (getDrawShadow()) {
                View findViewById = findViewById(ViewIds.shadowLayout);
                DrawShadowFrameLayout drawShadowFrameLayout = findViewById instanceof DrawShadowFrameLayout ? (DrawShadowFrameLayout) findViewById : null;
                if (drawShadowFrameLayout != null) {
                    drawShadowFrameLayout.setShadow(false, false);
                }
            }
        }
        if (getShowBackButton()) {
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        AppContainer.Services services = AppContainer.services;
        if (getRequireShowCmp()) {
            AppLogger logger = AppLogger.instance;
            logger.info("LRActivity", "showLoadingLayout() requireShowCMP=", needsConsent(), ", askedConsentCount=", services.consentCounter().getShownCount());
            // Example: consent needed and a shown count of 0 give loadingFinished false, so the
            // loading layout is shown until finishLoading; any earlier prompt display skips it.
            this.loadingFinished = !needsConsent() || services.consentCounter().getShownCount() > 0;
            onShowLoadingLayout(!this.loadingFinished);
        } else {
            this.loadingFinished = true;
        }
        services.banners().reset();
        String placement = getPlacement();
        if (placement != null) {
            // A banner is shown only when the subclass provides a placement, inside the
            // adContainer view.
            services.banners().show(placement, this, (ViewGroup) findViewById(ViewIds.adContainer), getBannerEnabled());
        }
        // The first run of the queue normally happens here, after the layout and banner are set
        // up.
        this.taskQueue.executeTasks();
        final LRActivity lRActivity = this;
        // The fallback is posted on every call; finishLoading's guard makes repeats harmless.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                LRActivity.onLoadingTimeout(lRActivity);
            }
        }, 4000L);
    }
}
