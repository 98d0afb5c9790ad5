package app.analytics2;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core2.BaseApplication;
import app.core2.CrashReporter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Sends custom events to Firebase Analytics; failures are reported instead of thrown.
 */
public final class AnalyticsLogger
{
	public static final AnalyticsLogger instance = new AnalyticsLogger ();

	/**
	 * Failures from Firebase are reported to the crash reporter and never reach the caller.
	 */
	public final void logEvent (final String name, final Bundle params)
	{
		CrashReporter crashReporter = CrashReporter.INSTANCE;

		try
		{
			FirebaseAnalytics.getInstance (BaseApplication.Companion.getInstance ()).logEvent (name, params);
		}
		catch (Exception e)
		{
			crashReporter.report (e);
		}
	}

	public final void logEventWithParams (final String name, final Function1<? super Bundle, Unit> apply)
	{
		// The callback fills a fresh Bundle before the event is sent.
		Bundle params = new Bundle();
		apply.invoke (params);
		logEvent (name, params);
	}

	public static void logEventDefaults(AnalyticsLogger logger, String name, Bundle params, int typeFlag, Object obj) {
		// Kotlin default-argument mask: bit 2 means params was omitted, so the event is sent with
		// null params.
		if ((typeFlag & 2) != 0) {
			params = null;
		}
		logger.logEvent(name, params);
	}
}
