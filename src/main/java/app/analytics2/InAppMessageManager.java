/*
 * Reads in-app message definitions from the Remote Config string "inapp_messages", a JSON object
 * keyed by message ID, parses each into an immutable Message, and decides which ones may be shown
 * now. The constructor restores the view counter and last view time from the "iamhelper"
 * preferences, subscribes to the event bus and loads messages; every RemoteConfigUpdatedEvent
 * reloads them. Callers pick from filterMessages and then call recordView, which shows the dialog
 * and persists the counters. The counter and timestamp are shared by all messages, so showing one
 * message counts against the limits of every other message.
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;

import app.base.BaseActivity;
import app.config.RemoteConfig;
import app.core2.BaseApplication;
import app.core2.CrashReporter;
import app.core2.Log2;
import app.core2.R;
import app.events.RemoteConfigUpdatedEvent;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to load message data from the Remote Config, and to save message
 * view data in the app preferences
 */
@SuppressWarnings("SpellCheckingInspection")
public final class InAppMessageManager
{
	/**
	 * Button behaviour of a message; parseActions matches each JSON "type" string against id, so
	 * ids must stay unique and equal to the values used in Remote Config.
	 */
	public enum ActionType
	{
		// no action when user clicks on a button.
		// typically used to just dismiss the message.
		Dismiss ("dismiss"),

		// the action target is handed to the store helper.
		// the app will open a store page.
		AppStore ("appStore"),

		// the action stores the URL to be opened by the default Web browser.
		Web ("web");

		public final String id;

		private ActionType (String id)
		{
			this.id = id;
		}

		/**
		 * Returns a new array in declaration order on each call; the parsers here iterate values()
		 * instead.
		 */
		public static final ActionType[] allValues ()
		{
			return new ActionType[] {
				Dismiss,
				AppStore,
				Web
			};
		}

		public final String getId ()
		{
			return id;
		}
	}

	/**
	 * Stores on which a message may appear; parsePlatforms matches the JSON strings against id and
	 * drops anything else.
	 */
	public enum Platform
	{
		// the message may be shown on the Google Play version of the app
		GooglePlay ("googlePlay"),

		// the message may be shown on the Amazon version of the app
		Amazon ("amazon");

		public final String id;

		private Platform (String id)
		{
			this.id = id;
		}

		public static final Platform[] allValues ()
		{
			return new Platform[] {
				GooglePlay,
				Amazon
			};
		}

		public final String getId ()
		{
			return id;
		}
	}

	/**
	 * Where Image.path is looked up; parseImage matches the JSON "source" string against id.
	 */
	public enum ImageSource
	{
		// the image is fetched in the app assets
		Asset ("asset"),

		// the image is fetched using getIdentifier
		Resources ("resources");

		public final String id;

		private ImageSource (String id)
		{
			this.id = id;
		}

		public static final ImageSource[] allValues ()
		{
			return new ImageSource[] {
				Asset,
				Resources
			};
		}

		public final String getId ()
		{
			return id;
		}
	}

	/**
	 * Localized text given either as a translation map or as a string resource name; resolve picks
	 * the string for one language.
	 */
	public static final class LocalizationData
	{
		// map of language codes to actual localized strings.
		// Language code resolution works as follows:
		//    - First, the app tries to get a string for the requested language code.
		//    - If no key is found, the app defaults to "en".
		//    - If no key is found, the app defaults to the first entry in the map.
		// If this map is null or empty, the app uses "resourceID" to fetch a localized
		// string, and falls back to R.string.ok if "resourceID" is empty or names no string of
		// this app.
		public final Map<String, String> translations;

		// name of a localized string resource, looked up with getIdentifier.
		public final String resourceID;

		public LocalizationData (Map<String, String> translations, String resourceID)
		{
			this.translations = translations;
			this.resourceID   = resourceID;
		}

		/**
		 * Example: with translations {"fr": "Oui", "de": "Ja"} and language "it", neither "it" nor
		 * "en" is present, so the first entry the map yields is returned; for a HashMap built by
		 * parseText that order is unspecified. A non-empty map never reaches the resource lookup.
		 */
		public final String resolve (Context context, String language)
		{
			if (translations == null || translations.isEmpty ())
			{
				if (!resourceID.isEmpty ())
				{
					int id = context.getResources ().getIdentifier (resourceID, "string", context.getPackageName ());
					if (id != 0)
					{
						return context.getString (id);
					}
				}

				// default value
				Log2.INSTANCE.notice (LogTag.getTag(), "No string set in LocalizationData, use \"R.string.ok\"");
				return context.getString (R.string.ok);
			}
			else
			{
				String localization = translations.get (language);

				if (localization == null)
				{
					// language fallback: requested language -> "en" -> "first entry in localization map"
					localization = translations.get ("en");

					if (localization == null)
					{
						// too bad, return anything

						//noinspection LoopStatementThatDoesntLoop
						for (Map.Entry<String, String> entry : translations.entrySet ())
						{
							localization = entry.getValue ();
							break;
						}
					}
				}

				return localization;
			}
		}

