package net.zalneza.problemappslib.ui;

import app.analytics2.AnalyticsLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Handles the permission result. The banner is hidden either way, and a refusal logs the same
 * event as the in-app deny button.
 */
public final class DailyProblemsFragment$NotificationPermissionCallback extends Lambda implements Function1 {
    public final DailyProblemsFragment fragment;

    public final void invoke(boolean isGranted) {
        DailyProblemsFragment.access$showNotificationBanner(fragment, false);
        AnalyticsLogger.logEvent$default(AnalyticsLogger.instance,
                isGranted ? "notifications_allowed_step2" : "notifications_denied", null, 2, null);
    }

    public DailyProblemsFragment$NotificationPermissionCallback(DailyProblemsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object isGranted) {
        invoke(((Boolean) isGranted).booleanValue());
        return Unit.INSTANCE;
    }
}
