package net.zalneza.problemappslib.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.util.RandomStrings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.reflect.KProperty;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.core2.CrashReporter;
import app.core2.Log2;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.prefs.PrefProperty;
import app.prefs.PrefsKt;

public final class ProblemAppsApiManager
{
	private static final String TAG = ProblemAppsApiManager.class.getSimpleName();

	/** The base URL for the API */
	private static final String BASE_URL = "http://puzzle-server.example";

	/** Minimum number of results to start sending them to the server */
	private static final int MIN_RESULTS_BEFORE_SENDING = 20;

	/** Time in seconds which should have elapsed since last upload before we try again */
	private static final int MIN_SECONDS_BETWEEN_RESULTS_UPLOAD = 60 * 60;

	/** The API interface */
	private final ProblemAppsServerApi _serverApi;

	/** Context to open the results file */
	private final Context _context;

	/** Id of the app, send to the server */
	private final String _appId;

	/** Preferences */
	private final SharedPreferences _prefs;

	/** JSON formatter */
	private final Gson _gson;

	/** File (in internal storage) to save results to */
	private final String _resultsFile;

	/**
	 * This flag keeps uploads from overlapping. Both callback paths clear it.
	 */
	private boolean _isSendingResults;

	public ProblemAppsApiManager(String appId, Context context, SharedPreferences prefs, String resultsFileName)
	{
		_appId = appId;
		_context = context;
		_prefs = prefs;
		_resultsFile = resultsFileName;

		// Underscore naming applies both to lines already saved in the file and to the request
		// body, so changing it breaks reading stored results.
		_gson = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
			.create();

		// A null uid means one is generated at the next send. A last upload of 0 lets the first
		// time check pass.
		storedNextUidProperty = PrefsKt.stringPref(prefs, "next_uid", null);
		lastUploadTimeProperty = PrefsKt.intPref(prefs, "last_upload", 0);

		OkHttpClient httpClient = new OkHttpClient.Builder().build();

		// The setting app.server.puzzleUrl, when given, points the API at another server.
		Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(System.getProperty("app.server.puzzleUrl", BASE_URL))
			.client(httpClient)
			.addConverterFactory(GsonConverterFactory.create(_gson))
			.build();

		// Create an instance of our API interface.
		_serverApi = retrofit.create(ProblemAppsServerApi.class);
	}

	public static final Companion Companion = new Companion();

	public static final class Companion
	{
		private Companion() { }
	}

	// region PREFERENCES

	private final PrefProperty storedNextUidProperty;
	/**
	 * Index 0 is storedNextUid and index 1 is lastUploadTime. The getters and setters rely on this
	 * order.
	 */
	static final KProperty<?>[] delegatedProperties = { Reflection.mutableProperty1(new MutablePropertyReference1Impl(ProblemAppsApiManager.class, "storedNextUid", "getStoredNextUid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ProblemAppsApiManager.class, "lastUploadTime", "getLastUploadTime()I", 0)) };

	private String getStoredNextUid()
	{
		return (String) storedNextUidProperty.getValue(this, delegatedProperties[0]);
	}

	private void setStoredNextUid(String value)
	{
		storedNextUidProperty.setValue(this, delegatedProperties[0], value);
	}


	private final PrefProperty lastUploadTimeProperty;


	private int getLastUploadTime()
	{
		return ((Number) lastUploadTimeProperty.getValue(this, delegatedProperties[1])).intValue();
	}

	private void setLastUploadTime(int value)
	{
		lastUploadTimeProperty.setValue(this, delegatedProperties[1], value);
	}

	// endregion

	// region RESULTS

	/** Save problem result to the file */
	public void addProblemResult(ApiResultList.Entry entry)
	{
		try
		{
			// Gson writes each entry on one line, so the file holds one JSON object per line.
			// Closing the writer also closes the stream.
			BufferedOutputStream outStream = new BufferedOutputStream(_context.openFileOutput(_resultsFile, Context.MODE_APPEND), 1024);
			try (OutputStreamWriter writer = new OutputStreamWriter(outStream, Charsets.UTF_8))
			{
				_gson.toJson(entry, writer);
				writer.write("\n");
				writer.flush();
			}
		}
		catch (Exception ex)
		{
			// A failed write is reported and that result is lost. Nothing is thrown to the caller.
			CrashReporter.INSTANCE.report(ex);
		}
	}

	/** Try sending all saved result if enough time elapsed since last upload */
	public void trySendResultListNow()
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(_context.openFileInput(_resultsFile), Charsets.UTF_8), 8192))
		{
			// Read all lines from the file
			String text = TextStreamsKt.readText(reader);
			List<String> lines = StringsKt.split(text, new char[] { '\n' }, false, 0);

			// Drop the trailing empty lines
			List<String> linesToSend = CollectionsKt.emptyList();
			ListIterator<String> iterator = lines.listIterator(lines.size());
			while (iterator.hasPrevious())
			{
				if (iterator.previous().length() != 0)
				{
					// After previous(), nextIndex() is that element's index. For ["a","b",""] this
					// takes 2. If every line is empty, the list stays empty.
					linesToSend = CollectionsKt.take(lines, iterator.nextIndex() + 1);
					break;
				}
			}

			Log2.INSTANCE.fatal(TAG, "Try sending result list now, count = ", linesToSend.size());

			// Have enough results to send?
			if (linesToSend.size() > MIN_RESULTS_BEFORE_SENDING)
			{
				// Enough time since last upload was attempted?
				int nowSeconds = (int) (System.currentTimeMillis() / 1000);
				// This is reached only with 21 or more lines. The elapsed time must also be
				// strictly above 3600 seconds.
				int elapsedSince = nowSeconds - getLastUploadTime();
				if (elapsedSince > MIN_SECONDS_BETWEEN_RESULTS_UPLOAD)
				{
					// Create the result list and send it
					ApiResultList resultList = makeResultList(linesToSend);
					// The upload time is updated only on success, so a failed send can be retried
					// on the next call.
					sendResultList(resultList, text.getBytes(Charsets.UTF_8).length);
				}
				else
				{
					Log2.INSTANCE.fatal(TAG, "Can't send result list now, not enough time elapsed (", elapsedSince, " < ", MIN_SECONDS_BETWEEN_RESULTS_UPLOAD);
				}
			}
		}
		catch (FileNotFoundException ex)
		{
			Log2.INSTANCE.trace(TAG, "No results to send (file not found)");
		}
		catch (Exception ex)
		{
			CrashReporter.INSTANCE.report(ex);
		}
	}