		// Kotlin default-argument constructor: bit 1 drops the translations, bit 2 uses an empty resource ID
		public LocalizationData (Map<String, String> translations, String resourceID, int defaultsMask, DefaultConstructorMarker marker)
		{
			// Example: mask 3, as used for default captions, yields (null, ""), so resolve shows
			// R.string.ok; mask 2, as used by parseText, keeps the translations and sets an empty
			// resource name.
			this ((defaultsMask & 1) != 0 ? null : translations, (defaultsMask & 2) != 0 ? "" : resourceID);
		}
	}

	/**
	 * One parsed message. Dates are UTC bounds, minDisplayInterval is in seconds, and a null
	 * languages array or platforms list means no restriction; actions always holds at least one
	 * entry when built by loadMessages.
	 */
	public static final class Message
	{
		/**
		 * A dialog button: target is a URL for Web, a value handed to StoreHelper for AppStore,
		 * and "" when the JSON omits it.
		 */
		public static final class Action
		{
			public final ActionType type;
			public final String target;
			public final LocalizationData text;

			public Action (ActionType type, String target, LocalizationData text)
			{
				this.type   = type;
				this.target = target;
				this.text   = text;
			}

			public final String getTarget ()
			{
				return target;
			}

			public final LocalizationData getText ()
			{
				return text;
			}

			public final ActionType getType ()
			{
				return type;
			}
		}

		/**
		 * Width and height are in dp; both must be positive for MessageDialogs to size the image,
		 * otherwise it fills the dialog area.
		 */
		public static final class Image
		{
			public final ImageSource source;
			public final String path;
			public final int width;
			public final int height;

			public Image (ImageSource source, String path, int width, int height)
			{
				this.source = source;
				this.path   = path;
				this.width  = width;
				this.height = height;
			}

			public final int getHeight ()
			{
				return height;
			}

			public final String getPath ()
			{
				return path;
			}

			public final ImageSource getSource ()
			{
				return source;
			}

			public final int getWidth ()
			{
				return width;
			}
		}

		public final String id;
		public final int apiVersion;
		public final boolean debugOnly;
		public final LocalizationData title;
		public final LocalizationData body;
		public final Date startDate;
		public final Date endDate;
		public final String[] languages;
		public final int maxViewCount;
		public final int minDisplayInterval;
		public final List<Action> actions;
		public final boolean cancelable;
		public final List<Platform> platforms;
		public final Image image;

		public Message (String id, int apiVersion, boolean debugOnly, LocalizationData title, LocalizationData body, Date startDate, Date endDate, String[] languages, int maxViewCount, int minDisplayInterval, List<Action> actions, boolean cancelable, List<Platform> platforms, Image image)
		{
			this.id = id;
			this.apiVersion = apiVersion;
			this.debugOnly = debugOnly;
			this.title = title;
			this.body = body;
			this.startDate = startDate;
			this.endDate = endDate;
			this.languages = languages;
			this.maxViewCount = maxViewCount;
			this.minDisplayInterval = minDisplayInterval;
			this.actions = actions;
			this.cancelable = cancelable;
			this.platforms = platforms;
			this.image = image;
		}

		public final List<Action> getActions ()
		{
			return actions;
		}

		public final int getApiVersion ()
		{
			return apiVersion;
		}

		public final LocalizationData getBody ()
		{
			return body;
		}

		public final boolean isCancelable()
		{
			return cancelable;
		}

		public final boolean isDebugOnly()
		{
			return debugOnly;
		}

		public final Date getEndDate()
		{
			return endDate;
		}

		/**
		 * Returns the message ID, the key of the message in the Remote Config JSON object.
		 */
		public final String getId2 ()
		{
			return id;
		}

		public final Image getImage ()
		{
			return image;
		}

		public final String[] getLanguages ()
		{
			return languages;
		}

		public final int getMaxViewCount()
		{
			return maxViewCount;
		}

		public final int getMinDisplayInterval()
		{
			return minDisplayInterval;
		}

