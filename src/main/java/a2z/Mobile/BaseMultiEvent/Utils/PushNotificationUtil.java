/*
 * Registers the device with the server for the current event's push notifications.
 * registerEventForPushNotifications checks that an event id is configured and the network is up,
 * then runs register on a new thread. register gets a GCM registration id and returns early if the
 * id stored for this event is the same. Otherwise it sends the id with the session, database and
 * external event ids, and stores it only when the server answers "Success". The stored ids live in
 * a private preferences file, one entry per event id.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.GCMIntentService;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import retrofit.Response;

/**
 * Registers the device for the current event's push notifications: it gets a GCM registration
 * id and sends it to the server (registerDeviceForPushNotification). A successful registration
 * is remembered per event and id, so later calls only repeat it when the id changed.
 */
public class PushNotificationUtil {
    private static final String TAG = "PushNotificationUtil";
    private static final String PREFS_NAME = "push_registration";

    public static void registerEventForPushNotifications(Context context) {
        final Context appContext = context.getApplicationContext();
        final String chirpeEventId = CFunctions.getConfig(appContext, "currentEventID");
        // When there is no event or no connection, nothing is registered and no thread is started.
        if (TextUtils.isEmpty(chirpeEventId) || !CFunctions.IsInternetAvailable(appContext)) {
            return;
        }
        // Both the GCM call and the server call block, so they run off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                register(appContext, chirpeEventId);
            }
        }).start();
    }

    /**
     * Blocking; true when the device is registered for the event.
     */
    static synchronized boolean register(Context context, String chirpeEventId) {
        // The method is synchronized on the class, so overlapping calls run one after the other,
        // and a later call usually finds the id already stored.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // The id is requested every time, because comparing it with the stored one is how a
            // changed id is detected.
            String registrationId = GoogleCloudMessaging.getInstance(context).register(GCMIntentService.GCM_SENDER_ID);
            if (registrationId.equals(prefs.getString(chirpeEventId, null))) {
                return true;
            }
            AppSettings settings = AppSettings.get();
            Response<A2zJSON<String>> response = A2zApplication.getApp().getA2zExpoService()
                    .registerDeviceForPushNotification(CFunctions.getConfig(context, "ServiceSessionID"),
                            settings.getDbguid(), settings.getExternalEventId(), chirpeEventId, registrationId)
                    .execute();
            // Each link is checked because a failed response has no body and a body may lack its
            // root node; only the exact status "Success" counts.
            if (response.isSuccess() && response.body() != null && response.body().a2zRootNode != null
                    && "Success".equals(response.body().a2zRootNode.Status)) {
                // commit writes synchronously, which is acceptable on this background thread.
                prefs.edit().putString(chirpeEventId, registrationId).commit();
                return true;
            }
            Log.w(TAG, "Push registration refused for event " + chirpeEventId);
        } catch (IOException | RuntimeException e) {
            // Network errors and runtime failures are logged and turned into a false result;
            // nothing is retried here.
            Log.w(TAG, "Push registration failed", e);
        }
        return false;
    }
}
