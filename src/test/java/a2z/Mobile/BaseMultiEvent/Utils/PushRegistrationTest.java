/*
 * Checks that PushNotificationUtil.register sends one registration for each pair of event and GCM
 * registration id, as recorded by the server that ServerFixture holds. The test first loads the
 * bundled 1001 database and its settings, sets the current event and gives the device a fixed id.
 * It then registers and reads the recorded requests. A second call with an unchanged id must add
 * nothing, and after GCM unregisters, the next call must send one new request.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration (BaseDrawerActivity and NavigationActivity on resume) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule
    public final ServerFixture server = new ServerFixture();

    @Test
    public void deviceIsRegisteredOncePerEventAndId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataHandler.copyDatabase("1001.sqlite");
        AppSettings.getAppSettings();
        CFunctions.setConfig(context, "currentEventID", "1001");
        // The service session the registration names is fetched for this device.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a2z-test-device");

        assertTrue(PushNotificationUtil.register(context, "1001"));
        List<Map<String, String>> registrations = server.server().expo.pushRegistrations;
        assertEquals(1, registrations.size());
        Map<String, String> registration = registrations.get(0);
        assertEquals("1001", registration.get("chirpeEventId"));
        assertEquals("Android", registration.get("platform"));
        // The expected id is whatever GCM returns for the app's sender id, so the test compares
        // against the live value and fixes no literal token.
        assertEquals(GoogleCloudMessaging.getInstance(context).register(
                a2z.Mobile.BaseMultiEvent.GCMIntentService.GCM_SENDER_ID), registration.get("registrationId"));

        // The same id for the same event is not sent again; a new id is.
        registrations.clear();
        // The registrations list is the server's own list, so clearing it lets this check see only
        // what the repeat call sent.
        assertTrue(PushNotificationUtil.register(context, "1001"));
        assertTrue(registrations.isEmpty());
        // Unregistering drops the current GCM id, so the next register call obtains a different id
        // and is expected to send it.
        GoogleCloudMessaging.getInstance(context).unregister();
        assertTrue(PushNotificationUtil.register(context, "1001"));
        assertEquals(1, registrations.size());
    }
}
