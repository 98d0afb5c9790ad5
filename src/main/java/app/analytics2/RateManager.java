/*
 * Decides whether a rate-app prompt may appear for a named placement, shows it through a
 * PromptLauncher and records each display. Every request must pass both the shared "global"
 * placement and the requested one. Each placement checks its PromptSettings limits against session
 * counts held in memory and against lifetime counts and timestamps kept in the install store.
 * Session counts reset whenever checkSession sees a new session id from the session manager.
 * start() loads settings from Remote Config JSON and then subscribes, so later config updates
 * rewrite the same PromptSettings objects in place.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;

import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.events.RemoteConfigUpdatedEvent;
import app.store2.StoreHelper;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

public final class RateManager {

    /**
     * Outcome reported by a PromptLauncher. OK and NoMorePrompts both turn off future prompts in
     * showPrompt, while Later changes no stored state.
     */
    public enum PromptResult {
        OK,
        NoMorePrompts,
        Later
    }

    /**
     * Tunable limits for one placement. The fields are mutable so updateSettings can overwrite
     * them from Remote Config while the placement keeps the same instance.
     */
    public static final class PromptSettings {
        public boolean enabled;
        /**
         * In seconds. canShow scales it by the multiplier in force at the previous display and
         * compares the result in milliseconds.
         */
        public long minSecondsInterval;
        /**
         * Both caps are compared with >=, so a cap of 2 allows a display only while the count is 0
         * or 1.
         */
        public int maxSessionDisplays;
        public int maxLifetimeDisplays;
        /**
         * In seconds, measured from the install store's first launch time.
         */
        public long minSecondsSinceFirstLaunch;
        /**
         * Seconds of the current session. It is scaled by the current multiplier before being
         * compared with the elapsed milliseconds.
         */
        public long minSessionTime;
        /**
         * Bases raised to the session and lifetime display counts. Values above 1 lengthen the
         * waits after each display.
         */
        public double globalMultiplierPerSessionDisplay;
        public double globalMultiplierPerLifetimeDisplay;

        /**
         * Predicates run in order after all built-in checks; any false result blocks the prompt.
         */
        public final ArrayList<Function1<ConditionInput, Boolean>> conditions;
        /**
         * Filled by merging the customValues JSON object, and handed to the conditions through
         * ConditionInput.
         */
        public final HashMap<String, Object> customValues = new HashMap<>();

        public PromptSettings(
            boolean enabled,
            long minSecondsInterval,
            int maxSessionDisplays,
            int maxLifetimeDisplays,
            long minSecondsSinceFirstLaunch,
            long minSessionTime,
            double globalMultiplierPerSessionDisplay,
            double globalMultiplierPerLifetimeDisplay,
            ArrayList<Function1<ConditionInput, Boolean>> conditions) {
            this.enabled = enabled;
            this.minSecondsInterval = minSecondsInterval;
            this.maxSessionDisplays = maxSessionDisplays;
            this.maxLifetimeDisplays = maxLifetimeDisplays;
            this.minSecondsSinceFirstLaunch = minSecondsSinceFirstLaunch;
            this.minSessionTime = minSessionTime;
            this.globalMultiplierPerSessionDisplay = globalMultiplierPerSessionDisplay;
            this.globalMultiplierPerLifetimeDisplay = globalMultiplierPerLifetimeDisplay;
            this.conditions = conditions;
        }

        // Each bit of defaultsMask selects the default value for the matching parameter
        public PromptSettings(
            boolean enabled,
            long minSecondsInterval,
            int maxSessionDisplays,
            int maxLifetimeDisplays,
            long minSecondsSinceFirstLaunch,
            long minSessionTime,
            double globalMultiplierPerSessionDisplay,
            double globalMultiplierPerLifetimeDisplay,
            ArrayList conditions,
            int defaultsMask,
            DefaultConstructorMarker constructorMarker) {
            // With mask 511 (0x1FF, all nine bits set) the result is enabled, a 180 s interval,
            // 99999 caps, no time minimums, multipliers of 1.0 and an empty condition list. The
            // passed values are then ignored.
            this(
                (defaultsMask & 1) != 0 ? true : enabled,
                (defaultsMask & 2) != 0 ? 180L : minSecondsInterval, // 3 minutes
                (defaultsMask & 4) != 0 ? 99999 : maxSessionDisplays,
                (defaultsMask & 8) == 0 ? maxLifetimeDisplays : 99999,
                (defaultsMask & 0x10) != 0 ? 0L : minSecondsSinceFirstLaunch,
                (defaultsMask & 0x20) == 0 ? minSessionTime : 0L,
                (defaultsMask & 0x40) != 0 ? 1.0 : globalMultiplierPerSessionDisplay,
                (defaultsMask & 0x80) == 0 ? globalMultiplierPerLifetimeDisplay : 1.0,
                (defaultsMask & 0x100) != 0 ? new ArrayList() : conditions
            );
        }

        public final double getGlobalMultiplierPerLifetimeDisplay() {
            return globalMultiplierPerLifetimeDisplay;
        }

        public final double getGlobalMultiplierPerSessionDisplay() {
            return globalMultiplierPerSessionDisplay;
        }

        public final int getMaxLifetimeDisplays() {
            return maxLifetimeDisplays;
        }

        public final int getMaxSessionDisplays() {
            return maxSessionDisplays;
        }

        public final long getMinSecondsInterval() {
            return minSecondsInterval;
        }

        public final long getMinSessionTime() {
            return minSessionTime;
        }

        public final long getMinSecondsSinceFirstLaunch() {
            return minSecondsSinceFirstLaunch;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public final void setGlobalMultiplierPerLifetimeDisplay(double globalMultiplierPerLifetimeDisplay) {
            this.globalMultiplierPerLifetimeDisplay = globalMultiplierPerLifetimeDisplay;
        }

        public final void setGlobalMultiplierPerSessionDisplay(double globalMultiplierPerSessionDisplay) {
            this.globalMultiplierPerSessionDisplay = globalMultiplierPerSessionDisplay;
        }

        public final void setMaxLifetimeDisplays(int maxLifetimeDisplays) {
            this.maxLifetimeDisplays = maxLifetimeDisplays;
        }

        public final void setMaxSessionDisplays(int maxSessionDisplays) {
            this.maxSessionDisplays = maxSessionDisplays;
        }

        public final void setMinSecondsInterval(long minSecondsInterval) {
            this.minSecondsInterval = minSecondsInterval;
        }

        public final void setMinSecondsSinceFirstLaunch(long minSecondsSinceFirstLaunch) {
            this.minSecondsSinceFirstLaunch = minSecondsSinceFirstLaunch;
        }

        public final void setMinSessionTime(long minSessionTime) {
            this.minSessionTime = minSessionTime;
        }

        public final boolean isEnabled() {
            return enabled;
        }

        public final ArrayList<Function1<ConditionInput, Boolean>> getConditions() {
            return conditions;
        }

        public final HashMap<String, Object> getCustomValues() {
            return customValues;
        }
    }

    /**
     * Snapshot given to each custom condition: the multiplier computed in canShow, the placement's
     * session and lifetime display counts, and the settings' customValues.
     */
    public static final class ConditionInput {
        public final double multiplier;

        public final int sessionCount;
        public final int lifetimeCount;

        public final Map<String, Object> customValues;

        public ConditionInput(
                double multiplier,
                int sessionCount,
                int lifetimeDisplays,
                Map<String, ? extends Object> customValues
        ) {
            this.multiplier = multiplier;
            this.sessionCount = sessionCount;
            this.lifetimeCount = lifetimeDisplays;
            // Stores the same map reference it receives, not a copy.
            this.customValues = (Map<String, Object>) customValues;
        }

        public final double getMultiplier() {
            return multiplier;
        }

    }

    /**
     * Pairs an id with its settings and its display count for the current session. Lifetime counts
     * and the last display time are read from the install store under the same id.
     */
    public static final class Placement {
        /**
         * Set back to 0 by resetSession whenever a new session is detected.
         */
        public int sessionDisplays;
        public final String id;
        public final PromptSettings settings;

        public Placement(String id, PromptSettings settings) {
            this.id = id;
            this.settings = settings;
        }

        public final void recordShown() {
            sessionDisplays++;
            // Stores the display time under this id; canShow later reads it back as the last
            // display time.
            BaseApplication.Companion.getInstallStore().recordRateDisplay(id, System.currentTimeMillis());
        }
         
        /**
         * Checks run in a fixed order, and the first failure logs its reason and returns false.
         * isGpInapp is true only when the requested placement's id is "gp_inapp".
         */
        public final boolean canShow(long now, boolean isGpInapp) {
            // A placement without settings has no limits, so this method returns true for it.
            if (settings == null) return true;
            if (!settings.isEnabled()) return logReason("placement disabled");
            // Once the in-app review flow has launched at least once, every placement checked with
            // isGpInapp false is refused here.
            if (!isGpInapp && BaseApplication.Companion.getInstallStore().getInAppReviewLaunchCount() > 0) return logReason("GP in-app review flow already launched (count: " + BaseApplication.Companion.getInstallStore().getInAppReviewLaunchCount() + ")");

            int lifetimeCount = BaseApplication.Companion.getInstallStore().getRateDisplayCount(id);
            // Multiplier for the next display: lifetimeBase^lifetimeCount ×
            // sessionBase^sessionDisplays. For example, bases 2 and 1.5 with 3 lifetime displays
            // and 1 session display give 8 × 1.5 = 12.
            double multiplier =
                    Math.pow(settings.getGlobalMultiplierPerLifetimeDisplay(), Math.max(0, lifetimeCount)) *
                    Math.pow(settings.getGlobalMultiplierPerSessionDisplay(), Math.max(0, sessionDisplays));

            if (sessionDisplays >= settings.getMaxSessionDisplays()) return logReason("max session displays reached: " + sessionDisplays + " >= " + settings.getMaxSessionDisplays());
            if (lifetimeCount >= settings.getMaxLifetimeDisplays()) return logReason("max lifetime displays reached: " + lifetimeCount + " >= " + settings.getMaxLifetimeDisplays());

            // Same formula with each count reduced by one, floored at 0, giving the multiplier in
            // force at the previous display. In the example above it is 2^2 × 1.5^0 = 4, so a 180
            // s interval becomes a 720 000 ms wait.
            var lastMultiplier =
                    Math.pow(settings.getGlobalMultiplierPerLifetimeDisplay(), Math.max(0, lifetimeCount-1)) *
                    Math.pow(settings.getGlobalMultiplierPerSessionDisplay(), Math.max(0, sessionDisplays-1));
            long lastDisplay = BaseApplication.Companion.getInstallStore().getLastRateDisplayTime(id);
            double lastDelay = settings.getMinSecondsInterval() * 1000L * lastMultiplier;
            // Both sides are in milliseconds; the log message rounds them to seconds.
            double deltaLast = now - lastDisplay;
            if (deltaLast < lastDelay) return logReason("min time interval not reached " + MathKt.roundToInt(deltaLast/1000.0) + " < " + MathKt.roundToInt(lastDelay/1000.0));

            // Integer division yields whole seconds, matching the unit of the limit.
            var sinceFirstLaunch = (now - BaseApplication.Companion.getInstallStore().getFirstLaunchTime())/1000L;
            if (sinceFirstLaunch < settings.getMinSecondsSinceFirstLaunch())
                return logReason("not enough time elapsed since first launch (" + sinceFirstLaunch + " < " + settings.getMinSecondsSinceFirstLaunch() + ")");

            var timeSinceSessionStart = BaseApplication.Companion.getSessionManager().getTimeSinceSessionStart();
            // In milliseconds. For example, minSessionTime 60 with multiplier 12 needs 720 000 ms
            // of session time.
            var requiredTime = settings.getMinSessionTime() * 1000L * multiplier;
            if (timeSinceSessionStart < requiredTime)
                return logReason("not enough time elapsed since session start (" + timeSinceSessionStart + " < " + requiredTime + ")");

            // Built once and passed to every condition in turn.
            var conditionInput = new ConditionInput(multiplier, sessionDisplays, lifetimeCount, settings.getCustomValues());
            int i = 0;
            for (Object cond : settings.getConditions()) {
                // The counter is 1-based, so the log names the failing condition by its position
                // in the list.
                i++;
                // The first condition that returns false ends the loop.
                if (!(Boolean) ((kotlin.jvm.functions.Function1) cond).invoke(conditionInput))
                    return logReason("custom condition #" + i + " failed");
            }

            return true;
        }

        public final void resetSession() {
            sessionDisplays = 0;
        }

        /**
         * Logs why this placement was refused and returns false, so each check can return it
         * directly.
         */
        public final boolean logReason(String reason) {
            Log2.INSTANCE.fatal(RateLogTag.getTag(), "<", this.id, "> Can't show rate prompt (", reason, ")");
            return false;
        }

        public final String getId() {
            return id;
        }

        public final PromptSettings getSettings() {
            return settings;
        }
    }

    /**
     * Displays a prompt and reports the user's choice through onFinish. showPrompt does its result
     * handling in that callback.
     */
    public interface PromptLauncher {
        void show(Context context, Function1<? super PromptResult, Unit> onFinish);
    }

    public static final Companion Companion;

    public final PromptSettings globalSettings;
    public final PromptSettings gpInappSettings;
    /**
     * Shared placement with id "global". Every request must also pass its limits, and every
     * display is counted on it as well.
     */
    public final Placement globalPlacement;

    /**
     * Built under id "gp_inapp". It is not in placements, so findPlacement does not return it, but
     * updateSettings and putSettingsKeys include it.
     */
    public final Placement gpInappPlacement;

    /**
     * Caller-supplied placements keyed by id, used for lookups.
     */
    public final Map<String, Placement> placements;

    /**
     * The caller's placements plus "global" and "gp_inapp"; iterated for Remote Config keys and
     * updates.
     */
    public final Map<String, Placement> allPlacements;

    /**
     * Id of the session the counts belong to. It is empty until the first newSession, so the first
     * checkSession resets counts whenever the session manager's id is non-empty.
     */
    public String sessionId;

    // Returns whether the prompt was displayed
    public final boolean showPrompt(String placementId, Context currentActivity, PromptLauncher launcher, Function0<Unit> onShowFinished) {
        // An unknown id or a refused placement returns false without calling the launcher.
        var placement = findPlacement(placementId);
        if (placement == null) return false;
        if (!canShowPlacement(placement)) return false;
        // One-element array giving the anonymous callback a mutable flag. The click event is then
        // logged at most once per showPrompt call, even if the launcher reports OK more than once.
        final Ref.BooleanRef[] logged = {new Ref.BooleanRef()};
        launcher.show(currentActivity, new Function1<PromptResult, Unit>() {
            @Override
            public Unit invoke(PromptResult promptResult) {
                try {
                    switch (promptResult) {
                        case OK:
                            // OK and NoMorePrompts both clear the install-wide flag, so
                            // canShowPlacement refuses every later prompt.
                            BaseApplication.Companion.getInstallStore().setCanShowRateDialog(false);
                            StoreHelper.INSTANCE.openOwnStorePage(currentActivity);
                            if (!logged[0].element) {
                                AnalyticsLogger.instance.logEventWithParams("rate_app_click", new Function1<Bundle, Unit>() {
                                    @Override
                                    public Unit invoke(Bundle bundle) {
                                        bundle.putString("placement_id", placementId);
                                        return Unit.INSTANCE;
                                    }
                                });
                                logged[0].element = true;
                            }
                            break;
                        case NoMorePrompts:
                            BaseApplication.Companion.getInstallStore().setCanShowRateDialog(false);
                            break;
                        default:
                            break;
                    }
                } finally {
                    // Inside finally, so the caller's callback runs even if opening the store page
                    // or logging throws.
                    if (onShowFinished != null) onShowFinished.invoke();
                }
                return Unit.INSTANCE;
            }
        });
        // Counted as soon as the launcher returns, before the user answers. Session and lifetime
        // counts and the last display time therefore include prompts the user answers with Later.
        recordDisplay(placementId);
        return true;
    }

    /**
     * Creates the global and gp_inapp placements from the given settings and indexes the caller's
     * placements by id.
     */
    public RateManager(PromptSettings globalSettings, PromptSettings gpInappSettings, Placement[] placements) {
        this.globalSettings = globalSettings;
        this.gpInappSettings = gpInappSettings;
        this.globalPlacement = new Placement("global", globalSettings);
        this.gpInappPlacement = new Placement("gp_inapp", gpInappSettings);
        // A repeated id makes the later pair replace the earlier one in the map, so the map ends
        // up smaller than the array; the check at the end detects this.
        Collection pairs = new ArrayList<>(placements.length);
        for (Placement placement : placements) {
            pairs.add(TuplesKt.to(placement.getId(), placement));
        }
        this.placements = MapsKt.toMap(pairs);
        // Mutable copy, so the two built-in placements can be added alongside the caller's.
        Map allPlacements = MapsKt.toMutableMap(this.placements);
        allPlacements.put("global", globalPlacement);
        allPlacements.put("gp_inapp", gpInappPlacement);
        this.allPlacements = allPlacements;
        sessionId = "";

        // Placement IDs must be unique and must not reuse the reserved "global" ID
        boolean usesGlobalId = false;
        for (Placement placement : placements) {
            if (Intrinsics.areEqual(placement.getId(), "global")) {
                usesGlobalId = true;
                break;
            }
        }
        // For example, ids [a, b, a] give a map of 2 entries against 3 placements and throw; a
        // placement with id "global" throws too.
        if (placements.length != this.placements.size() || usesGlobalId) throw new RuntimeException("Placements contain duplicated IDs");
    }

    public final boolean canShowPlacement(Placement placement) {
        // Syncs the session first, so session counts belong to the current session before any
        // limit is checked.
        checkSession();
        if (!BaseApplication.Companion.getInstallStore().canShowRateDialog()) {
            Log2.INSTANCE.trace(RateLogTag.getTag(), "Can't show rate dialog (canShowRateDialog=false)");
            return false;
        }
        var now = System.currentTimeMillis();
        // Both placements are checked with the same now. Because of &&, the requested placement is
        // not checked, and logs nothing, when the global one refuses.
        return globalPlacement.canShow(now, Intrinsics.areEqual(placement.getId(), "gp_inapp")) && placement.canShow(now, Intrinsics.areEqual(placement.getId(), "gp_inapp"));
    }

    /**
     * Only the caller's placements are searched, so "global" is never found here. A miss is logged
     * and returns null.
     */
    public final Placement findPlacement(String placementId) {
        Placement placement = this.placements.get(placementId);
        if (placement == null) {
            Log2.INSTANCE.fatal(RateLogTag.getTag(), "Unknown placementId: ", placementId);
        }
        return placement;
    }

    /**
     * Adopts the session manager's current id and zeroes the session counts of the global
     * placement and of every caller placement.
     */
    public final void newSession() {
        Log2.INSTANCE.trace(RateLogTag.getTag(), "New session");
        sessionId = BaseApplication.Companion.getSessionManager().getSessionId();
        globalPlacement.resetSession();
        for (var p : placements.values()) {
            p.resetSession();
        }
    }

    /**
     * Counts one display on both the requested placement and the global one, matching the two
     * checks in canShowPlacement.
     */
    public final void recordDisplay(String placementId) {
        findPlacement(placementId).recordShown();
        globalPlacement.recordShown();
    }

    /**
     * Adds an empty-string default for every placement's Remote Config key, such as
     * rate_app_settings_global. updateSettings skips empty strings, so keys left at this default
     * keep the existing settings.
     */
    public final void putSettingsKeys(Map<String, Object> defaults) {
        for (var p : allPlacements.values()) {
            defaults.put("rate_app_settings_" + p.getId(), "");
        }
    }


    /**
     * Runs on the main thread after each Remote Config update and reapplies the settings of every
     * placement.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(RemoteConfigUpdatedEvent event) {
        updateSettings();
    }

    /**
     * Syncs the session, applies the current config, then subscribes for later updates.
     */
    public final void start() {
        checkSession();
        updateSettings();
        BaseApplication.Companion.getEventBus().register(this);
    }

    public final void checkSession() {
        // Only a changed id triggers newSession, so this can run before every check without
        // resetting counts.
        if (!Intrinsics.areEqual(sessionId, BaseApplication.Companion.getSessionManager().getSessionId())) newSession();
    }

    /**
     * Each JSON key overrides one field, and a missing key keeps the current value through the
     * opt* fallbacks. For example, {"maxSessionDisplays":1} changes only that cap.
     */
    public final void updateSettings()  {
        Log2.INSTANCE.trace(RateLogTag.getTag(), "Update settings from Remote Config");
        var settings = allPlacements.values();
        for (var placement : settings) {
            var settingsToUpdate = placement.getSettings();
            // Placements without settings have nothing to update.
            if (settingsToUpdate == null) continue;

            try {
                var json = BaseApplication.Companion.getRemoteConfig().getString("rate_app_settings_" + placement.getId());
                if (json == null || json.length() == 0) continue;
                
                // Malformed JSON throws here. The catch below reports it, leaves this placement's
                // settings unchanged and lets the loop continue with the next placement.
                var o = new JSONObject(json);

                settingsToUpdate.setEnabled(o.optBoolean("enabled", settingsToUpdate.isEnabled()));
                settingsToUpdate.setMinSecondsInterval(o.optLong("minSecondsInterval", settingsToUpdate.getMinSecondsInterval()));
                settingsToUpdate.setMinSessionTime(o.optLong("minSessionTime", settingsToUpdate.getMinSessionTime()));
                settingsToUpdate.setMaxSessionDisplays(o.optInt("maxSessionDisplays", settingsToUpdate.getMaxSessionDisplays()));
                settingsToUpdate.setMaxLifetimeDisplays(o.optInt("maxLifetimeDisplays", settingsToUpdate.getMaxLifetimeDisplays()));
                settingsToUpdate.setMinSecondsSinceFirstLaunch(o.optLong("minSecondsSinceFirstLaunch", settingsToUpdate.getMinSecondsSinceFirstLaunch()));
                settingsToUpdate.setGlobalMultiplierPerSessionDisplay(o.optDouble("globalMultiplierPerSessionDisplay", settingsToUpdate.getGlobalMultiplierPerSessionDisplay()));
                settingsToUpdate.setGlobalMultiplierPerLifetimeDisplay(o.optDouble("globalMultiplierPerLifetimeDisplay", settingsToUpdate.getGlobalMultiplierPerLifetimeDisplay()));

                // Entries are merged: keys are added or overwritten, never removed.
                var customValues = o.optJSONObject("customValues");
                if (customValues != null) {
                    Iterator<String> iterator = customValues.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        var value = customValues.opt(key);
                        if (value != null) settingsToUpdate.getCustomValues().put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                CrashReporter.INSTANCE.report(e);
            }
        }
    }

    /**
     * Mask bit 1 replaces globalSettings with all-default settings (defaults mask 511). Bit 2
     * replaces gpInappSettings with null, so the gp_inapp placement's canShow always returns true.
     */
    public RateManager(PromptSettings globalSettings, PromptSettings gpInappSettings, Placement[] placements, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new PromptSettings(false, 0L, 0, 0, 0L, 0L, 0.0d, 0.0d, null, 511, null) : globalSettings,
                (mask & 2) != 0 ? null : gpInappSettings, placements);
    }

    public static boolean show$default(RateManager manager, String placementId, Context activity, int title, boolean noMoreButton, Function0 onFinish, int mask, Object marker) {
        // Only mask bit 16 is read: it drops onFinish to null, and the other arguments pass
        // through unchanged.
        return manager.show(placementId, activity, title, noMoreButton, (mask & 16) != 0 ? null : onFinish);
    }

    public final boolean showOrFail(String placementId, Context context, PromptLauncher launcher, Function0<Unit> onFinish) {
        var result = showPrompt(placementId, context, launcher, onFinish);
        // When nothing is shown the launcher is never called, so onFinish is invoked here instead
        // and the caller is notified either way.
        if (!result && onFinish != null) onFinish.invoke();
        return result;
    }

    /**
     * Convenience entry point that uses DialogPrompter with the given icon resource and button
     * layout.
     */
    public final boolean show(String placementId, Context currentActivity, int title, boolean showNoMoreButton, Function0<Unit> onShowFinished) {
        var prompter = new DialogPrompter(title, showNoMoreButton);
        return showOrFail(placementId, currentActivity, prompter, onShowFinished);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    static {
        Companion = new Companion(null);
    }
}
