/*
 * Holds the user's privacy status in memory, restoring it from preferences at construction and
 * refreshing it from the privacy API on demand. fetchStatus skips the request when one was started
 * in the last 150 seconds or a valid status is under 15 days old; otherwise it enqueues an
 * asynchronous call whose success updates the field, saves status and fetch time, and posts
 * PrivacyUpdatedEvent.
 */
package app.analytics2;

import android.content.SharedPreferences;

import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.events.PrivacyUpdatedEvent;
import app.privacy.PrivacyApi;
import app.privacy.PrivacyStatus;
import app.store2.ElapsedTimer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Privacy Manager manages the user privacy status.
 * It only does 2 things:
 *    - Saves the privacy status locally and make it available in the app.
 *    - Send API requests to updated the privacy status. These API requests are made very rarely and never several times in a row.
 */
public final class PrivacyManager
{
	public final SharedPreferences prefs;
	public final PrivacyApi api;
	public PrivacyStatus status;
	/**
	 * Started just before each request is enqueued, whatever the request later returns.
	 */
	public ElapsedTimer rateLimiter = new ElapsedTimer();

	public PrivacyManager (SharedPreferences prefs, PrivacyApi api)
	{
		this.prefs = prefs;
		this.api = api;

		loadStatus ();
	}

	/**
	 * Leaves status null when nothing is stored; a stored value that fails to parse is reported
	 * and also leaves status unchanged.
	 */
	public final void loadStatus()
	{
		CrashReporter crashReporter = CrashReporter.INSTANCE;

		try
		{
			final String statusRaw = prefs.getString ("_prm_privacy_status", "");
			if (statusRaw == null || statusRaw.isEmpty ())
			{
				return;
			}

			status = PrivacyStatus.Companion.parse (statusRaw);
			Log2.INSTANCE.fatal (PrivacyLogTag.getTag(), "Loaded existing privacy status: ", status);
		}
		catch (Exception e)
		{
			crashReporter.report (e);
		}
	}

	/**
	 * A status counts only with both a timestamp and a value; anything else triggers a new fetch
	 * regardless of age.
	 */
	public final boolean isStatusValid (PrivacyStatus response)
	{
		return (response != null && response.getTimestamp () != null && response.getValue () != null);
	}

	public final PrivacyStatus getStatus ()
	{
		return status;
	}

	/**
	 * Returns true when a request was enqueued, not when it succeeded. Example: fetched 10 days
	 * ago, 864,000,000 ms is under 1,296,000,000 ms, so a valid status is kept; with no stored
	 * fetch date the difference is the whole epoch time and a fetch happens.
	 */
	public final boolean fetchStatus ()
	{
		if (rateLimiter.isWithin(150000L)) // 2.5 minutes = 150 seconds = 150000 milliseconds
		{
			Log2.INSTANCE.trace (PrivacyLogTag.getTag(), "Can't fetch privacy status: last API call was made too recently");
			return false;
		}

		long lastFetchDate = prefs.getLong ("_prm_privacy_status_fetch_date", 0);
		long currentDate = System.currentTimeMillis ();

		if (isStatusValid (status) && currentDate - lastFetchDate < 15 /* days */ * 86400 /* seconds in one day */ * 1000L /* milliseconds in one second */)
		{
			Log2.INSTANCE.trace (PrivacyLogTag.getTag(), "Privacy status already fetched, don't update");
			return false;
		}

		Log2.INSTANCE.trace (PrivacyLogTag.getTag(), "Fetch user privacy status now");
		rateLimiter.start ();

		api.getPrivacyStatus ().enqueue (new Callback<PrivacyStatus> ()
		{
			@Override
			public void onResponse (Call<PrivacyStatus> call, Response<PrivacyStatus> response)
			{
				// Failures keep the previous status and fetch date, so a later call past the rate
				// limit tries again.
				if (!response.isSuccessful ())
				{
					Log2.INSTANCE.info (PrivacyLogTag.getTag(), "Failed to fetch user privacy status: HTTP ", response.code ());
					return;
				}

				PrivacyStatus status = response.body ();

				if (!isStatusValid (status))
				{
					Log2.INSTANCE.debug (PrivacyLogTag.getTag(), "Incorrect response from server (body is empty or incorrectly formatted)");
					return;
				}

				Log2.INSTANCE.fatal (PrivacyLogTag.getTag(), "Fetched user privacy status: ", status);

				PrivacyManager.this.status = status;

				prefs.edit ()
						.putLong ("_prm_privacy_status_fetch_date", System.currentTimeMillis ())
						.putString ("_prm_privacy_status", status.serialize ())
						.apply ();

				// Posted after the field is set, so subscribers calling getStatus see the new
				// value.
				BaseApplication.Companion.getEventBus ().post (new PrivacyUpdatedEvent ());
			}

			@Override
			public void onFailure (Call<PrivacyStatus> call, Throwable t)
			{
				Log2.INSTANCE.info (PrivacyLogTag.getTag(), "Failed to fetch user privacy status: ", t);
				t.printStackTrace ();
			}
		});

		return true;
	}
}
