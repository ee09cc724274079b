/*
 * Drives the account and event-page screens under Robolectric. Each activity is built from the
 * intent that the app's launch helper or the previous screen produced. The tests then assert on
 * views, toasts, dialogs, started intents, the event database and what the shared server fixture
 * recorded. Every test starts from event 1001's bundled database, loaded without network, with the
 * contact id set to "0", the signed-out value that logout also restores. Work the screens do in
 * the background is awaited with waitFor, which polls a condition. Private helpers add drawer rows
 * to the Navigation table, read single SQL values and fetch URLs directly.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.activities.NativeContentPage;
import a2z.Mobile.BaseMultiEvent.network.ServerError;
import a2z.Mobile.BaseMultiEvent.tasks.ForgotPasswordTask;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.activities.ForgotPasswordActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;
import a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Accounts (login by eCode, logout, sign-up, forgotten password, the private-event gate) and the
 * event's own pages (event info, native content, documents, walking map, web-page links), each
 * started where the user starts it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AccountJobsTest {

    /**
     * A class rule, so one server instance is shared by every test here; tests read its recorded
     * plans, mails and accounts back through server().
     */
    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed device id, so anything the app derives from it is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "7d3e5a0c9b1f2468");
        // assertTrue stops the test at once if event 1001 cannot be loaded from its bundled
        // database, rather than failing later on missing rows.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
        // Starts signed out; later asserts treat "0" as no contact.
        CFunctions.setConfig(app, "ContactID", "0");
    }

    @Test
    public void ecodeLoginFromTheLeaderboardReturnsThereAndLogoutClearsThePlan() throws Exception {
        // The server already holds a plan for this account at event 1001 containing booth 101;
        // logging in must copy it to the device's favorite flag, and logging out must leave it on
        // the server.
        SERVER.server().expo.expoPlans.put("1001/1002", new LinkedHashSet<>(List.of("101")));
        // Opened while signed out, the leaderboard starts the login screen instead of showing
        // itself; that started intent builds the login activity below, which later returns here.
        LeaderBoardWebViewActivity board = Robolectric.buildActivity(LeaderBoardWebViewActivity.class,
                LaunchUtils.launchScreenFromName("Leaderboard", null, "Leaderboard", null, app)).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();

        login.findViewById(R.id.login_ecode_button).performClick();
        // Clicking with the code field empty sets an error on the field instead of logging in.
        assertNotNull("an empty code is not sent", ((EditText) login.findViewById(R.id.login_ecode)).getError());
        ((EditText) login.findViewById(R.id.login_ecode)).setText("ALT1002");
        login.findViewById(R.id.login_ecode_button).performClick();
        // Login completes in the background, so the welcome dialog is polled for; it names the
        // account the code belongs to.
        waitFor(() -> dialogTitle().equals("Welcome, Alan Turing"));
        assertEquals("1002", CFunctions.getContactId(app));
        // 1 means booth 101 is now a device favorite, copied from the seeded server plan; flag
        // returns -1 if the booth row is missing.
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));
        okLatestDialog();
        // Confirming the welcome dialog sends the user back to the screen that asked for the
        // login, here the leaderboard.
        assertEquals(LeaderBoardWebViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Opening the Login screen while signed in shows the account panel and a logout button in
        // place of the form.
        LoginActivity account = Robolectric.buildActivity(LoginActivity.class,
                LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app)).setup().get();
        assertEquals("You are logged in as Alan Turing.", text(account, R.id.login_logged_in_text));
        account.findViewById(R.id.login_logout_button).performClick();
        // Logout finishes in the background and confirms with a toast; after it, the contact id is
        // "0" again and booth 101 is no longer a device favorite.
        waitFor(() -> "You have been logged out successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", CFunctions.getContactId(app));
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));
        assertEquals("the account keeps its plan", Set.of("101"), SERVER.server().expo.expoPlans.get("1001/1002"));
        // The login form is visible again on the same screen once the user is signed out.
        assertEquals(View.VISIBLE, account.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void forgottenPasswordIsMailedToAKnownAddressOnly() throws Exception {
        // The forgot-password link starts its own activity, built here from the intent the login
        // screen started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app)).setup().get();
        login.findViewById(R.id.login_forgot_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        EditText email = (EditText) forgot.findViewById(R.id.forgot_password_email);
        View send = forgot.findViewById(R.id.forgot_password_send_email_button);

        send.performClick();
        // An empty address is rejected on the field itself.
        assertNotNull(email.getError());
        email.setText("nobody@example.com");
        send.performClick();
        // An address the server does not know yields an error toast; the request runs in the
        // background, hence the polling.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("An error occurred"));
        email.setText("alan@example.com");
        send.performClick();
        waitFor(() -> "You will receive an email with your password shortly.".equals(ShadowToast.getTextOfLatestToast()));
        // Only the known address reaches the server's mail list; the unknown one tried before left
        // no entry.
        assertEquals(List.of("alan@example.com"), SERVER.server().expo.passwordMails);

        // the task form of the request tells its error listener of a failure
        CFunctions.setConfig(app, "a2zExpoServiceUrl", "http://services.a2z.example/ExpoService");
        ServerError[] failed = new ServerError[1];
        // A one-element array lets the lambda store the error, since a local captured by a lambda
        // must be effectively final; the unknown address must reach the listener as a non-null
        // ServerError.
        new ForgotPasswordTask(app, null, error -> failed[0] = error).execute("nobody@example.com");
        waitFor(() -> failed[0] != null);
    }

    @Test
    public void signUpFromTheLoginScreenCreatesTheAccountAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app)).setup().get();
        // The new-profile link starts the sign-up screen, built here from that intent.
        login.findViewById(R.id.login_new_profile).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        NewProfileActivity profile = Robolectric.buildActivity(NewProfileActivity.class, intent).setup().get();
        ((TextView) profile.findViewById(R.id.profile_first_name)).setText("Grace");
        ((TextView) profile.findViewById(R.id.profile_last_name)).setText("Hopper");
        ((TextView) profile.findViewById(R.id.profile_email)).setText("ada@example.com");
        ((TextView) profile.findViewById(R.id.profile_password)).setText("cobol/60");
        // The first attempt reuses an address that an existing account already has, so the server
        // refuses it with an alert.
        profile.findViewById(R.id.profile_submit).performClick();
        waitFor(() -> dialogTitle().equals("Signup Failed"));
        assertEquals("Email address is already in use", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Still two accounts on the server: the refused sign-up created none.
        assertEquals(2, SERVER.server().expo.accounts.size());

        ((TextView) profile.findViewById(R.id.profile_email)).setText("grace.h@example.com");
        profile.findViewById(R.id.profile_submit).performClick();
        // With a fresh address the account is created and the user signed in, shown by a welcome
        // dialog using the entered first and last names.
        waitFor(() -> dialogTitle().equals("Welcome, Grace Hopper"));
        // Every dialog shown during the test must be a progress dialog or carry a non-empty title,
        // so no blank alert was raised between the steps.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue("no empty dialog", shown instanceof ProgressDialog || !dialogTitle((AlertDialog) shown).isEmpty());
        }
        // The server's accounts now include one whose ContactEmail is the new address, and the
        // device's contact id is no longer the signed-out "0".
        assertTrue(SERVER.server().expo.accounts.values().stream()
                .anyMatch(a -> a.get("ContactEmail").getAsString().equals("grace.h@example.com")));
        assertFalse("0".equals(CFunctions.getContactId(app)));
    }

    @Test
    public void privateEventSendsTheUserToLoginAndLocksTheDrawerUntilSignedIn() throws Exception {
        ContentValues privateEvent = new ContentValues();
        privateEvent.put("MyValue", "true");
        // Marks the event private in its AppSettings table; initAppSettings must run after this
        // update, or it would read the old value.
        handler().update("AppSettings", privateEvent, "MyName = ?", new String[]{"PrivateEvent"});
        A2zApplication.getApp().initAppSettings();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen moves on only after its own work, so the test polls until it has
        // started something, then takes that intent.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // The gate is the login screen, started with the private-event flag set.
        assertTrue(gate.getBooleanExtra("a2z.Mobile.BaseMultiEvent.isPrivateEvent", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        // The same drawer object is checked again after login, so its lock must change on the live
        // screen.
        DrawerLayout drawer = (DrawerLayout) login.findViewById(R.id.drawer_layout);
        assertEquals("Private Event", login.getSupportActionBar().getTitle().toString());
        // Locked closed: the user cannot reach other screens through the drawer until signed in.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.VISIBLE, login.findViewById(R.id.private_event_description).getVisibility());

        ((EditText) login.findViewById(R.id.login_email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("engine42");
        // Email and password login with a seeded account; on success the drawer unlocks and the
        // private-event text is hidden.
        login.findViewById(R.id.login_email_button).performClick();
        waitFor(() -> dialogTitle().equals("Welcome, Ada Lovelace"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.GONE, login.findViewById(R.id.private_event_description).getVisibility());
    }

    @Test
    public void eventInfoAndTheNativePageShowTheEventsTextAndThePageOpensItsCachedPdf() throws Exception {
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class,
                LaunchUtils.launchScreenFromName("Event Info", 11, "Event Info", null, app)).setup().get();
        // The event-info text comes from event 1001's data and is shown whole.
        assertEquals("Harbour Build Expo 2027: 8-9 June 2027, Harbour Convention Centre, Halls A and B. Open 9:00 AM - 5:00 PM both days.",
                text(info, R.id.event_info_text));

        // Native page "2" is written out as a local HTML file named after the page id, and the web
        // view loads that file's URI.
        NativeContentPage page = Robolectric.buildActivity(NativeContentPage.class,
                LaunchUtils.launchScreenFromName("NativeContentPage", 12, "Getting Here", "2", app)).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.content_web_view);
        // The page loads asynchronously; once a URL is seen it is turned back into a File to read
        // what was written.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        File html = new File(URI.create(shadowOf(webView).getLastLoadedUrl()));
        assertEquals("2.html", html.getName());
        String shown = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        // The page body starts with the page's own text, on the line after the body tag.
        assertTrue(shown.contains("<body>\n<p>Harbour Convention Centre, Quay Street."));

        // the cache service keeps the PDFs the menus link to; the link opens that copy in a viewer
        String parking = "http://www.a2z.example/docs/parking.pdf";
        // Caches the PDF first, so the link below finds a local copy.
        assertTrue(IOUtils.downloadAndSaveFileToPrivateStorage("parking.pdf", parking));
        // Returning true means the web view does not load the link itself; a PDF viewer is started
        // on the cached copy instead, which must not be empty.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, parking));
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue(new File(viewer.getData().getPath()).length() > 0);

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG")); // a locale with its own digits
        try {
            // The page still opens under the changed default locale; the finally block restores
            // the old locale so later code formats as before.
            assertFalse(Robolectric.buildActivity(NativeContentPage.class,
                    LaunchUtils.launchScreenFromName("NativeContentPage", 12, "Getting Here", "2", app)).setup().get().isFinishing());
        } finally {
            Locale.setDefault(locale);
        }
        // An unknown page id makes the screen finish at once instead of showing a page.
        NativeContentPage missing = Robolectric.buildActivity(NativeContentPage.class,
                LaunchUtils.launchScreenFromName("NativeContentPage", 12, "Gone", "99", app)).setup().get();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void documentsFromTheDrawerOpenInAViewerByType() throws Exception {
        // Shared storage is reported as mounted, so the first download is saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // navItem returns each row's drawer position, which onItemClick takes; the name lengths
        // give NavIDs and sort orders 111 and 117.
        int lost = navItem("Old handout", "Documents", "http://www.a2z.example/handouts/999.pdf");
        int handout = navItem("Quay wall handout", "Documents", "http://www.a2z.example/handouts/702.pdf"); // sorts after it
        EventInfoActivity screen = Robolectric.buildActivity(EventInfoActivity.class,
                LaunchUtils.launchScreenFromName("Event Info", 11, "Event Info", null, app)).setup().get();

        // Tapping the handout downloads and opens it in the background; peek waits without taking
        // the intent, then get removes it so the next wait sees only a new start.
        screen.onItemClick(handout);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // ISO-8859-1 maps every byte to one character, so the binary PDF can be searched for its
        // plain text.
        assertTrue(new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1)
                .contains("Quay wall case studies"));

        // without writable shared storage the file is saved in the app's own folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.onItemClick(handout);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // With storage unmounted the same handout is saved as 702.pdf in the app's files
        // directory, the name matching the URL's last segment.
        assertEquals(new File(app.getFilesDir(), "702.pdf").getPath(), shadowOf(screen).getNextStartedActivity().getData().getPath());
        // Storage is mounted again for the remaining steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // From here on, startActivity throws when no activity resolves, and the screen reports
        // that with a toast.
        shadowOf(app).checkActivities(true); // no PDF viewer installed
        screen.onItemClick(handout);
        waitFor(() -> "No application available to view PDF file.".equals(ShadowToast.getTextOfLatestToast()));
        // The old handout cannot be downloaded, which gives a different toast.
        screen.onItemClick(lost);
        waitFor(() -> "Error downloading file.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void walkingMapShowsTheSampleWhenSignedOutAndTheContactsOwnMapAfterLogin() throws Exception {
        // Registers one reader for ACTION_VIEW with the PDF type, so the map screen finds an app
        // to open PDFs; the named package and class need not exist.
        Intent pdf = new Intent(Intent.ACTION_VIEW).setType(WalkingMapActivity.MIME_TYPE_PDF);
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "com.example.pdf";
        reader.activityInfo.name = "com.example.pdf.Reader";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pdf, reader);
        // A Walking Map drawer row with no extra info.
        int item = navItem("Walking Map", "WalkingMap", "");
        EventInfoActivity screen = Robolectric.buildActivity(EventInfoActivity.class,
                LaunchUtils.launchScreenFromName("Event Info", 11, "Event Info", null, app)).setup().get();

        // Signed out, the tap asks the user to log in; the negative button declines and opens the
        // sample map instead.
        screen.onItemClick(item);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("You must login"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted, so the map screen's intent has been started.
        shadowOf(Looper.getMainLooper()).idle();
        WalkingMapActivity sample = Robolectric.buildActivity(WalkingMapActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        File samplePdf = new File(shadowOf(sample).getNextStartedActivity().getData().getPath());
        assertEquals("walkingMapSample.pdf", samplePdf.getName());
        // The sample is a real PDF file copied out of the app, starting with the %PDF header.
        assertTrue(new String(Files.readAllBytes(samplePdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // Signing in is simulated by writing the contact id; the next tap skips the dialog and
        // passes the id on as an extra.
        CFunctions.setConfig(app, "ContactID", "1001");
        screen.onItemClick(item);
        Intent personal = shadowOf(screen).getNextStartedActivity();
        assertEquals("1001", personal.getStringExtra("ContactID"));
        ActivityController<WalkingMapActivity> mapScreen = Robolectric.buildActivity(WalkingMapActivity.class, personal).setup();
        // A personal map is fetched through DownloadManager, so the screen first shows the
        // downloading text.
        assertEquals(app.getString(R.string.pdf_downloading_text), text(mapScreen.get(), R.id.pdf_progress_text));
        // The id of the queued download, kept in the screen's enqueue field, is read by reflection
        // to find the request later.
        long id = ReflectionHelpers.getField(mapScreen.get(), "enqueue");
        mapScreen.recreate(); // the user turns the device while the map downloads
        // After recreate, get returns the new instance, which must still react to the download the
        // old instance queued.
        WalkingMapActivity map = mapScreen.get();
        // what DownloadManager does: fetch the file to its destination and report it complete
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request the screen queued, looked up by id; its shadow gives the source URI and the
        // destination path.
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        byte[] body = get(shadowRequest.getUri().toString());
        // The server returns the map of the signed-in contact.
        assertTrue(new String(body, StandardCharsets.ISO_8859_1).contains("Walking map: Ada Lovelace"));
        File target = new File(shadowRequest.getDestination().getPath());
        Files.write(target.toPath(), body);
        // Marks the request successful before the broadcast, so a screen that checks the status on
        // completion sees success.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Delivers the broadcast; the screen then shows the downloaded text and opens the saved
        // file.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.pdf_downloaded_text), text(map, R.id.pdf_progress_text));
        assertEquals(target.getPath(), shadowOf(map).getNextStartedActivity().getData().getPath());

        // offline the last copy opens; without one the screen says it could not be had
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WalkingMapActivity offline = Robolectric.buildActivity(WalkingMapActivity.class, personal).setup().get();
        // With no active network the screen opens the copy saved by the download above.
        assertEquals(target.getPath(), shadowOf(offline).getNextStartedActivity().getData().getPath());
        // a finished download reaches this screen too, which enqueued none and lets it be
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the file also asserts it existed; with no copy and no network the screen
        // reports the internet error.
        assertTrue(target.delete());
        WalkingMapActivity none = Robolectric.buildActivity(WalkingMapActivity.class, personal).setup().get();
        assertEquals(app.getString(R.string.pdf_internet_error), text(none, R.id.pdf_progress_text));
    }

    @Test
    public void contentPageLinksDialMailOpenTheStoreAndAppScreensAndNeedTheNetwork() throws Exception {
        // A Content item without a scheme names an asset page: the launch helper turns it into an
        // asset URL with .html appended.
        Intent asset = LaunchUtils.launchScreenFromName("Content", null, "Floor guide", "floorguide", app);
        assertEquals("file:///android_asset/floorguide.html", asset.getStringExtra("ContentUrl"));
        ContentPageActivity page = Robolectric.buildActivity(ContentPageActivity.class,
                LaunchUtils.launchScreenFromName("Content", null, "Visitor guide", "http://www.a2z.example/visit", app)).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.content_web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Each handled link returns true, meaning the web view does not load it; tel opens the
        // dialer with ACTION_DIAL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:555-0101"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        // mailto opens ACTION_SENDTO with the same mailto data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:sales@anchor-concrete.example"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:sales@anchor-concrete.example", mail.getDataString());
        shadowOf(app).checkActivities(true); // a device without a dialer or a mail app
        // With no matching app the links are still consumed, and a toast says so.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:555-0101"));
        assertEquals("No app can place this call.", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:sales@anchor-concrete.example"));
        assertEquals("No app can send this e-mail.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        // A store link is handed to an outside app rather than loaded in the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=com.adobe.reader"));
        assertEquals("play.google.com", shadowOf(page).getNextStartedActivity().getData().getHost());
        // An event1001 link naming a booth opens that exhibitor's profile, with the booth id
        // passed as an int extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "event1001://ebooth/boothid/215"));
        Intent booth = shadowOf(page).getNextStartedActivity();
        assertEquals(ExhibitorProfileActivity.class.getName(), booth.getComponent().getClassName());
        assertEquals(215, booth.getIntExtra("boothid", 0));
        assertFalse("an ordinary link loads in the page", client.shouldOverrideUrlLoading(webView, "http://www.a2z.example/visit/parking"));
        // The template request is answered by the page's client with a non-null response typed
        // text/html.
        assertEquals("text/html", client.shouldInterceptRequest(webView, "http://www.a2z.example/visit/template.html").getMimeType());

        // a drawer item whose link names a screen of the app opens that screen
        int keynote = navItem("Keynote", "Content", "event1001://session/sessionid/701");
        EventInfoActivity drawer = Robolectric.buildActivity(EventInfoActivity.class,
                LaunchUtils.launchScreenFromName("Event Info", 11, "Event Info", null, app)).setup().get();
        // The drawer decodes the link into the session screen, with the session id as an int
        // extra.
        drawer.onItemClick(keynote);
        Intent session = shadowOf(drawer).getNextStartedActivity();
        assertEquals(SessionDetailActivity.class.getName(), session.getComponent().getClassName());
        assertEquals(701, session.getIntExtra("sessionid", 0));

        // on the dashboard, an a2z:// link of this event opens the session search it names
        int search = navItem("Keynote search", "Content", "a2z://Event1001/session?keyword=Keynote");
        NavigationActivity dash = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ListView list = (ListView) dash.findViewById(R.id.navigation_list);
        // performItemClick needs a row view, taken from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(search, null, list), search, search);
        Intent link = shadowOf(dash).getNextStartedActivity();
        assertEquals("a2z://BaseMultiEvent/session?keyword=Keynote", link.getDataString());
        assertEquals(SessionDetailActivity.class.getName(), link.resolveActivity(app.getPackageManager()).getClassName());
        // Only created: during onCreate the session screen starts the search with the query's
        // keyword.
        SessionDetailActivity keyword = Robolectric.buildActivity(SessionDetailActivity.class, link).create().get();
        assertEquals("Keynote", shadowOf(keyword).getNextStartedActivity().getStringExtra("keyword"));

        // a download the page starts is saved and opened by its type
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The download listener gets the URL and MIME type the web view saw; the file is saved and
        // a viewer is started for application/pdf.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://www.a2z.example/handouts/702.pdf", "", "", "application/pdf", 0);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(page).getNextStartedActivity().getType());

        // With no network an ordinary link is no longer loaded in the page; it is consumed and a
        // Network Error dialog is shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.a2z.example/visit/parking"));
        assertEquals("Network Error", dialogTitle());
    }

    @Test
    public void afterFiveLaunchesADrawerScreenAsksForARatingInTheEventsWordsAndYesOpensTheStore() {
        // Each created splash counts as a launch; after five, the next drawer screen asks for a
        // rating.
        for (int i = 0; i < 5; i++) {
            Robolectric.buildActivity(SplashActivity.class).create();
        }
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class,
                LaunchUtils.launchScreenFromName("Event Info", 11, "Event Info", null, app)).setup().get();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Event Guide", dialogTitle(rate));
        assertEquals("Enjoying Event Guide? Please take a moment to rate it.", shadowOf(rate).getMessage().toString());
        // Yes starts the store's details page for this package through a market URI.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** A drawer item the event's data adds, and its position in the drawer. */
    private static int navItem(String name, String screen, String info) {
        // The row's id and sort order are both 100 plus the name's length, e.g. "Keynote" gives
        // 107 and "Quay wall handout" 117; the row is visible and not the default.
        ContentValues row = new ContentValues();
        row.put("NavID", 100 + name.length());
        row.put("Name", name);
        row.put("FontAwesomeIcon", "fa-file");
        row.put("SortOrder", 100 + name.length());
        row.put("IsVisible", 1);
        row.put("IsDefault", 0);
        row.put("AndroidScreenName", screen);
        row.put("AdditionalInfo", info);
        // Inserted into the current event's Navigation table, then the list is read back so the
        // returned index matches the drawer's order.
        handler().insert("Navigation", row);
        List<Navigation> items = Navigation.getList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).Name().equals(name)) {
                return i;
            }
        }
        // If the read-back list lacks the name, the test fails with the name as its message.
        throw new AssertionError(name);
    }

    /**
     * Reads the whole response body; the test fetches the URL itself, outside the app.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static DataHandler handler() {
        // The data handler of the loaded event, asked for with a null id just as setUp asks for
        // it.
        return A2zApplication.getApp().getChirpEDataHandler(null);
    }

    /**
     * First column of the first row, or -1 when the query returns no row; the cursor is closed
     * either way.
     */
    private static int flag(String sql) {
        Cursor c = handler().executeSql(sql);
        int n = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return n;
    }

    private static void okLatestDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
