/*
 * Wraps a SharedPreferences instance with typed getters and setters, each bound to a fixed key. A
 * missing key reads as 0, or as true for the rate-dialog flag. Every write uses apply, so it is
 * queued to disk without blocking while later reads in the same process see it at once.
 */
package app.config;

import android.content.SharedPreferences;

/**
 * Per-install counters and dates, kept in the "_lrlib" preferences: first launch, rate prompt
 * displays and answers, notification-permission requests and consent prompts.
 */
public final class InstallStore {
    public final SharedPreferences prefs;

    public InstallStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Milliseconds; 0 until the first launch records it. */
    public final long getInstallTime() {
        return prefs.getLong("install_time", 0L);
    }

    public final void setInstallTime(long time) {
        prefs.edit().putLong("install_time", time).apply();
    }

    /**
     * Another name for getInstallTime; both read install_time.
     */
    public final long getFirstLaunchTime() {
        return getInstallTime();
    }

    public final boolean canShowRateDialog() {
        // Defaults to true, so a fresh install may show the rate dialog until false is stored.
        return prefs.getBoolean("can_show_rate_dialog", true);
    }

    public final void setCanShowRateDialog(boolean value) {
        prefs.edit().putBoolean("can_show_rate_dialog", value).apply();
    }

    public final int getInAppReviewLaunchCount() {
        return prefs.getInt("inapp_review_launch_count", 0);
    }

    public final int getRateDisplayCount(String placementId) {
        // The key carries the placement id, so each placement counts separately; for example, id
        // "main" uses rate_display_count_main.
        return prefs.getInt("rate_display_count_" + placementId, 0);
    }

    /** Milliseconds; 0 when never shown. */
    public final long getLastRateDisplayTime(String placementId) {
        return prefs.getLong("rate_last_display_" + placementId, 0L);
    }

    /**
     * Writes the incremented count and the time in one editor, so both change together. Example:
     * after calls for "main" at t1 and then t2, the count is 2 and the last display time is t2.
     */
    public final void recordRateDisplay(String placementId, long time) {
        prefs.edit()
                .putInt("rate_display_count_" + placementId, getRateDisplayCount(placementId) + 1)
                .putLong("rate_last_display_" + placementId, time)
                .apply();
    }

    public final int getNotificationPermissionRequestCount() {
        return prefs.getInt("notif_perm_request_count", 0);
    }

    /**
     * Callers pass the full new count, because this store never increments it itself.
     */
    public final void setNotificationPermissionRequestCount(int count) {
        prefs.edit().putInt("notif_perm_request_count", count).apply();
    }

    public final int getNotificationPermissionSkipCount() {
        return prefs.getInt("notif_perm_skip_count", 0);
    }

    public final void setNotificationPermissionSkipCount(int count) {
        prefs.edit().putInt("notif_perm_skip_count", count).apply();
    }

    /** How many times the consent prompt was shown. */
    public final int getAskedConsentCount() {
        return prefs.getInt("asked_consent_count", 0);
    }

    public final void setAskedConsentCount(int count) {
        prefs.edit().putInt("asked_consent_count", count).apply();
    }
}
