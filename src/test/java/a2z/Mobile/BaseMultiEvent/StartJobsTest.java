/*
 * Robolectric tests that run the app's start the way a user meets it: the launch screen, the
 * splash, the dashboard and drawer homes, event switching and sync. The class rule starts a server
 * whose events folder twoEvents builds from the bundled 1001 script plus a 1002 copy, so a second
 * event can be downloaded. Screens are opened with open and followed with next, which waits for
 * the intent a screen starts after its background work. loadEvent and noUpdate set the current
 * event and the sync time that most tests start from. count runs SQL on the event database to
 * change data and to read counts, and holdExpoService blocks the server's expo object so a test
 * can tell whether a screen waited for it.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.services.iBeaconService;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's start (launch, splash, homes), event switching and sync, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartJobsTest {

    /**
     * The field is initialized when the class loads, so twoEvents writes the events folder before
     * any test runs.
     */
    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture(new File("stubs/server/data"), twoEvents());

    /** The sample event and a second one (1002, not bundled) made from it, as the server's events folder. */
    private static File twoEvents() {
        try {
            // Files.writeString replaces existing files, so copies left by an earlier run are
            // overwritten.
            File dir = new File("target/start-events");
            dir.mkdirs();
            String sql = Files.readString(Path.of("src/main/sql/events/1001.sql"));
            Files.writeString(dir.toPath().resolve("1001.sql"), sql);
            // The 1002 script is the 1001 script with the event id pair and the event name text
            // replaced; any other data is the same in both events.
            Files.writeString(dir.toPath().resolve("1002.sql"), sql.replace("('EventId', '1001')", "('EventId', '1002')")
                    .replace("Harbour Build Expo", "Harbour Build Summit"));
            return dir;
        } catch (IOException e) {
            // A failure to build the folder stops class initialization, so no test runs against a
            // partial folder.
            throw new UncheckedIOException(e);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device id the service sessions are asked for with
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "7d3e5a1c9b2f4e60");
    }

    /** The launcher start of the shipped single-event build; saves the home it reaches as target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singleEventStartOpensTheDefaultScreenInTheDrawer() throws Exception {
        // A null intent opens the launch screen as the launcher would, with no extras.
        Activity launch = open(LaunchActivity.class, null);
        Intent splashIntent = next(launch);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The launch stores the single event's id and name in the config before it starts the
        // splash.
        assertEquals("1001", CFunctions.getConfig(app, "currentEventID"));
        assertEquals("true", CFunctions.getConfig(app, "isSingleEvent"));
        assertEquals("1001", CFunctions.getConfig(app, "365EventId"));
        assertEquals("Harbour Build Expo 2027", CFunctions.getConfig(app, "365EventName"));
        // the launch's broadcast reaches the manifest's receiver, which starts the beacon service
        shadowOf(Looper.getMainLooper()).idle();
        // The service start is recorded by the shadow application, not run.
        assertEquals(iBeaconService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Activity splash = open(SplashActivity.class, splashIntent);
        Intent home = next(splash);
        assertEquals(ExhibitorListActivity.class.getName(), home.getComponent().getClassName());
        // The splash finishes itself after starting the home, so Back does not return to it.
        assertTrue(splash.isFinishing());
        // The server's sessions map is keyed by session id.
        Map<String, String> sessions = SERVER.server().expo.sessions;
        // The service session was opened with the device id set in setUp.
        assertTrue(sessions.get(CFunctions.getConfig(app, "ServiceSessionID")).contains("7d3e5a1c9b2f4e60"));
        assertTrue(sessions.containsKey(CFunctions.getConfig(app, "ChirpeSessionID")));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The start schedules exactly one alarm, used below for the background update.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // never synced: the update check offers the server's database, and the sync it starts ends
        waitFor(() -> !"0".equals(CFunctions.getConfig(app, "LastSyncTime")));
        // the alarm, with a newer database on the server than the last sync, updates the data in the background
        count("UPDATE Booth SET ExhibitorName = 'Old name' WHERE BoothID = 101");
        // A last sync time of 0 makes the server's database newer, so the alarm's check has an
        // update to apply, and the wait below ends only when this sync writes a new time.
        CFunctions.setConfig(app, "LastSyncTime", "0");
        // Fires the alarm's PendingIntent as the system would when it goes off.
        shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
        waitFor(() -> !"0".equals(CFunctions.getConfig(app, "LastSyncTime")));
        // The renamed booth has the server's name again, so the background sync replaced the data.
        assertEquals("Anchor Concrete Systems", new Exhibitor(101).ExhibitorName());
        // The background update starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity screen = open(ExhibitorListActivity.class, home);
        long logos = System.currentTimeMillis() + 1500; // the rows' logos arrive for the picture
        waitFor(() -> System.currentTimeMillis() > logos);
        View root = screen.getWindow().getDecorView();
        // Nothing lays the window out in the test, so the view tree is measured and laid out at
        // exactly 480x800 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The picture goes to target, the build's output directory.
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The central build: the same launch screen with is_single_event "0". */
    public static class CentralLaunchActivity extends LaunchActivity {
        /**
         * Created once per activity on first use, then returned on each later call.
         */
        private Resources central;

        @Override
        public Resources getResources() {
            if (central == null) {
                Resources shipped = super.getResources();
                // Built on the shipped assets, metrics and configuration, so every resource except
                // the one string below resolves as shipped.
                central = new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
                    @Override
                    public CharSequence getText(int id) {
                        // Only getText for is_single_event is changed, turning the single-event
                        // build into the one that asks for an event id.
                        return id == R.string.is_single_event ? "0" : super.getText(id);
                    }
                };
            }
            return central;
        }
    }

    @Test
    public void centralStartOpensATypedEventAndDownloadsItFirst() throws Exception {
        Activity launch = open(CentralLaunchActivity.class, null);
        EditText id = (EditText) launch.findViewById(R.id.enterEventId);
        TextView error = (TextView) launch.findViewById(R.id.errorLabel);
        assertEquals(View.VISIBLE, id.getVisibility());
        // Blank text, spaces only, is refused with the error label.
        enter(id, "  ");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.chirpe_event_id_error_message), error.getText().toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        enter(id, "1002");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Offline, the launch starts no screen after the network dialog.
        assertNull(shadowOf(launch).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The lower bound for the sync time the download below must write.
        long typed = System.currentTimeMillis();
        enter(id, "1002");
        Intent splash = next(launch);
        long synced = Long.parseLong(CFunctions.getConfig(app, "LastSyncTime"));
        // The sync time falls between typing and now, so the database was downloaded during this
        // entry.
        assertTrue(synced >= typed && synced <= System.currentTimeMillis());
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("1002", splash.getStringExtra("eventId"));
        assertEquals("1002", CFunctions.getConfig(app, "365EventId"));
        // The typed event's database was stored on the device before the splash was started.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).databaseExists(app, "1002"));
        // The app settings read back with the 1002 name, so the downloaded database is the one in
        // use.
        assertEquals("Harbour Build Summit 2027", A2zApplication.getApp().getAppSettings(true).getAppName());
    }

    @Test
    public void splashDownloadsAnUnreadableDatabaseAndGatesAPrivateEvent() throws Exception {
        CFunctions.setConfig(app, "currentEventID", "1001");
        // The database file for 1001 in the app's databases folder, where the app looks for it.
        File db = new File(new File(app.getFilesDir(), "databases"), "1001.sqlite");
        db.getParentFile().mkdirs();
        // Text instead of SQLite data, so opening the file fails.
        Files.writeString(db.toPath(), "not a database");
        noUpdate();
        Activity splash = open(SplashActivity.class, null);
        assertEquals(ExhibitorListActivity.class.getName(), next(splash).getComponent().getClassName());
        // Five booths means the download replaced the unreadable file with the server's database.
        assertEquals(5, count("SELECT count(*) FROM Booth"));

        // Marks the event private in its own settings, so the next splash must send the user to
        // log in.
        count("UPDATE AppSettings SET MyValue = 'true' WHERE MyName = 'PrivateEvent'");
        Intent withId = new Intent(app, SplashActivity.class).putExtra("eventId", "1001");
        ActivityController<SplashActivity> gate = Robolectric.buildActivity(SplashActivity.class, withId).setup();
        // Pausing and resuming must not run the splash twice; the later check that no second
        // screen starts proves it.
        gate.pause().resume(); // the user leaves the splash and comes back
        Intent login = next(gate.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Private Event", login.getStringExtra("title"));
        assertTrue(login.getBooleanExtra("a2z.Mobile.BaseMultiEvent.isPrivateEvent", false));
        long later = System.currentTimeMillis() + 2500; // as long as a second splash run would take
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(gate.get()).getNextStartedActivity());

        // signed in, a 365 event opens the dashboard without waiting for the update check
        CFunctions.setConfig(app, "ContactID", "1001");
        count("UPDATE AppSettings SET MyValue = 'true' WHERE MyName = 'Is365Event'");
        // The session count before this splash, the baseline for the wait below.
        int sessions = sessionCount();
        Activity dashSplash = open(SplashActivity.class, withId);
        waitFor(() -> sessionCount() >= sessions + 2); // the splash has its sessions and waits out its time
        CountDownLatch release = new CountDownLatch(1);
        Thread held = holdExpoService(release);
        Intent home = next(dashSplash);
        // The holder thread still waits on its latch, so the expo service was blocked when the
        // dashboard intent arrived.
        assertTrue("the splash waited for the update check", held.isAlive());
        // Released right after the check so the held thread ends at once instead of after its 10 s
        // cap.
        release.countDown();
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());

        // a database that can't be read nor downloaded: the splash says so and goes on
        count("DROP TABLE Booth");
        File sql = new File("target/start-events/1001.sql"), away = new File("target/start-events/1001.sql.away");
        // Without the 1001 script the server cannot supply the database; the finally puts it back
        // for later tests.
        assertTrue(sql.renameTo(away));
        try {
            next(open(SplashActivity.class, withId));
            assertEquals("Error Syncing the database.  Please manually sync again.", ShadowToast.getTextOfLatestToast());
        } finally {
            away.renameTo(sql);
        }
    }

    @Test
    public void dashboardListsTheNavItemsAndOpensEachScreen() throws Exception {
        loadEvent();
        CFunctions.setConfig(app, "365EventName", "Harbour Build Expo 2027");
        NavigationActivity dash = open(NavigationActivity.class, null);
        ListView list = (ListView) dash.findViewById(R.id.navigation_list);
        // The event's 16 navigation rows.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("Harbour Build Expo 2027", ((Button) dash.findViewById(R.id.events_list_button)).getText().toString());
        assertTrue(((TextView) dash.findViewById(R.id.last_sync_text)).getText().toString().startsWith("Last Sync: "));
        // Banner and background images load in the background, so the test polls for both.
        waitFor(() -> ((ImageView) dash.findViewById(R.id.banner)).getDrawable() != null
                && ((ImageView) dash.findViewById(R.id.background)).getDrawable() != null);

        // the dashboard has no branch for Press Release, Show Specials and Beacons (JOBS.md H9)
        Map<String, String> opened = new LinkedHashMap<>();
        // Each row is clicked in turn; a row that starts nothing records an empty string, so the
        // map shows which items have no screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, i);
            Intent started = shadowOf(dash).getNextStartedActivity();
            opened.put(((TextView) row.findViewById(R.id.navigation_menuName)).getText().toString(),
                    started == null ? "" : started.getComponent().getShortClassName());
        }
        assertEquals("{Exhibitors=.exhibitors.ExhibitorListActivity, Floor Plans=.MapListActivity, "
                + "Schedule=.schedule.ScheduleActivity, Tracks=.schedule.TrackListActivity, "
                + "Speakers=.speakers.SpeakerListActivity, Products=.products.ProductsListActivity, "
                + "My Planner=.planner.PlannerActivity, My Notes=.MyNotesActivity, Press Releases=, Show Specials=, "
                + "Videos=.VideoGalleryActivity, Event Info=.EventInfoActivity, "
                + "Getting Here=.activities.NativeContentPage, Beacon Messages=, Login=.LoginActivity, Sync=}",
                opened.toString());
        // The last row, Sync, started a manual sync rather than a screen; this waits for it to
        // finish before the data is changed.
        databaseUpdated();
        // an event without floor plans opens the map screen, which says so, from the dashboard and the drawer
        count("DELETE FROM Map");
        dash.ShowMap("Floor Plans");
        assertEquals(SVGActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // The drawer's Maps entry leads to the same map screen as the dashboard.
        assertEquals(SVGActivity.class.getName(), LaunchUtils.launchScreenFromName("Maps", 1, "Floor Plans", null, app).getComponent().getClassName());
    }

    @Test
    public void drawerListsTheNavItemsAndOpensEachScreen() throws Exception {
        loadEvent();
        noUpdate();
        // The home intent the splash would start, built the same way.
        Intent start = Navigation.getDefault(app, "Splash");
        ExhibitorListActivity home = open(ExhibitorListActivity.class, start);
        ViewGroup items = (ViewGroup) home.findViewById(R.id.navdrawer_items_list);
        // Sixteen drawer items, one per navigation row.
        assertEquals(16, items.getChildCount());
        waitFor(() -> ((ImageView) home.findViewById(R.id.masthead_image)).getDrawable() != null);

        Map<String, String> opened = new LinkedHashMap<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            item.performClick();
            // Items open after a short delay, so the main looper is run 300 ms ahead before the
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent started = shadowOf(home).getNextStartedActivity();
            opened.put(((TextView) item.findViewById(R.id.title)).getText().toString(),
                    started == null ? "" : started.getComponent().getShortClassName());
        }
        assertEquals("{Exhibitors=, Floor Plans=.MapListActivity, "
                + "Schedule=.schedule.ScheduleActivity, Tracks=.schedule.TrackListActivity, "
                + "Speakers=.speakers.SpeakerListActivity, Products=.products.ProductsListActivity, "
                + "My Planner=.planner.PlannerActivity, My Notes=.MyNotesActivity, "
                + "Press Releases=.pressrelease.PressReleaseActivity, Show Specials=.showspecials.ShowSpecialsActivity, "
                + "Videos=.VideoGalleryActivity, Event Info=.EventInfoActivity, "
                + "Getting Here=.activities.NativeContentPage, Beacon Messages=.activities.BeaconNotificationsActivity, "
                + "Login=.LoginActivity, Sync=}", opened.toString());
        databaseUpdated();
        // offline, an item that needs the network says so instead of opening
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Child 10 is Videos in the order checked above.
        items.getChildAt(10).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Network Error", dialogTitle());
    }

    @Test
    public void manualSyncReplacesTheDatabaseAndKeepsTheItineraryAndBeaconLog() throws Exception {
        loadEvent();
        // Data the user made on the device; the sync must carry it into the new database.
        Session.addToItinerary("702");
        BeaconMessageLog.addToMessageLog(null, BeaconMessage.getBeaconMessage(null, 91));
        // A stale name, so the sync's replacement of the booth data can be seen.
        count("UPDATE Booth SET ExhibitorName = 'Old name' WHERE BoothID = 101");
        NavigationActivity dash = open(NavigationActivity.class, null);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The dashboard picks the menu action by its title, so a bare RoboMenuItem titled Sync is
        // enough.
        dash.onOptionsItemSelected(new RoboMenuItem().setTitle("Sync"));
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        dash.onOptionsItemSelected(new RoboMenuItem().setTitle("Sync"));
        databaseUpdated();
        assertEquals("Anchor Concrete Systems", new Exhibitor(101).ExhibitorName());
        // count reads the first column, so this is session 702's favourite flag, kept across the
        // replacement.
        assertEquals(1, count("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 702"));
        // The beacon log still starts with message 91, added before the sync.
        assertEquals(91, BeaconMessageLog.getAll(null).get(0).getmBeaconMessage().getMessageID());
        long synced = Long.parseLong(CFunctions.getConfig(app, "LastSyncTime"));
        assertTrue(synced > 0);
        String label = ((TextView) dash.findViewById(R.id.last_sync_text)).getText().toString();
        // The label shows the stored sync time in this pattern in the default locale.
        assertEquals("Last Sync: " + new SimpleDateFormat("EEE MMM d, yyyy hh:mm:ss a", Locale.getDefault())
                .format(new Date(synced)), label);
    }

    @Test
    public void anEventItemSwitchesEventAndHomeGoesBackToTheParent() throws Exception {
        loadEvent();
        CFunctions.setConfig(app, "365EventId", "1001");
        // A 17th navigation row of type Event pointing at 1002, shown after the 16 rows, so at
        // child index 16.
        count("INSERT INTO Navigation VALUES (18, 'Summit', 'event-icon', 'fa-star', 18, 1, 0, 'Event', '1002')");
        noUpdate();
        ExhibitorListActivity home = open(ExhibitorListActivity.class, Navigation.getDefault(app, "Splash"));
        ViewGroup items = (ViewGroup) home.findViewById(R.id.navdrawer_items_list);
        items.getChildAt(16).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Switching event downloads 1002 and starts the splash for it.
        Intent splash = next(home);
        assertEquals("1002", splash.getStringExtra("eventId"));
        assertEquals("1002", CFunctions.getConfig(app, "currentEventID"));
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).databaseExists(app, "1002"));

        // Runs the 1002 splash to its end, so the app settings now come from the 1002 database.
        next(open(SplashActivity.class, splash));
        assertEquals("Harbour Build Summit", A2zApplication.getApp().getAppSettings(true).getTitleText());
        NavigationActivity summit = open(NavigationActivity.class, null);
        // The events button goes back from the switched-to event to its parent.
        summit.findViewById(R.id.events_list_button).performClick();
        Intent back = next(summit);
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // 1001 is the 365EventId set above, the parent of the event switched to.
        assertEquals("1001", back.getStringExtra("eventId"));
        assertTrue(summit.isFinishing());
    }

    @Test
    public void aNotificationTargetOpensTheBuzzListThroughTheDashboard() throws Exception {
        loadEvent();
        noUpdate();
        Intent push = new Intent(app, SplashActivity.class).putExtra("target", "BuzzListActivity");
        // Only created: the splash's first started screen is enough to check the hand-off.
        Intent dashboard = shadowOf(Robolectric.buildActivity(SplashActivity.class, push).create().get())
                .getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), dashboard.getComponent().getClassName());
        // The Referrer and CheckForDBUpdate extras tell the dashboard it came from the splash and
        // must check for an update.
        assertEquals("Splash", dashboard.getStringExtra("Referrer"));
        assertEquals("true", dashboard.getStringExtra("CheckForDBUpdate"));
        // the dashboard shows while the update check waits for the server, and opens the target once
        CountDownLatch release = new CountDownLatch(1);
        Thread held = holdExpoService(release);
        // The dashboard is set up while the expo service is held, so it must show without the
        // update check's answer.
        ActivityController<NavigationActivity> dash = Robolectric.buildActivity(NavigationActivity.class, dashboard).setup();
        assertTrue("the dashboard waited for the update check", held.isAlive());
        release.countDown();
        // Once the check can finish, the dashboard opens the target screen named in the push.
        assertEquals(BuzzListActivity.class.getName(), shadowOf(dash.get()).getNextStartedActivity().getComponent().getClassName());
        // A full stop and restart, as when the user comes back later; the target must not open
        // again.
        dash.pause().stop().restart().start().resume(); // back on the dashboard later
        assertNull(shadowOf(dash.get()).getNextStartedActivity());
    }

    /** Holds the replacement server's expo service, so its calls wait, until released or 10 s have passed. */
    private static Thread holdExpoService(CountDownLatch release) throws InterruptedException {
        // The held latch signals that the lock is taken, so this method returns only once the expo
        // object is locked.
        CountDownLatch held = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            synchronized (SERVER.server().expo) {
                held.countDown();
                try {
                    // The 10 s cap frees the server even when a test never counts down release.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set; the lock is released as the block ends either
                    // way.
                    Thread.currentThread().interrupt();
                }
            }
        });
        holder.start();
        held.await();
        return holder;
    }

    private static int sessionCount() {
        // Takes the same lock as holdExpoService, so it waits while that holds the expo object.
        synchronized (SERVER.server().expo) {
            return SERVER.server().expo.sessions.size();
        }
    }

    /** The screen started with the intent (null: the plain one) and shown. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The sample event as the launch leaves it: stored as the current event, its database loaded. */
    private void loadEvent() {
        CFunctions.setConfig(app, "currentEventID", "1001");
        // The load must succeed, or the test stops here.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
    }

    /** No update is offered: the last sync is later than the event data. */
    private void noUpdate() {
        // A day, 86400000 ms, ahead of now, so the last sync is later than any event data.
        CFunctions.setConfig(app, "LastSyncTime", String.valueOf(System.currentTimeMillis() + 86400000L));
    }

    private static int count(String sql) {
        Cursor c = A2zApplication.getApp().getChirpEDataHandler(null).executeSql(sql);
        // The first column of the first row, or -1 when the cursor has no row; callers that change
        // data ignore the value.
        int n = c.moveToFirst() ? c.getInt(0) : -1;
        // Closed here, so callers never hold a cursor.
        c.close();
        return n;
    }

    /** Waits for the end of a manual sync. */
    private static void databaseUpdated() throws InterruptedException {
        // String.valueOf keeps a null message from throwing; it compares as the text null.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Database updated".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Types the text and presses Enter, as the keyboard delivers it. */
    private static void enter(EditText field, String text) {
        field.setText(text);
        // Enter is sent as a down and an up event, the pair a keyboard sends.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Runs the main-looper work the key events posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, once its background work has asked for it. */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // Each poll takes the next started intent, so the first one found is kept and returned.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

}
