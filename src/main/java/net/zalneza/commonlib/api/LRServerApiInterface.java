/*
 * Declares two Retrofit GET endpoints: remote settings for an app id, with language, country code
 * and app version name as query parameters, and the current user's privacy status.
 */
package net.zalneza.commonlib.api;

import remote.PrivacyStatus;
import remote.RemoteSettings;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit REST API
 */
public interface LRServerApiInterface {
	@GET("remote-settings/id/{appId}")
	Call<RemoteSettings> fetchRemoteSettings(
		@Path("appId") String appId, @Query("lang") String lang,
		@Query("ct") int countryCode, @Query("appvn") String appVersionName
	);

	@GET("privacy/user-status")
	Call<PrivacyStatus> getUserPrivacyStatus();

}
