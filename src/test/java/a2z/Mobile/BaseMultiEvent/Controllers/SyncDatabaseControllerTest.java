/*
 * Checks that SyncDatabaseController.doInBackground replaces the event 1001 database with the
 * server's copy while carrying over the notes, visits, plan entries and meetings made on the
 * device. It also checks that onPostExecute then starts the splash screen in a new task. The
 * second test blocks the path of the temporary download file so the save fails and the sync
 * reports false. The static context field is set before doInBackground in both tests.
 */
package a2z.Mobile.BaseMultiEvent.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.SplashActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.content.Intent;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A database sync downloads the event file from the server and puts back what the user made on the device. */
@RunWith(RobolectricTestRunner.class)
public class SyncDatabaseControllerTest {

    @Rule
    public ServerFixture server = new ServerFixture();

    @Test
    public void notesVisitsFavouritesAndMeetingsSurviveADatabaseReplacement() throws Exception {
        A2zApplication app = A2zApplication.getApp();
        // copyDatabase installs the bundled 1001.sqlite, so each test starts from a known file.
        DataHandler.copyDatabase("1001.sqlite");
        DataHandler handler = app.getChirpEDataHandler(null);
        // The booth name is changed locally so the later check proves the row came from the
        // download and did not simply survive the sync.
        handler.executeSql("UPDATE Booth SET ExhibitorName='Old name' WHERE BoothID=101").close();
        handler.close();
        new Exhibitor(102).saveNote("ask about lead times");
        Exhibitor.visitBooth("215");
        Exhibitor.addToExpoPlan("310");
        new Session(703).saveNote("bring the survey brief");
        Appointment.updateOrInsertAppointment(new Appointment().withID(0).withTitle("Quay blocks")
                .withStartTime("2027/06/08 11:00:00 AM").withEndTime("2027/06/08 11:30:00 AM").withRecipientID(101)
                .withTableType("MyAppointment"), false, true);

        SyncDatabaseController controller = new SyncDatabaseController(true);
        SyncDatabaseController.context = app;
        // doInBackground is called directly, so the sync runs on the test thread and is finished
        // when it returns.
        assertTrue(controller.doInBackground("1001"));

        // The server's name is back for booth 101, and each item made on the device before the
        // sync is still there.
        assertEquals("Anchor Concrete Systems", new Exhibitor(101).ExhibitorName());
        assertEquals("ask about lead times", new Exhibitor(102).SavedNote());
        assertTrue(new Exhibitor(215).IsVisited());
        assertTrue(Exhibitor.isFavoriteOnDevice(310));
        assertEquals("bring the survey brief", new Session(703).SavedNote());
        assertEquals("Quay blocks", Appointment.getAllAppointments().get(0).getTitle());

        // a sync the application itself runs opens the splash in a new task
        controller.onPostExecute(true);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aDownloadThatCannotBeSavedIsAFailedSync() throws Exception {
        A2zApplication app = A2zApplication.getApp();
        DataHandler.copyDatabase("1001.sqlite");
        // the file the download is written to first cannot be made
        File part = new File(app.getFilesDir(), "databases/1001.sqlite." + Thread.currentThread().getId() + ".part");
        assertTrue(new File(part, "taken").mkdirs());

        SyncDatabaseController.context = app;
        assertFalse(new SyncDatabaseController(true).doInBackground("1001"));
    }
}