		public final List<Platform> getPlatforms()
		{
			return platforms;
		}

		public final Date getStartDate()
		{
			return startDate;
		}

		public final LocalizationData getTitle ()
		{
			return title;
		}
	}

	/**
	 * Cleared and refilled by loadMessages in the order the JSON object yields its keys.
	 */
	public final ArrayList<Message> messages = new ArrayList<> ();
	/**
	 * Parses startDateUTC and endDateUTC as "yyyy-MM-dd HH:mm" in UTC with US symbols, so the
	 * device time zone and locale do not shift the bounds.
	 */
	public final SimpleDateFormat dateFormat;
	public final Context context;
	public final SharedPreferences prefs;
	public final RemoteConfig remoteConfig;
	/**
	 * Messages shown so far, across all messages, persisted as "view_count".
	 */
	public int viewCount;
	/**
	 * Epoch milliseconds of the last shown message, persisted as "last_view_date"; 0 means never,
	 * so the display-interval check passes for any realistic interval.
	 */
	public long lastViewDate;

	public InAppMessageManager (Context context, RemoteConfig remoteConfig)
	{
		this.context      = context;
		this.remoteConfig = remoteConfig;

		this.dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.US);
		this.dateFormat.setTimeZone (TimeZone.getTimeZone ("UTC"));

		// Mode 0 is Context.MODE_PRIVATE; the counters are read before loading so the first
		// filterMessages call sees the stored values.
		prefs = context.getSharedPreferences ("iamhelper", 0);
		viewCount = prefs.getInt ("view_count", 0);
		lastViewDate = prefs.getLong ("last_view_date", 0);

		// Registering here lets onEvent reload messages whenever Remote Config changes.
		BaseApplication.Companion.getEventBus ().register (this);

