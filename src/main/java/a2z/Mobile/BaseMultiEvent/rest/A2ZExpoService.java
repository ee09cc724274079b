/*
 * Declares the Retrofit endpoints of the event service for listing events, obtaining session ids,
 * logging in, fetching contact, buzz, plan and itinerary data, editing the itinerary and expo
 * plan, handling appointments, registering for push and creating accounts. Every method except
 * getAllChirpeEvents, getChirpESession and getSession takes a session id as its first path
 * segment. All results except isDBUpdateAvailable arrive wrapped in A2zJSON. Arguments fill fixed
 * positional URL segments, and literal null and 0 segments occupy the slots the calls do not set.
 */
package a2z.Mobile.BaseMultiEvent.rest;

import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.AppointmentPost;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.Buzz;
import a2z.Mobile.BaseMultiEvent.rest.Model.ChirpeEvent;
import a2z.Mobile.BaseMultiEvent.rest.Model.Contact;
import a2z.Mobile.BaseMultiEvent.rest.Model.ExhibitorJSON;
import a2z.Mobile.BaseMultiEvent.rest.Model.SessionJSON;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface A2ZExpoService {

    @GET("getallchirpeevents")
    Call<A2zJSON<List<ChirpeEvent>>> getAllChirpeEvents();

    @GET("getChirpESession/{ip_address}/{browser_info}")
    Call<A2zJSON<String>> getChirpESession(@Path("ip_address") String ipAddress, @Path("browser_info") String browserInfo);

    /**
     * Only the session and event ids vary; the trailing 200 and 1 segments are sent unchanged on
     * every call.
     */
    @GET("getChirpEBuzz/{chirpe_session_id}/{chirpe_event_id}/200/1")
    Call<A2zJSON<List<Buzz>>> getChirpEBuzz(@Path("chirpe_session_id") String chirpeSessionId, @Path("chirpe_event_id") String chirpeEventId);

    @GET("getcontactdetails/{session_id}/{contact_id}")
    Call<A2zJSON<Contact>> getContactDetails(@Path("session_id") String sessionId, @Path("contact_id") String contactId);

    /**
     * Retrofit URL-encodes path values before substitution, so an email containing @ is escaped;
     * the password fills slot three and the email slot five, while the null and 7 segments stay
     * fixed.
     */
    @GET("doLogin/{session_id}/null/{password}/null/{email}/null/null/null/7")
    Call<A2zJSON<String>> doLogin(@Path("session_id") String sessionId, @Path("password") String password, @Path("email") String email);

    /**
     * IntegrationName is a literal path segment, not a parameter.
     */
    @GET("doLoginWithBadgeID/{session_id}/{event_id}/IntegrationName/{ecode}")
    Call<A2zJSON<String>> doLoginWithBadgeID(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("ecode") String ecode);

    /**
     * This two-argument overload puts the ecode into the seventh slot of the same doLogin path,
     * with the other slots null and a trailing 0 instead of 7.
     */
    @GET("doLogin/{session_id}/null/null/null/null/null/{ecode}/null/0")
    Call<A2zJSON<String>> doLogin(@Path("session_id") String sessionId, @Path("ecode") String ecode);

    /**
     * The platform segment is fixed to Android.
     */
    @GET("registerDeviceForPushNotification/{session_id}/{dbguid}/{event_id}/{chirpe_event_id}/Android/{gcm_registration_id}")
    Call<A2zJSON<String>> registerDeviceForPushNotification(@Path("session_id") String sessionId, @Path("dbguid") String dbGuid, @Path("event_id") String eventId, @Path("chirpe_event_id") String chirpeEventId, @Path("gcm_registration_id") String gcmRegistrationId);

    @GET("getLeaderboardURL/{session_id}/{event_id}/{contact_id}")
    Call<A2zJSON<String>> getLeaderboardURL(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId);

    /**
     * Only the session, event and contact ids vary; the remaining zero and null segments are
     * fixed.
     */
    @GET("getMyExpoPlan/{session_id}/{event_id}/{contact_id}/0/1/null/null/null/0/null/0/null")
    Call<A2zJSON<List<ExhibitorJSON>>> getMyExpoPlan(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId);

    /**
     * getMyItinerary and getMyRegisteredSessions share the same segment layout and differ only in
     * the endpoint name.
     */
    @GET("getMyItinerary/{session_id}/{event_id}/0/0/null/null/{contact_id}")
    Call<A2zJSON<List<SessionJSON>>> getMyItinerary(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId);

    @GET("getMyRegisteredSessions/{session_id}/{event_id}/0/0/null/null/{contact_id}")
    Call<A2zJSON<List<SessionJSON>>> getMyRegisteredSessions(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId);

    @GET("getSession/{dbguid}/{android_id}/{android_contact_id}")
    Call<A2zJSON<String>> getSession(@Path("dbguid") String dbGuid, @Path("android_id") String androidId, @Path("android_contact_id") String androidContactId);

    @GET("addToItinerary/{session_id}/{contact_id}/{session_id_to_add}")
    Call<A2zJSON<String>> addToItinerary(@Path("session_id") String sessionId, @Path("contact_id") String contactId, @Path("session_id_to_add") String sessionIdToAdd);

    @GET("addToExpoPlan/{session_id}/{event_id}/{contact_id}/{booth_id_to_add}")
    Call<A2zJSON<String>> addToExpoPlan(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId, @Path("booth_id_to_add") String boothIdToAdd);

    @GET("removeFromItinerary/{session_id}/{contact_id}/{session_id_to_remove}")
    Call<A2zJSON<String>> removeFromItinerary(@Path("session_id") String sessionId, @Path("contact_id") String contactId, @Path("session_id_to_remove") String sessionIdToRemove);

    @GET("removeFromExpoPlan/{session_id}/{event_id}/{contact_id}/{booth_id_to_remove}")
    Call<A2zJSON<String>> removeFromExpoPlan(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId, @Path("booth_id_to_remove") String boothIdToRemove);

    /**
     * Event and contact ids are longs here, written into the path as their decimal text, unlike
     * the String ids of the other calls.
     */
    @GET("GetAttendeeAppointments/{session_id}/{device_identifier}/{event_id}/{contact_id}")
    Call<A2zJSON<List<Appointment>>> getAttendeeAppointments(@Path("session_id") String sessionId, @Path("device_identifier") String deviceIdentifier, @Path("event_id") long eventId, @Path("contact_id") long contactId);

    /**
     * The appointment is serialized as the request body by the Retrofit instance's converter, and
     * the saved appointment comes back wrapped in A2zJSON.
     */
    @POST("SaveAttendeeAppointment/{session_id}/{device_identifier}/{event_id}/{contact_id}")
    Call<A2zJSON<Appointment>> saveAttendeeAppointment(@Path("session_id") String sessionId, @Path("device_identifier") String deviceIdentifier, @Path("event_id") long eventId, @Path("contact_id") long contactId, @Body AppointmentPost appointment);

    /**
     * Returns the raw response as a String rather than an A2zJSON wrapper; last_sync is inserted
     * exactly as given.
     */
    @GET("isDatabaseUpdateAvailable/{session_id}/{event_id}/{last_sync}")
    Call<String> isDBUpdateAvailable(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("last_sync") String lastSync);

    @GET("createContact/{session_id}/{email}/{password}/{first_name}/{last_name}")
    Call<A2zJSON<String>> createContact(@Path("session_id") String sessionId, @Path("email") String email, @Path("password") String password, @Path("first_name") String firstName, @Path("last_name") String lastName);

    @GET("getP2PURL/{session_id}/{event_id}/{contact_id}")
    Call<A2zJSON<String>> getP2PURL(@Path("session_id") String sessionId, @Path("event_id") String eventId, @Path("contact_id") String contactId);
}
