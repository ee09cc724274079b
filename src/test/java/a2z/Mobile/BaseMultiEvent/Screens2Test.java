/*
 * Robolectric tests that start each screen with the intent LaunchUtils.launchScreenFromName
 * builds, with the ServerFixture class rule running for the whole class. setUp fixes the device id
 * and loads event 1001's bundled database without the network before every test, so the lists have
 * rows to show. Robolectric records started activities instead of launching them, so each test
 * reads the captured intent from the shadow and builds the next activity from it. The frame helper
 * paints a QR code into a camera preview buffer, and get fetches the body of a URL a screen
 * loaded.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.TweetDTO;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.activities.BuzzDetailsActivity;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.qrscanner.QRScannerActivity;
import a2z.Mobile.BaseMultiEvent.test.ConstantValues;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;
import a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity;
import a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The buzz detail, tweet feed, web pages (content, networking, leaderboard) and QR scanner
 * screens, each opened the way the app opens it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Screens2Test {

    /**
     * A class rule is started once around all tests of the class, not once per test.
     */
    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device id the service sessions are asked for with
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c2a0e7d19b8f403");
        // A failed load stops the test here, before any screen is built, instead of showing up
        // later as an empty list.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
    }

    @Test
    public void buzzListTapOpensTheMessage() throws Exception {
        // This is the intent a menu entry named Buzz would start; no URL is given.
        Intent list = LaunchUtils.launchScreenFromName("Buzz", null, "Buzz", null, app);
        BuzzListActivity buzzList = Robolectric.buildActivity(BuzzListActivity.class, list).setup().get();
        final ListView listView = buzzList.getListView();
        // The adapter is filled after setup returns, so the test polls until both buzz messages of
        // the loaded event are present; clicking earlier would find no row.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2);
        // Clicks the first row; the detail screen is started, not shown, so its intent is read
        // back from the shadow next.
        listView.performItemClick(null, 0, 0);

        Intent detail = shadowOf(buzzList).getNextStartedActivity();
        assertEquals(BuzzDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is built from the exact intent the list started, so the assertions
        // check the extras the list put in.
        Activity details = Robolectric.buildActivity(BuzzDetailsActivity.class, detail).setup().get();
        assertEquals("Keynote", text(details, R.id.buzz_title));
        assertEquals("Harbour Build Expo", text(details, R.id.buzz_sender));
        assertEquals("The opening keynote starts at 9:30 AM on the Main Stage.", text(details, R.id.buzz_message));
    }

    @Test
    public void twitterFeedListsTweetsAndTakesBackTheDetailState() throws Exception {
        Intent intent = LaunchUtils.launchScreenFromName("Twitter", null, "Tweets", null, app);
        TwitterFeedActivity feed = Robolectric.buildActivity(TwitterFeedActivity.class, intent).setup().get();
        final ListView listView = (ListView) feed.findViewById(R.id.tweet_list);
        // Polls until the feed's two tweets have arrived from the server.
        waitFor(() -> listView.getAdapter().getCount() == 2);
        // a creation date with a positive offset, as a feed in another time zone sends it
        ((TweetDTO) listView.getAdapter().getItem(0)).setCreationDate("/Date(1300000000000+0100)/");
        // The row is built after the date change with no view to reuse, so it is bound from the
        // changed tweet.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Ada Lovelace", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Great demos at booth 101 #HarbourBuild27", ((TextView) row.findViewById(R.id.tweet)).getText().toString());

        // a creation date with a plus offset, or none, still gives the tweet's age
        TweetDTO ada = (TweetDTO) listView.getAdapter().getItem(0);
        String created = ada.getCreationDate();
        // Worked example: a time 120000 ms before now is two minutes old and shows as 2m despite
        // the +0100 suffix; the next check uses 7200000 ms, two hours, with no suffix and expects
        // 2h.
        ada.setCreationDate("/Date(" + (System.currentTimeMillis() - 120000) + "+0100)/");
        assertEquals("2m", ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.time)).getText().toString());
        ada.setCreationDate("/Date(" + (System.currentTimeMillis() - 7200000) + ")/");
        assertEquals("2h", ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.time)).getText().toString());
        // Puts back the date set above, which the detail screen's timestamp is checked against
        // later.
        ada.setCreationDate(created);

        // a row that showed another user's tweet, reused for the signed-in user's own, retweets nothing
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, true)
                .putLong(ConstantValues.PREFERENCE_TWITTER_CURRENT_USER_ID, ada.getCreator().getId()).commit();
        // Row 1 is bound first so the view holds another user's tweet, then the same view is
        // rebound to row 0, the signed-in user's own tweet.
        View reused = listView.getAdapter().getView(1, null, listView);
        listView.getAdapter().getView(0, reused, listView);
        // performClick returns false when no click listener is attached, so this proves the
        // retweet button was left without a handler on the rebound row.
        assertFalse(reused.findViewById(R.id.tweet_retweet).performClick());
        // Clears the sign-in again so the rest of the test runs signed out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN)
                .remove(ConstantValues.PREFERENCE_TWITTER_CURRENT_USER_ID).commit();

        listView.performItemClick(row, 0, 0);
        // The feed starts the detail for a result, so the intent comes from the result queue
        // rather than getNextStartedActivity.
        ShadowActivity.IntentForResult details = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(TwitterViewTweetDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("ada_attends", details.intent.getStringExtra("from_user"));
        assertEquals("900000000002", details.intent.getStringExtra("id_str"));
        // The default is true, so the check fails if the extra is missing and passes only when it
        // is present and false.
        assertFalse(details.intent.getBooleanExtra("isFavorited", true));
        // Only created, not started or resumed.
        Activity detail = Robolectric.buildActivity(TwitterViewTweetDetailsActivity.class, details.intent).create().get();
        // The +0100 suffix does not shift the shown time: the expected text is the bare
        // millisecond value formatted by Date.toString in the default zone.
        assertEquals(new java.util.Date(1300000000000L).toString(), text(detail, R.id.tweet_sent_timestamp_textview));

        // The result the detail screen would send back; the feed copies the favourite flag onto
        // tweet 0.
        Intent result = new Intent().putExtra("isFavorited", true).putExtra("isRetweeted", false);
        shadowOf(feed).receiveResult(details.intent, Activity.RESULT_OK, result);
        assertTrue(((TweetDTO) listView.getAdapter().getItem(0)).isFavorite());
    }

    @Test
    public void twitterLoginFromTheFeedEndsWithTheRedirect() throws Exception {
        // A signed-in contact id, set before the feed is built.
        CFunctions.setConfig(app, "ContactID", "1001");
        ActivityController<TwitterFeedActivity> controller =
                Robolectric.buildActivity(TwitterFeedActivity.class, LaunchUtils.launchScreenFromName("Twitter", null, "Tweets", null, app)).setup();
        TwitterFeedActivity feed = controller.get();
        shadowOf(feed).clickMenuItem(R.id.menu_twitter_login);
        final ShadowActivity shadow = shadowOf(feed);
        final Intent[] browser = new Intent[1];
        // The sign-in request runs in the background, so the browser intent is polled for; the
        // one-element array lets the lambda keep the intent it found.
        waitFor(() -> (browser[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());

        // what the browser does: the sign-in page links back to the app's callback
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(get(browser[0].getDataString()));
        assertTrue(back.find());
        // The link comes from HTML, where & is written &amp;, so it is unescaped before being
        // parsed as a URI.
        String callback = back.group(1).replace("&amp;", "&");
        assertTrue(callback.startsWith("oauth://" + app.getPackageName() + "/feed"));
        // newIntent delivers the callback to the running feed, as a browser redirect to the app's
        // scheme would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));

        // Sign-in finishes in the background, so the test waits for the toast that reports it.
        waitFor(() -> "Logged in to Twitter as Ada Lovelace".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(
                a2z.Mobile.BaseMultiEvent.test.ConstantValues.PREFERENCE_TWITTER_IS_LOGGED_IN, false));
    }

    @Test
    public void contentItemShowsItsPageAndClosesAChildWindowFirst() {
        // The fourth argument is the page URL, which the content screen loads and the title
        // argument names.
        Intent intent = LaunchUtils.launchScreenFromName("Content", null, "Visitor guide", "http://www.a2z.example/visit", app);
        ContentPageActivity page = Robolectric.buildActivity(ContentPageActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.content_web_view);
        assertEquals("http://www.a2z.example/visit", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Visitor guide", page.getTitle().toString());

        // the page opens a window (target="_blank"): it covers the page until Back closes it
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        message.obj = webView.new WebViewTransport();
        // Called as a page would: not a dialog and started by a user gesture.
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message);
        View childLayer = page.findViewById(R.id.mainAdChildLayout);
        assertEquals(View.VISIBLE, childLayer.getVisibility());
        // Back closes the child window first, so the page stays open with the child layer hidden.
        page.onBackPressed();
        assertEquals(View.GONE, childLayer.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void networkingWithoutLoginSendsTheUserToLogInFirst() {
        // A contact id of 0 counts as not signed in.
        CFunctions.setConfig(app, "ContactID", "0");
        Intent intent = LaunchUtils.launchScreenFromName("Networking", null, "Networking", null, app);
        P2PWebViewActivity page = Robolectric.buildActivity(P2PWebViewActivity.class, intent).setup().get();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The Referrer extra names the screen to come back to after login.
        assertEquals("Networking", login.getStringExtra("Referrer"));
        // The networking screen finishes itself once it has sent the user to log in.
        assertTrue(page.isFinishing());
    }

    @Test
    public void networkingAndLeaderboardShowTheContactsPages() throws Exception {
        CFunctions.setConfig(app, "ContactID", "1001");
        // Both screens are checked the same way; the name picks the activity, the URL part and the
        // page title.
        for (String name : Arrays.asList("Networking", "Leaderboard")) {
            Intent intent = LaunchUtils.launchScreenFromName(name, null, name, null, app);
            Class<? extends Activity> screen = name.equals("Networking") ? P2PWebViewActivity.class : LeaderBoardWebViewActivity.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(screen, intent).setup().get();
            final WebView webView = (WebView) page.findViewById(R.id.content_web_view);
            // The URL is loaded after background work, so the test polls until the web view has
            // one.
            waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
            String url = shadowOf(webView).getLastLoadedUrl();
            // The URL is also the assertion message, so a failure shows it; it must name the
            // screen's path and end with the signed-in contact id 1001.
            assertTrue(url, url.contains(name.equals("Networking") ? "/P2P/" : "/Leaderboard/") && url.endsWith("/1001"));
            // Fetches the page from the server to check that the URL really serves that screen.
            assertTrue(get(url).contains("<title>" + (name.equals("Networking") ? "Networking" : "Leaderboard")));
        }
    }

    @Test
    public void qrScannerOpensWhatTheCodeNames() throws Exception {
        // One back-facing camera with id 0, rotated 90 degrees, so the scanner has a camera to
        // open.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent intent = LaunchUtils.launchScreenFromName("QRReader", null, "Scan", null, app);
        // The default is true, so this proves the launch intent asks the scanner not to finish
        // after a scan.
        assertFalse(intent.getBooleanExtra("finish", true));
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, intent).setup().get();
        // The scanner keeps its camera in a private field, read here by reflection.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        assertNotNull(camera);
        // The frames below must match the preview size, or the decoder would read the bytes with
        // the wrong stride.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame showing a URL makes the scanner open that URL in the content screen.
        shadowOf(camera).invokePreviewCallback(frame("http://www.a2z.example/visit", size.width, size.height));
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ContentPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.a2z.example/visit", page.getStringExtra("ContentUrl"));

        // a frame without a code changes nothing; text that names no screen is shown
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(View.GONE, scanner.findViewById(R.id.qr_result).getVisibility());
        // Text that is not a URL is shown in the result view and starts no screen.
        shadowOf(camera).invokePreviewCallback(frame("Badge 700101", size.width, size.height));
        assertEquals("Badge 700101", text(scanner, R.id.qr_result));
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void qrScannerWithoutCameraPermissionSaysSo() {
        // No camera permission is granted in this test.
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class,
                LaunchUtils.launchScreenFromName("QRReader", null, "Scan", null, app)).setup().get();
        // Request code 1 with the camera permission denied, as the system would report the user's
        // refusal.
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.qr_camera_permission), text(scanner, R.id.qr_hint));
        // With the permission refused, the scanner opens no camera.
        assertEquals(null, ReflectionHelpers.getField(scanner, "mCamera"));
    }

    /** An NV21 preview frame showing a QR code of the text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // Worked example: for a 640x480 preview the code is 360 pixels square (480*3/4), placed at
        // left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at half size, hence
        // width*height*3/2 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 in the chroma bytes means no colour; the loop below rewrites only the luma plane.
        Arrays.fill(nv21, (byte) 128);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // Pixels outside the code stay light: 16 marks a dark module and 235 everything
                // else, the video-range black and white.
                nv21[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }

    private static String get(String url) throws Exception {
        // A plain GET with default settings; for an error status getInputStream throws, which
        // fails the calling test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