		loadMessages ();
	}

	/**
	 * Returns the messages allowed now for the given language code. Checks run in order and the
	 * first failing one logs a reason and rejects the message. Example: with minDisplayInterval
	 * 3600 and the last view 1800 s ago, 1,800,000 ms is below 3,600,000 ms, so the message is
	 * skipped.
	 */
	public final List<Message> filterMessages (String language)
	{
		final long currentTimeMillis = System.currentTimeMillis ();
		final Date currentDate = new Date (currentTimeMillis);

		ArrayList<Message> filteredMessages = new ArrayList<> ();

		for (app.analytics2.InAppMessageManager.Message message : messages)
		{
			boolean ok = true;

			// Only API version 1 and below are understood; loadMessages defaults a missing
			// apiVersion to 1.
			if (message.getApiVersion () > 1)
			{
				Log2.INSTANCE.info (LogTag.getTag(), "Can't show message '", message.getId2 (), "': API version not supported");
				ok = false;
			}
			else if (message.isDebugOnly () && !BaseApplication.Companion.isQaBuild ())
			{
				Log2.INSTANCE.fatal (LogTag.getTag(), "Can't show message '", message.getId2 (), "': Not in debug mode");
				ok = false;
			}
			else if (message.getLanguages() != null && !ArraysKt.contains (message.getLanguages (), language))
			{
				Log2.INSTANCE.fatal (LogTag.getTag(), "Can't show message '", message.getId2 (), "': Device language '", language, "' not in filter list");
				ok = false;
			}
			else if (viewCount >= message.getMaxViewCount ())
			{
				Log2.INSTANCE.fatal (LogTag.getTag(), "Can't show message '", message.getId2 (), "': maxViewCount reached (viewCount=", viewCount, ", maxViewCount=", message.getMaxViewCount (), ")");
				ok = false;
			}
			else if (currentTimeMillis - lastViewDate < (message.getMinDisplayInterval () * 1000L))
			{
				Log2.INSTANCE.fatal (LogTag.getTag(), "Can't show message '", message.getId2 (), "': minDisplayInterval not reached (lastViewDate=", (currentTimeMillis - lastViewDate) / 1000f, "s , minDisplayInterval=", message.getMinDisplayInterval (), "s)");
				ok = false;
			}
			else if (message.getPlatforms () != null &&
					(BaseApplication.Companion.isProduction() && !message.getPlatforms ().contains (Platform.GooglePlay) ||
					BaseApplication.Companion.isMockRemoteConfig() && !message.getPlatforms ().contains (Platform.Amazon)))
			{
				Log2.INSTANCE.fatal (LogTag.getTag(), "Can't show message '", message.getId2 (), "': current platform not in filter list");
				ok = false;
			}
			else if (!((message.getStartDate () == null || currentDate.compareTo (message.getStartDate ()) >= 0) && (message.getEndDate () == null || currentDate.compareTo (message.getEndDate ()) <= 0)))
			{
				Log2.INSTANCE.fatal (LogTag.getTag(), "Can't show message '", message.getId2 (), "': current date not in allowed range");
				ok = false;
			}

			if (ok)
			{
				filteredMessages.add (message);
			}
		}

		return filteredMessages;
	}

	/**
	 * Each element must be an object whose "type" matches an ActionType id, otherwise
	 * NoSuchElementException is thrown; "text" is read with getJSONObject, so a missing caption
	 * throws JSONException, and a missing "target" becomes "". Any exception here stops
	 * loadMessages at this message.
	 */
	public final List<Message.Action> parseActions (JSONArray actionArray) throws JSONException
	{
		List<Message.Action> actions = new ArrayList<> ();

		for (int i = 0, s = actionArray.length (); i < s; i++)
		{
			JSONObject object = (JSONObject) actionArray.get (i);

			ActionType type = null;

			for (ActionType possibleValue : ActionType.values ())
			{
				if (possibleValue.getId ().equals (object.getString ("type")))
				{
					type = possibleValue;
					break;
				}
			}

			if (type == null)
			{
				throw new NoSuchElementException ("Array contains no element matching the predicate.");
			}

			LocalizationData text = parseText (object.getJSONObject ("text"));

			if (text == null)
			{
				// default value to not crash; no caption makes no sense
				text = new LocalizationData(null, null, 3, null);
			}

			String target = object.optString ("target", "");

			actions.add (new Message.Action (type, target, text));
		}

		// default value to not crash; no action makes no sense
		if (actions.isEmpty ())
		{
			Log2.INSTANCE.warning (LogTag.getTag(), "Message has no action specified, create default one");
			actions.add (new Message.Action (ActionType.Dismiss, "", new LocalizationData (null, null, 3, null)));
		}

		return actions;
	}

	/**
	 * Returns null for no image. "source" and "path" are required and throw when absent or
	 * unknown; a missing width or height becomes 0, which MessageDialogs treats as unsized.
	 */
	public final Message.Image parseImage (JSONObject imageJSON) throws JSONException
	{
		if (imageJSON == null)
		{
			return null;
		}

		ImageSource source = null;

		for (ImageSource possibleValue : ImageSource.values ())
		{
			if (possibleValue.getId ().equals (imageJSON.getString ("source")))
			{
				source = possibleValue;
				break;
			}
		}

		if (source == null)
		{
			throw new NoSuchElementException ("Array contains no element matching the predicate.");
		}

		String path = imageJSON.getString ("path");

		int width  = imageJSON.optInt ("width", 0);
		int height = imageJSON.optInt ("height", 0);

		return new Message.Image (source, path, width, height);
	}

	/**
	 * Returns null for a missing object. A non-empty "stringResId" makes a resource-only text;
	 * otherwise every key is taken as a language code with its translation.
	 */
	public final LocalizationData parseText (JSONObject textJSON) throws JSONException
	{
		if (textJSON == null)
		{
			return null;
		}

		String stringResID = textJSON.optString ("stringResId");

		if (stringResID.length () > 0)
		{
			return new LocalizationData (null, stringResID);
		}
		else
		{
			Map<String, String> translations = new HashMap<> ();

			for (Iterator<String> i = textJSON.keys (); i.hasNext ();)
			{
				String language = i.next ();
				String translation = textJSON.getString (language);

				translations.put (language, translation);
			}

			// Mask 2 gives an empty resource name, so a text object with no keys resolves to
			// R.string.ok.
			return new LocalizationData (translations, null, 2, null);
		}
	}

	/**
	 * Returns null for a missing or empty array, meaning any platform. Unknown or non-string
	 * entries are dropped, so ["googlePlay", "web"] gives [GooglePlay], and an array of only
	 * unknown values gives an empty list, which fails the platform check in filterMessages
	 * whenever a platform flag is set.
	 */
	public final List<Platform> parsePlatforms (JSONArray platformsArray) throws JSONException
	{
		if (platformsArray == null || platformsArray.length () == 0)
		{
			return null;
		}

		List<Platform> platforms = new ArrayList<> ();

		for (int i = 0, s = platformsArray.length (); i < s; i++)
		{
			final Object platformID = platformsArray.get (i);
			Platform parsedPlatform = null;

			for (Platform platform : Platform.values ())
			{
				if (platform.getId ().equals (platformID))
				{
					parsedPlatform = platform;
					break;
				}
			}

			if (parsedPlatform != null)
			{
				platforms.add (parsedPlatform);
			}
		}

		return platforms;
	}

	/**
	 * Returns null for a missing array, meaning any language; an empty array matches no language,
	 * and a non-string element throws ClassCastException.
	 */
	public final String[] parseLanguages (JSONArray languagesJSON) throws JSONException
	{
		if (languagesJSON == null)
		{
			return null;
		}

		String[] languages = new String[languagesJSON.length ()];

		for (int i = 0, s = languagesJSON.length (); i < s; i++)
		{
			languages[i] = (String) languagesJSON.get (i);
		}

		return languages;
	}

	/**
	 * Shows the dialog, then counts the view and stores the counter and time; apply writes the
	 * preferences asynchronously, while the in-memory fields change at once.
	 */
	@SuppressWarnings ("unused")
	public final void recordView (Message message, String language, BaseActivity hostActivity, MessageDialogs messageDialogs)
	{
		messageDialogs.showMessage (message, language, hostActivity);

		viewCount++;
		lastViewDate = System.currentTimeMillis ();

		prefs.edit ()
				.putInt ("view_count", viewCount)
				.putLong ("last_view_date", lastViewDate)
				.apply ();
	}

	/**
	 * Replaces messages with the current Remote Config contents; an empty string yields no
	 * messages. Because the list is cleared first and each message is added only after all its
	 * parts parse, an exception is reported and only the messages parsed before it remain.
	 */
	public final void loadMessages ()
	{
		messages.clear ();
		CrashReporter crashReporter = CrashReporter.INSTANCE;

		try
		{
			String messagesRaw = remoteConfig.getString ("inapp_messages");

			if (!messagesRaw.isEmpty ())
			{
				JSONObject messagesJSON = new JSONObject (messagesRaw);

				for (Iterator<String> i = messagesJSON.keys (); i.hasNext ();)
				{
					String id = i.next ();
					JSONObject messageJSON = messagesJSON.getJSONObject (id);

					// Defaults: API version 1, not debug-only, no display interval, one view,
					// cancelable.
					int apiVersion      = messageJSON.optInt ("apiVersion", 1);
					boolean debugOnly   = messageJSON.optBoolean ("debugOnly", false);
					LocalizationData title     = parseText (messageJSON.optJSONObject ("title"));
					LocalizationData body      = parseText (messageJSON.optJSONObject ("body"));
					// optString gives "" for a missing key, which parseDate turns into null; a
					// malformed date throws ParseException.
					Date startDate      = parseDate (messageJSON.optString ("startDateUTC"));
					Date endDate        = parseDate (messageJSON.optString ("endDateUTC"));
					String[] lang       = parseLanguages (messageJSON.optJSONArray ("languages"));
					int intervals       = messageJSON.optInt ("minDisplayInterval", 0);
					int max             = messageJSON.optInt ("maxViewCount", 1);
					boolean cancelable  = messageJSON.optBoolean ("cancelable", true);

					List<Platform> platforms = parsePlatforms (messageJSON.optJSONArray ("platforms"));

					JSONArray actionArray = messageJSON.optJSONArray ("actions");

					if (actionArray == null)
					{
						// an empty array makes parseActions create a single Dismiss action
						actionArray = new JSONArray ();
					}

					List<Message.Action> actions = parseActions (actionArray);

					JSONObject imageJSON = messageJSON.optJSONObject ("image");
					Message.Image image = parseImage (imageJSON);

					messages.add (new Message (id, apiVersion, debugOnly, title, body, startDate, endDate, lang, max, intervals, actions, cancelable, platforms, image));
				}
			}
		}
		catch (Exception e)
		{
			crashReporter.report (e);
		}

		Log2.INSTANCE.fatal (LogTag.getTag(), "Found ", messages.size(), " messages in Remote Config");
	}

	/**
	 * Returns null for an empty string, meaning an open bound.
	 */
	public final Date parseDate (String date) throws ParseException
	{
		if (date.isEmpty ())
		{
			return null;
		}

		return dateFormat.parse (date);
	}

	/**
	 * Delivered on the main thread by EventBus; each Remote Config update rebuilds messages from
	 * scratch.
	 */
	@SuppressWarnings({"unused", "RedundantSuppression"})
	@Subscribe (threadMode = ThreadMode.MAIN)
	public final void onEvent (@SuppressWarnings("unused") RemoteConfigUpdatedEvent event)
	{
		loadMessages ();
	}
}
