/*
 * Declares the Retrofit endpoints: one GET whose privacy status is parsed by the Gson converter,
 * and one whose remote-settings body comes back raw for the caller to parse.
 */
package app.server;

import app.privacy.PrivacyStatus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The LR server's REST paths, relative to the ServerClient base URL.
 */
public interface ServerApi {
    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's path rather than
     * at the host root.
     */
    @GET("privacy/user-status")
    Call<PrivacyStatus> getUserPrivacyStatus();

    /** A flat JSON object of remote-config key to value. */
    @GET("remote-settings/id/{appId}")
    Call<ResponseBody> fetchRemoteSettings(@Path("appId") String appId, @Query("lang") String lang,
            @Query("ct") int countryCode, @Query("appvn") String appVersionName);
}
