/*
 * Triggers the app's background paths the way the system would: a boot broadcast starts the beacon
 * service, a push broadcast starts the message service, and screens start image downloads and
 * analytics hits. Each test loads event 1001's bundled database first, then asserts on
 * notifications, dialogs, started intents, logs, crash reports, cached files and what the shared
 * server fixture recorded. Failure cases wrap steps in withServerUnreachable, which points the
 * HTTP proxy port at a closed socket while they run. Beacon repeat limits are reached by shifting
 * logged times back with ageBeaconLog instead of waiting.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Tweet;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.activities.BeaconNotificationDetail;
import a2z.Mobile.BaseMultiEvent.activities.BeaconNotificationsActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.services.iBeaconService;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.BeaconService;
import org.altbeacon.beacon.service.StartRMData;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Beacon inbox and beacon service, push messages, Google Analytics, crash reports and the image
 * cache, each started the way the app or the device starts it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackgroundJobsTest {

    /**
     * One server instance shared by every test here; its analytics list and buzz data are read and
     * changed through server().
     */
    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed device id, so runs repeat.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c2a0e7d19b8f403");
        // Event 1001 must load from its bundled data, or the test stops here.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
    }

    @Test
    public void beaconInboxOpensAMessageWhoseGoButtonOpensItsScreen() {
        // Logs seeded message 91, the welcome message, as if the device had already received it.
        BeaconMessageLog.addToMessageLog("1001", BeaconMessage.getBeaconMessage("1001", 91));
        // a message with a screen and no text of its own opens that screen straight from the list
        ContentValues bare = new ContentValues();
        // Message 93 has a title and a target screen but no text; it is logged too, so the inbox
        // holds two rows.
        bare.put("MessageID", 93);
        bare.put("NotificationTitle", "Visit the exhibitors");
        bare.put("AndroidScreenName", "Exhibitors");
        A2zApplication.getApp().getChirpEDataHandler("1001").insert("BeaconMessage", bare);
        BeaconMessageLog.addToMessageLog("1001", BeaconMessage.getBeaconMessage("1001", 93));

        Intent intent = LaunchUtils.launchScreenFromName("Beacons", 14, "Beacon Messages", null, app);
        // visible() attaches the window, so row() can lay out the list's children.
        BeaconNotificationsActivity inbox = Robolectric.buildActivity(BeaconNotificationsActivity.class, intent).setup().visible().get();
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        View welcome = row(list, "Welcome");
        assertEquals("Welcome to Harbour Build Expo!", ((TextView) welcome.findViewById(R.id.notification_text)).getText().toString());
        // The entry was logged moments earlier, so its relative time reads "just now".
        assertEquals("just now", ((TextView) welcome.findViewById(R.id.notification_time)).getText().toString());

        // The bare message skips the detail screen and opens the exhibitor list directly.
        row(list, "Visit the exhibitors").performClick();
        assertEquals(ExhibitorListActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        welcome.performClick();
        Intent detail = shadowOf(inbox).getNextStartedActivity();
        // The welcome message's detail screen shows its title, short text and long text.
        Activity message = Robolectric.buildActivity(BeaconNotificationDetail.class, detail).setup().get();
        assertEquals("Welcome", text(message, R.id.beacon_notification_title));
        assertEquals("Welcome to Harbour Build Expo!", text(message, R.id.beacon_notification_short_desc));
        assertEquals("Pick up your show guide at the desk on your left.", text(message, R.id.beacon_notification_long_desc));
        // Go opens the screen the message names, here event info.
        message.findViewById(R.id.beacon_go_button).performClick();
        assertEquals(EventInfoActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beaconServiceStartedAtBootShowsARegionsMessageWithinItsLimits() throws Exception {
        // With Bluetooth LE reported present, the service goes on to set up monitoring.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // AltBeacon's scanning service (Bluetooth) takes the regions to monitor; here a messenger takes them
        final List<Region> monitored = new ArrayList<>();
        // Records each region the app asks AltBeacon's service to monitor.
        Handler scanner = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == BeaconService.MSG_START_MONITORING) {
                    monitored.add(((StartRMData) message.obj).getRegionData());
                }
            }
        };
        // Binding to AltBeacon's BeaconService returns this messenger's binder, so
        // start-monitoring messages arrive at the handler above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class), new Messenger(scanner).getBinder());
        // The boot broadcast reaches the app's receiver, which starts iBeaconService; idle runs
        // that delivery.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(iBeaconService.class.getName(), start.getComponent().getClassName());
        // Runs the started service through create and one start command.
        ServiceController<iBeaconService> controller = Robolectric.buildService(iBeaconService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        iBeaconService service = controller.get();
        Region hallA = BeaconMessage.getBeaconRegionsFromDB("1001").iterator().next();
        // Exactly one region is monitored: the first from event 1001's beacon data.
        assertEquals(Collections.singletonList(hallA), monitored);

        // in the background an entry posts a notification that opens the message
        service.didDetermineStateForRegion(MonitorNotifier.INSIDE, hallA);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome", shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the message detail screen.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BeaconNotificationDetail.class.getName(), open.getComponent().getClassName());
        // inside the repeat time the same region shows nothing again
        service.didDetermineStateForRegion(MonitorNotifier.INSIDE, hallA);
        // Still one notification, since the second entry falls inside the repeat time.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // once that time has passed, an open screen shows the message itself
        ageBeaconLog();
        // A detail screen is now in front, so the next entry shows the message as a dialog instead
        // of a notification.
        Robolectric.buildActivity(BeaconNotificationDetail.class).setup();
        service.didDetermineStateForRegion(MonitorNotifier.INSIDE, hallA);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pick up your show guide at the desk on your left.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The notification count stays at one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // the message may be shown twice in all
        ageBeaconLog();
        dialog.dismiss();
        service.didDetermineStateForRegion(MonitorNotifier.INSIDE, hallA);
        shadowOf(Looper.getMainLooper()).idle();
        // After the second showing the limit is reached: the latest dialog is still the dismissed
        // one, and the log holds exactly two entries.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, BeaconMessageLog.getAll("1001").size());

        service.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, hallA);
        List<Map<String, String>> analytics = SERVER.server().analytics;
        // Analytics reach the server asynchronously; after the exit arrives, the totals show four
        // entries reported, counting the two that showed nothing, and two messages shown.
        waitFor(() -> count(analytics, "RegionExit") == 1);
        assertEquals(4, count(analytics, "RegionEntry"));
        assertEquals(2, count(analytics, "Notification"));
    }

    @Test
    public void pushPostsANotificationThatOpensTheBuzzOfTheEventItNames() throws Exception {
        // the device shows another event (2002) when the push for 1001 comes
        try (InputStream bundled = app.getAssets().open("1001.sqlite")) {
            // Copies event 1001's bundled database in as event 2002 and makes 2002 current, so the
            // push names an event other than the one shown.
            Files.copy(bundled, new File(app.getFilesDir(), "databases/2002.sqlite").toPath());
        }
        CFunctions.setConfig(app, "currentEventID", "2002");
        // Adds a buzz item to event 1001 on the server; the list later shows three items.
        SERVER.server().expo.addBuzz("1001", "Hall B", "Hall B opens at noon today.", "Harbour Build Expo");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // a message without a title posts nothing, and the wake lock is let go all the same
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", "do_not_collapse"));
        // Nothing is posted, yet push() still waits for the wake lock to be released.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Hall B opens at noon today.").putExtra("eventId", "1001"));
        // Notification id 1 carries the push title as its text and the app name as its title.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Hall B opens at noon today.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // The open intent says the event's data is not loaded yet, so the buzz screen loads event
        // 1001 first and makes it current.
        assertFalse(open.getBooleanExtra("targetDataLoaded", true));
        BuzzListActivity buzz = Robolectric.buildActivity(BuzzListActivity.class, open).setup().get();
        assertEquals("1001", CFunctions.getConfig(app, "currentEventID"));
        final ListView list = buzz.getListView();
        // The list loads in the background; the item added on the server comes first.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Hall B", ((Tweet) list.getAdapter().getItem(0)).content);
    }

    @Test
    public void buzzListWithTheServerUnreachableReportsTheFailureAndShowsNoMessages() throws Exception {
        // Counts earlier crash reports, so only this test's report is checked.
        int before = Crashlytics.getReported().size();
        final BuzzListActivity[] buzz = new BuzzListActivity[1];
        withServerUnreachable(() -> {
            buzz[0] = Robolectric.buildActivity(BuzzListActivity.class, LaunchUtils.launchScreenFromName("Buzz", null, "Buzz", null, app)).setup().get();
            // The list is made visible once loading ends, even when loading failed.
            waitFor(() -> buzz[0].findViewById(R.id.list).getVisibility() == View.VISIBLE);
        });
        List<Throwable> reported = Crashlytics.getReported();
        assertEquals(before + 1, reported.size());
        // Exactly one new report, an IOException from the failed connection, and no adapter is
        // set, so no messages show.
        assertTrue(reported.get(before) instanceof IOException);
        assertNull(buzz[0].getListView().getAdapter());
    }

    @Test
    public void mastheadIsFetchedOnceAndThenShownFromTheCache() throws Exception {
        Intent inbox = LaunchUtils.launchScreenFromName("Beacons", 14, "Beacon Messages", null, app);
        // Opening the inbox downloads the masthead into the event's private folder.
        Robolectric.buildActivity(BeaconNotificationsActivity.class, inbox).setup();
        final File cached = new File(app.getDir("1001", Context.MODE_PRIVATE), "masthead.png");
        waitFor(cached::exists);
        try (InputStream served = new URL(app.getString(R.string.NavigationIconUrl) + "1001/masthead.png").openStream()) {
            // The cached file matches the served image byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(cached.toPath()));
        }
        // With the server unreachable, a new inbox still shows the masthead, read from the cache.
        withServerUnreachable(() -> {
            final ImageView masthead = (ImageView) Robolectric.buildActivity(BeaconNotificationsActivity.class, inbox).setup().get()
                    .findViewById(R.id.masthead_image);
            waitFor(() -> masthead.getDrawable() != null);
        });
    }

    @Test
    public void buzzItemIsReportedToGoogleAnalyticsWhenTheEventHasAnId() throws Exception {
        // Dry run: hits are logged under the GAv4 tag but not sent.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // the sample event has no Google Analytics id: nothing is sent
        LaunchUtils.launchScreenFromName("Buzz", null, "Buzz", null, app);
        ContentValues id = new ContentValues();
        id.put("MyValue", "UA-1001-1");
        A2zApplication.getApp().getChirpEDataHandler("1001").update("AppSettings", id, "MyName = ?", new String[]{"GoogleAnalyticsID"});
        // Reloads the event so the new tracking id is read.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
        LaunchUtils.launchScreenFromName("Buzz", null, "Buzz", null, app);
        waitFor(() -> ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.contains("Would have sent hit")));
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GAv4")) {
            if (log.msg.contains("Would have sent hit")) {
                hits.add(log.msg);
            }
        }
        // One hit across both launches shows the first launch sent none; its fields give the id,
        // an event hit, the uiAction category, the BUZZLIST action and the event-home reference.
        assertEquals(1, hits.size());
        for (String field : new String[]{"tid=UA-1001-1", "t=event", "ec=uiAction", "ea=BUZZLIST", "cd=BaseDrawerActivity", "el=Value = , BoothID = 0, CoId = 0, SessID = 0, withRef: EventHome"}) {
            assertTrue(hits.get(0), hits.get(0).contains(field));
        }
    }

    /** Runs the steps with every HTTP request failing to connect, as when the server is down. */
    private static void withServerUnreachable(Steps steps) throws Exception {
        // The proxy port set before, restored in finally.
        String port = System.getProperty("http.proxyPort");
        // Port 0 takes any free port; closing the socket right away leaves a port nothing listens
        // on, so proxied connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Lets the steps throw checked exceptions, which Runnable cannot.
     */
    private interface Steps {
        void run() throws Exception;
    }

    /** Delivers a push the way GCM does and runs the service it starts until it has finished. */
    private void push(Intent message) throws Exception {
        // The push arrives as an ordered broadcast with the app's package as its category; idle
        // delivers it to the receiver.
        app.sendOrderedBroadcast(message.addCategory(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The receiver holds a wake lock while the service runs; the service must release it when
        // done, even for a message it drops.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        waitFor(() -> !lock.isHeld());
    }

    /** Moves every logged beacon message past its repeat time (4 hours). */
    private static void ageBeaconLog() {
        // 14460 seconds is four hours plus one minute, so each entry lands just past the repeat
        // time.
        A2zApplication.getApp().getChirpEDataHandler("1001").getMyDatabase()
                .execSQL("UPDATE BeaconMessageLog SET DateTimeEntered = DateTimeEntered - 14460");
    }

    private static int count(List<Map<String, String>> calls, String activity) {
        // Counts under the list's own lock while calls may still be added; waitFor polls this.
        synchronized (calls) {
            return (int) calls.stream().filter(c -> activity.equals(c.get("Activity"))).count();
        }
    }

    private static View row(RecyclerView list, String title) {
        // Measures and lays out the list at 480x800 so its rows exist as children; only rows that
        // fit in that height are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.notification_title)).getText().toString())) {
                return row;
            }
        }
        // The test fails if no laid-out row has that title.
        throw new AssertionError("no row " + title);
    }

}
