/*
 * Declares Retrofit calls to an analytics server that resolve a user ID from a device ID, open a
 * session for that user, and send tracking events.
 */
package a2z.Mobile.BaseMultiEvent.rest;

import java.util.HashMap;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface A2ZAnalytics {
    @GET("User/GetID/{device_id}")
    Call<String> getUserID(@Path("device_id") String deviceId);

    @GET("User/GetSessionID")
    Call<String> getSessionID(@Query("userID") String userId, @Query("applicationID") String applicationId, @Query("userAgent") String userAgent, @Query("eventID") String eventId, @Query("platformID") String platformId, @Query("ip") String ip);

    /**
     * Each map entry becomes a query parameter, so this POST carries no request body.
     */
    @POST("track")
    Call<String> track(@QueryMap HashMap<String, String> params);
}
