/*
 * Forwards named events and their parameter bundles to Firebase Analytics through one shared
 * instance, catching any Exception from the SDK and handing it to CrashReporter so callers never
 * see it. logEventWithParams builds a fresh Bundle, lets the callback fill it, then logs it, and
 * the static bridges route through logEvent.
 */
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

	public final void logEventWithParams (final String name, final Function1<? super Bundle, ?> apply)
	{
		Bundle params = new Bundle();
		apply.invoke (params);
		logEvent (name, params);
	}

	public static void logEventDefaults(AnalyticsLogger logger, String name, Bundle params, int mask, Object marker) {
		if ((mask & 2) != 0) {
			params = null;
		}
		logger.logEvent(name, params);
	}

	// Kotlin default-argument bridges under their compiled names; bit 2 drops the second argument.
	public static void logEvent$default(AnalyticsLogger logger, String name, Bundle params, int mask, Object marker) {
		logEventDefaults(logger, name, params, mask, marker);
	}

	/**
	 * With bit 2 set the callback is never run, and the event is logged with null parameters
	 * instead of an empty bundle.
	 */
	public static void logEventWithParams$default(AnalyticsLogger logger, String name, Function1<? super Bundle, ?> apply, int mask, Object marker) {
		if ((mask & 2) != 0) {
			logger.logEvent(name, null);
		} else {
			logger.logEventWithParams(name, apply);
		}
	}
}
