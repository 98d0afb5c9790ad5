/*
 * Builds one Retrofit service per app id and exposes its calls. The stored app id is passed into
 * every remote-settings request, so callers supply only language, country and version. The
 * returned Calls are not started: the caller executes or enqueues them, and enqueued callbacks are
 * posted to the main looper.
 */
package app.server;

import android.os.Handler;
import android.os.Looper;

import app.privacy.PrivacyApi;
import app.privacy.PrivacyStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the LR server for one app. The system property "app.server.baseUrl", when set,
 * replaces the base URL (a local server in tests). Callbacks run on the main thread.
 */
public final class ServerClient implements PrivacyApi {
    public final String appId;
    public final String baseUrl;
    public final ServerApi api;

    public ServerClient(String appId, String baseUrl) {
        this.appId = appId;
        // The property wins over the argument. Retrofit rejects a base URL whose path does not end
        // in '/'.
        this.baseUrl = System.getProperty("app.server.baseUrl", baseUrl);
        // Callbacks of enqueued calls are posted through this handler, so they run on the main
        // thread whatever thread enqueued them.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.api = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ServerApi.class);
    }

    @Override
    public Call<PrivacyStatus> getPrivacyStatus() {
        return api.getUserPrivacyStatus();
    }

    public Call<ResponseBody> fetchRemoteSettings(String lang, int countryCode, String appVersionName) {
        return api.fetchRemoteSettings(appId, lang, countryCode, appVersionName);
    }
}
