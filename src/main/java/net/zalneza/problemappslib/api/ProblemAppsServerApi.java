/*
 * Retrofit declaration of one POST that sends an ApiResultList as the body to a path built from
 * the app id.
 */
package net.zalneza.problemappslib.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ProblemAppsServerApi
{
	@POST("api/puzzle-data/{appId}")
	public Call<ResponseBody> postResultList(@Body ApiResultList list, @Path("appId") String appId);
}
