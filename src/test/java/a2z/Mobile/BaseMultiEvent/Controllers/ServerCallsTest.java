/*
 * Drives the app's server-facing controllers and helpers against the server that ServerFixture
 * supplies, then checks the server's stored state and the local event database. The calls covered
 * are login, new profile, plan and itinerary sync, appointments, the update check, the database
 * sync and analytics. Before each test, loadEvent loads the event 1001 database without the
 * network, so the rows the assertions read already exist. Controllers are run by calling
 * doInBackground directly on the test thread. The appointment and analytics calls finish later and
 * are awaited with waitFor, which runs the main looper until a condition holds.
 */
package a2z.Mobile.BaseMultiEvent.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's callers of each family of server calls, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    @Rule
    public final ServerFixture fixture = new ServerFixture();
    private A2zApplication app;

    @Before
    public void loadEvent() {
        app = A2zApplication.getApp();
        // a device has an ANDROID_ID, which the session and appointment calls send
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e1f0b7d2468");
        // If the offline load of event 1001 fails, every test stops here, before its own
        // assertions; the Booth and Session rows queried by flag come from this database.
        assertTrue(app.getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
    }

    /**
     * Fills LoginController's fields as a login screen would and runs doInBackground
     * synchronously, so contactID and contactName can be read as soon as it returns; a caller
     * passes either ecode alone or email with password, leaving the rest null.
     */
    private LoginController login(String ecode, String email, String password) {
        LoginController login = new LoginController();
        login.context = app;
        login.ecode = ecode;
        login.email = email;
        login.password = password;
        login.doInBackground();
        return login;
    }

    /**
     * Returns the first column of the first row as an int, or -1 when the query gives no row, so a
     * missing row is told apart from a flag of 0; the cursor is closed before returning.
     */
    private int flag(String sql) {
        Cursor c = app.getChirpEDataHandler(null).executeSql(sql);
        int n = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return n;
    }

    /**
     * Polls for up to 15 seconds of wall-clock time, idling the main looper on each pass so work
     * posted to the main thread can run, and fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginsAreCheckedAgainstTheAccountsAndBringTheServerPlanHome() {
        // what another device of Ada's left on the server
        fixture.server().expo.expoPlans.put("1001/1001", new LinkedHashSet<>(List.of("215")));
        // The plan is keyed by a two-part string and the itinerary by a Long contact id, matching
        // how the fixture stores them; the successful login below should bring both down.
        fixture.server().expo.itineraries.put(1001L, new LinkedHashSet<>(List.of("702")));

        // A wrong password gives an empty contactID and leaves the stored ContactID at "0".
        assertEquals("", login(null, "ada@example.com", "wrong").contactID);
        assertEquals("0", CFunctions.getContactId(app));

        LoginController ada = login(null, "ada@example.com", "engine42");
        assertEquals("1001", ada.contactID);
        assertEquals("Ada Lovelace", ada.contactName);
        assertEquals("1001", CFunctions.getContactId(app));
        // After login, the seeded plan booth and itinerary session are flagged on the device;
        // session 701 was not seeded above, so its registered flag has to come from what the
        // server already holds for the account.
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 215"));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 702"));
        assertEquals(1, flag("SELECT IsRegistered FROM Session WHERE SessionID = 701"));

        // With ecode alone, either a badge id or an alternate code logs in the same contact, and
        // an unknown code gives an empty contactID.
        assertEquals("1002", login("700102", null, null).contactID); // badge id
        assertEquals("1002", login("ALT1002", null, null).contactID); // eCode
        assertEquals("", login("700999", null, null).contactID);
    }

    @Test
    public void aNewProfileCanLogInAndItsEmailCannotBeTakenAgain() {
        NewProfileController profile = new NewProfileController();
        profile.context = app;
        profile.firstName = "Grace";
        profile.lastName = "Hopper";
        profile.email = "grace@example.com";
        profile.password = "cobol/60";
        profile.doInBackground();
        // The new profile makes three accounts on the server, and its email and password log in
        // straight away.
        assertEquals(3, fixture.server().expo.accounts.size());
        LoginController grace = login(null, "grace@example.com", "cobol/60");
        assertEquals("Grace Hopper", grace.contactName);

        // Running the same controller again with the same email and another password must add no
        // account, and the new password must not log in.
        profile.password = "other";
        profile.doInBackground();
        assertEquals(3, fixture.server().expo.accounts.size());
        assertEquals("", login(null, "grace@example.com", "other").contactID);
    }

    @Test
    public void planAndItineraryChangesReachTheServer() {
        // Plan and itinerary changes are sent for the contact stored in config, so it is set
        // before any change is made.
        CFunctions.setConfig(app, "ContactID", "1001");
        // addToExpoPlan and addToItinerary take comma-separated ids; syncLocalData then pushes the
        // pending changes to the server.
        Exhibitor.addToExpoPlan("101,102");
        Session.addToItinerary("701,703");
        CFunctions.syncLocalData(app);
        assertEquals(Set.of("101", "102"), fixture.server().expo.expoPlans.get("1001/1001"));
        assertEquals(Set.of("701", "703"), fixture.server().expo.itineraries.get(1001L));

        new Exhibitor(102).removeFromExpoPlan();
        new Session(703).removeFromItinerary();
        CFunctions.syncLocalData(app);
        assertEquals(Set.of("101"), fixture.server().expo.expoPlans.get("1001/1001"));
        assertEquals(Set.of("701"), fixture.server().expo.itineraries.get(1001L));
        // Once the server has accepted the removal, IsFavorite for booth 102 is cleared locally as
        // well.
        assertEquals(0, flag("SELECT IsFavorite FROM Booth WHERE BoothID = 102"));

        // a removal the server turns down stays pending and goes out with the next sync
        new Session(701).removeFromItinerary();
        CFunctions.setConfig(app, "ContactID", "9999"); // no such contact on the server
        CFunctions.syncLocalData(app);
        // The server refuses the change for the unknown contact, so session 701 stays a favourite
        // locally until the sync with contact 1001 succeeds.
        assertEquals(1, flag("SELECT IsFavorite FROM Session WHERE SessionID = 701"));
        CFunctions.setConfig(app, "ContactID", "1001");
        CFunctions.syncLocalData(app);
        // Set.of() checks that the itinerary is left empty, not removed.
        assertEquals(Set.of(), fixture.server().expo.itineraries.get(1001L));
    }

    @Test
    public void appointmentsGetServerIdsAndServerCancellationsRemoveThem() throws Exception {
        CFunctions.setConfig(app, "ContactID", "1001");
        // Id 0 with local true and synced false describes a meeting the server has not numbered
        // yet; the recipient name is left empty so the check below shows where it comes from.
        Appointment meeting = new Appointment().withID(0L).withDate("2027/06/08").withStartTime("2027/06/08 11:00:00 AM")
                .withEndTime("2027/06/08 11:30:00 AM").withTitle("Precast quote").withLocation("").withSenderID(1001L)
                .withRecipientID(101L).withSender("Ada Lovelace").withRecipient("").withSenderType("A").withRecipientType("E")
                .withStatus(0).withHBPAppointment(0L).withTableType("MobileAppointment").withNotes("").withMessage("")
                .withLocal(true).withSynced(false);
        CFunctions.sendAndSaveNetworkNowAppointment(app, meeting);
        // The send finishes asynchronously, so the test waits until exactly one appointment exists
        // and it is marked synced.
        waitFor(() -> Appointment.getAllAppointments().size() == 1 && Appointment.getAllAppointments().get(0).getSynced());
        JsonObject saved = fixture.server().expo.appointments.get("1001/1001").get(0);
        Appointment local = Appointment.getAllAppointments().get(0);
        // The local row has taken the server's id, and the recipient name has been filled in from
        // exhibitor 101.
        assertEquals(saved.get("ID").getAsLong(), local.getID());
        assertTrue(local.getID() > 0);
        assertEquals("Anchor Concrete Systems", local.getRecipient());

        // saved is the object held in the server's list, so changing it changes what the next
        // fetch returns.
        saved.addProperty("Status", 3); // the exhibitor cancelled it
        CFunctions.getNetworkNowAppointments(app);
        waitFor(() -> Appointment.getAllAppointments().isEmpty());

        // an unsynced meeting that the server answers as deleted is removed here too
        Appointment.updateOrInsertAppointment(meeting.withStatus(3).withTitle("Pile caps"), false, true);
        CFunctions.sendUnsyncedNetworkNowAppointments(app);
        waitFor(() -> Appointment.getAllAppointments().isEmpty());
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheEventDataChangedSinceTheLastSync() {
        // The path is relative to the working directory of the test run; an update is offered when
        // LastSyncTime is a minute before the file's modification time, and not when it is a
        // minute after.
        long changed = new File("src/main/sql/events/1001.sql").lastModified();
        CFunctions.setConfig(app, "currentEventID", "1001");
        CFunctions.setConfig(app, "LastSyncTime", String.valueOf(changed - 60000));
        assertTrue(CFunctions.CheckForDatabaseUpdate(app)); // what UpdateChecker runs
        CFunctions.setConfig(app, "LastSyncTime", String.valueOf(changed + 60000));
        assertFalse(CFunctions.CheckForDatabaseUpdate(app));
    }

    @Test
    public void syncDownloadsTheEventDatabaseAndKeepsTheLocalPlan() {
        Exhibitor.addToExpoPlan("310");
        // A plan entry made before the sync is still flagged afterwards, and the downloaded
        // database holds five booths.
        assertTrue(new SyncDatabaseController(true).doInBackground("1001"));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 310"));
        assertEquals(5, flag("SELECT count(*) FROM Booth"));
    }

    @Test
    public void analyticsCallsCarryTheirDataToTheServer() throws Exception {
        ChirpEAnalytics.trackAnalyticsEvent(app, "Dashboard", "Splash", "Navigation", "View", "1001");
        List<Map<String, String>> calls = fixture.server().analytics;
        // calls is the server's live list, so the lambda sees entries added while waiting; the
        // first recorded call has to ask for a user id for the device id it sent, and a session id
        // request has to name event 1001.
        waitFor(() -> calls.stream().anyMatch(c -> c.get("call").equals("track")));
        assertEquals("User/GetID/" + calls.get(0).get("device_id"), calls.get(0).get("call"));
        assertTrue(calls.stream().anyMatch(c -> c.get("call").equals("User/GetSessionID") && "1001".equals(c.get("eventID"))));
    }
}
