/*
 * Retrofit service: each call returns a Call that the caller executes or enqueues.
 */
package app.privacy;

import retrofit2.Call;

/**
 * Asks the server for the user's privacy status.
 */
public interface PrivacyApi {
    Call<PrivacyStatus> getPrivacyStatus();
}