	/** Send the list, read from the first sentLength bytes of the file, to our server */
	private void sendResultList(ApiResultList list, int sentLength)
	{
		if (_isSendingResults)
		{
			Log2.INSTANCE.trace(TAG, "Already sending results, do nothing");
			return;
		}

		// This happens when every line was empty or unparseable. The file is kept.
		if (list.results.size() == 0)
		{
			Log2.INSTANCE.trace(TAG, "Result list is empty, do nothing");
			return;
		}

		_isSendingResults = true;

		// Make HTTP request
		Call<ResponseBody> call = _serverApi.postResultList(list, _appId);
		call.enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				if (response.isSuccessful())
				{
					Log2.INSTANCE.trace(TAG, "Result list sent successfully!");
					setLastUploadTime((int) (System.currentTimeMillis() / 1000));

					// Remove the sent results. Results saved since the file was read stay for the next
					// upload.
					File file = _context.getFileStreamPath(_resultsFile);
					byte[] saved = FilesKt.readBytes(file);
					if (saved.length > sentLength)
					{
						FilesKt.writeBytes(file, Arrays.copyOfRange(saved, sentLength, saved.length));
					}
					else
					{
						_context.deleteFile(_resultsFile);
					}
					// Clearing the uid gives the next batch a fresh one. Until then, retries of
					// the same batch reuse it.
					setStoredNextUid(null);
				}
				else
				{
					// On an error status the file, uid and upload time stay unchanged.
					Log2.INSTANCE.log(TAG, "Result list not saved: ", response.code());
				}

				_isSendingResults = false;
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				Log2.INSTANCE.fatal(TAG, "Failed to send result list: ", t, ": ", t.getMessage());
				_isSendingResults = false;
			}
		});
	}

	/** Make ApiResultList from list of json entries */
	private ApiResultList makeResultList(Iterable<String> entries)
	{
		// The uid is stored before sending so a retried batch goes out with the same uid.
		String uid = getStoredNextUid();
		if (uid == null)
		{
			uid = RandomStrings.generate(Random.Default, 16, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
			setStoredNextUid(uid);
		}

		ApiResultList list = new ApiResultList();
		list.version = 1;
		list.uid = uid;

		for (String json : entries)
		{
			boolean isEmpty = json.length() == 0;
			if (isEmpty)
			{
				continue;
			}

			try
			{
				ApiResultList.Entry entry = _gson.fromJson(json, ApiResultList.Entry.class);
				list.results.add(entry);
			}
			catch (Exception ex)
			{
				// A bad line is skipped rather than failing the whole list.
				Log2.INSTANCE.log(TAG, "Failed to make result for line: ", json);
				CrashReporter.INSTANCE.report(ex);
			}
		}

		return list;
	}

	// endregion
}
