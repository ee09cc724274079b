/*
 * Drives the login, exhibitor, schedule, track, floor plan, product and image screens under
 * Robolectric. Each test builds the intent the app itself would build, through
 * Navigation.getDefault, LaunchUtils.launchScreenFromName or explicit extras, sets up the activity
 * and checks titles, pager tabs, list rows and dialogs. A tap is followed by reading the intent it
 * started with shadowOf(...).getNextStartedActivity() and building the next screen from it, so
 * navigation is traced from screen to screen. Before every test the database for event 1001 is
 * loaded without network, and one ServerFixture serves the whole class.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.ExhibitorCategory;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.Classes.Track;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorCategoryListFragment;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListFragment;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.images.ImageActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.products.ProductDetailsActivity;
import a2z.Mobile.BaseMultiEvent.schedule.ScheduleActivity;
import a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.schedule.SessionListFragment;
import a2z.Mobile.BaseMultiEvent.schedule.TrackListActivity;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Login, exhibitor list, schedule, map list, floor plan and image screens, each opened the way
 * the app opens it, showing what the sample event (1001) and the replacement server hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Screens1Test {

    /**
     * As a static class rule, a single fixture instance is set up before the first test of the
     * class and torn down after the last, so every test shares it.
     */
    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    /**
     * Reassigned before each test, so no test relies on another's application instance.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Asserted so that a failed load stops the test here instead of surfacing later as empty
        // lists.
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
    }

    @Test
    public void exhibitorStartScreenHasAllAndByCategoryAndACategoryListsItsExhibitors() throws Exception {
        Intent start = Navigation.getDefault(app, "Splash");
        // The default intent for "Splash" must resolve to the exhibitor list, which is why that
        // screen is used as the start screen below.
        assertEquals(ExhibitorListActivity.class.getName(), start.getComponent().getClassName());
        ExhibitorListActivity screen = Robolectric.buildActivity(ExhibitorListActivity.class, start).setup().get();
        assertEquals("Harbour Build Expo", title(screen));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        // The tab order is fixed: index 0 holds every exhibitor, index 1 the categories.
        assertEquals("All Exhibitors", pager.getAdapter().getPageTitle(0));
        assertEquals("By Category", pager.getAdapter().getPageTitle(1));
        ListFragment all = fragment(screen, ExhibitorListFragment.class);
        waitFor(() -> count(all) == 5);

        ListFragment categories = fragment(screen, ExhibitorCategoryListFragment.class);
        waitFor(() -> count(categories) > 0);
        // Stays -1 when no category with SubProdCatID 11 is listed, and click then fails its
        // position check instead of tapping a wrong row.
        int concrete = -1;
        // The loop keeps scanning after a match, so with duplicate ids the last matching row wins.
        for (int i = 0; i < count(categories); i++) {
            if (((ExhibitorCategory) categories.getListAdapter().getItem(i)).SubProdCatID() == 11) {
                concrete = i;
            }
        }
        click(categories, concrete);
        Intent byCategory = shadowOf(screen).getNextStartedActivity();
        // The default of 0 makes a missing extra fail the comparison with 11.
        assertEquals(11, byCategory.getIntExtra("subprodcatid", 0));

        ExhibitorListActivity concreteScreen = Robolectric.buildActivity(ExhibitorListActivity.class, byCategory).setup().get();
        assertEquals("Concrete", title(concreteScreen));
        // Opened for one category, the screen hides its tabs; the title shows the category name
        // instead.
        assertEquals(View.GONE, concreteScreen.findViewById(R.id.sliding_tabs).getVisibility());
        ListFragment list = fragment(concreteScreen, ExhibitorListFragment.class);
        waitFor(() -> count(list) == 1);
        assertEquals("Anchor Concrete Systems", ((Exhibitor) list.getListAdapter().getItem(0)).ExhibitorName());

        // opened after a category search for "e", it still lists only its own exhibitor each time
        // the user comes back to it (no search for "e" across all exhibitors takes its place)
        ActivityController<ExhibitorListActivity> searched = Robolectric.buildActivity(ExhibitorListActivity.class,
                new Intent(byCategory).putExtra("keyword", "e")).setup();
        // Taken from the searched screen, not the earlier one, so its count reflects the keyword
        // extra.
        ListFragment concrete2 = fragment(searched.get(), ExhibitorListFragment.class);
        waitFor(() -> count(concrete2) == 1);
        // Eight pause and resume cycles stand in for the user coming back to the screen
        // repeatedly.
        for (int back = 0; back < 8; back++) {
            searched.pause().resume();
            // Each cycle idles the main looper twelve times with 25 ms sleeps, about 300 ms, so
            // work posted back after a resume has run before the count is read.
            for (int i = 0; i < 12; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(1, count(concrete2));
        }
    }

    @Test
    public void scheduleHasATabPerDayAndATrackListsItsSessions() throws Exception {
        Intent intent = LaunchUtils.launchScreenFromName("Schedule", 2, "Schedule", null, app);
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) schedule.findViewById(R.id.view_pager);
        // One page per event day: two days give two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tuesday, 8 June 2027", pager.getAdapter().getPageTitle(0));
        assertEquals("Wednesday, 9 June 2027", pager.getAdapter().getPageTitle(1));
        // Its result is unused; the loop below picks the first day itself by scanning every
        // attached fragment for session date id 1.
        fragment(schedule, SessionListFragment.class);
        SessionListFragment firstDay = null;
        for (Fragment f : schedule.getSupportFragmentManager().getFragments()) {
            // Comparing from Integer.valueOf(1) means a fragment whose date id is null simply does
            // not match instead of throwing.
            if (f instanceof SessionListFragment && Integer.valueOf(1).equals(((SessionListFragment) f).getSessionDateID())) {
                firstDay = (SessionListFragment) f;
            }
        }
        // Copied into a final local because firstDay is reassigned and the lambda can only capture
        // an effectively final variable.
        final SessionListFragment day = firstDay;
        waitFor(() -> count(day) == 3);
        // Rows come in the adapter's order, so the keynote must be the first of the three
        // sessions.
        assertEquals("Opening Keynote: Ports of 2040", ((Session) day.getListAdapter().getItem(0)).Title());

        TrackListActivity tracks = Robolectric.buildActivity(TrackListActivity.class,
                LaunchUtils.launchScreenFromName("Tracks", 3, "Tracks", null, app)).setup().get();
        // Named in full because TrackListFragment is not imported.
        ListFragment trackList = fragment(tracks, a2z.Mobile.BaseMultiEvent.schedule.TrackListFragment.class);
        waitFor(() -> count(trackList) == 3);
        int construction = -1;
        for (int i = 0; i < count(trackList); i++) {
            if (((Track) trackList.getListAdapter().getItem(i)).TrackID() == 41) {
                construction = i;
            }
        }
        // Same pattern as the category tap: the row for TrackID 41 is found by id, not by a fixed
        // position.
        click(trackList, construction);
        Intent trackIntent = shadowOf(tracks).getNextStartedActivity();
        ScheduleActivity track = Robolectric.buildActivity(ScheduleActivity.class, trackIntent).setup().get();
        // The track intent reuses ScheduleActivity, titled by the track name instead of the
        // schedule.
        assertEquals("Construction", title(track));
        SessionListFragment sessions = (SessionListFragment) fragment(track, SessionListFragment.class);
        waitFor(() -> count(sessions) == 2);
        assertEquals("Precast Solutions for Quay Walls", ((Session) sessions.getListAdapter().getItem(0)).Title());
        assertEquals("Dredging and the Environment", ((Session) sessions.getListAdapter().getItem(1)).Title());
    }

    @Test
    public void floorPlansOpenFromTheListAndMarkTheBoothAndTheRoom() throws Exception {
        Intent intent = LaunchUtils.launchScreenFromName("Maps", 1, "Floor Plans", null, app);
        MapListActivity maps = Robolectric.buildActivity(MapListActivity.class, intent).setup().get();
        assertEquals("Floor Plans", title(maps));
        ListView mapList = (ListView) maps.findViewById(R.id.map_list);
        assertEquals(2, mapList.getAdapter().getCount());
        // The row view is built fresh from the adapter both to read its name and to hand to
        // performItemClick as the clicked view.
        View hallB = mapList.getAdapter().getView(1, null, mapList);
        assertEquals("Hall B", ((TextView) hallB.findViewById(R.id.generic_list_name)).getText().toString());
        mapList.performItemClick(hallB, 1, 1);
        Intent planIntent = shadowOf(maps).getNextStartedActivity();
        // Position 1 carries MapID 2, so the intent holds the map's id, not its list position.
        assertEquals(2, planIntent.getIntExtra("MapID", 0));

        SVGActivity plan = Robolectric.buildActivity(SVGActivity.class, planIntent).setup().get();
        assertEquals("Hall B", title(plan));
        waitFor(() -> plan.findViewById(R.id.svg_progress).getVisibility() == View.GONE);
        // The progress view gone with no message shown means the plan loaded rather than failed.
        assertEquals(View.GONE, plan.findViewById(R.id.svg_message).getVisibility());
        // The cache name is derived from map 2's SVG URL; it is reused below to delete that file.
        String svgFile = IOUtils.getFileNameFromUrl(IOUtils.getSVGUrl(2), true);
        assertTrue("the plan is cached", IOUtils.internalFileExists(svgFile));
        // a tap inside booth 310's rectangle opens that exhibitor
        plan.onPlanTapped(300, 300);
        // The booth id arrives as the "boothid" extra of the started intent.
        assertEquals(310, shadowOf(plan).getNextStartedActivity().getIntExtra("boothid", 0));

        ExhibitorProfileActivity profile = Robolectric.buildActivity(ExhibitorProfileActivity.class,
                new Intent(app, ExhibitorProfileActivity.class).putExtra("boothid", 215)).setup().get();
        // Map It opens the plan of the hall that holds booth 215, captioned with the booth number
        // and exhibitor name.
        profile.onMapItClick();
        SVGActivity boothPlan = Robolectric.buildActivity(SVGActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("Hall A", title(boothPlan));
        assertEquals("Booth 215 · Coastal Survey Instruments", text(boothPlan, R.id.svg_caption));
        waitFor(() -> boothPlan.findViewById(R.id.svg_progress).getVisibility() == View.GONE);

        // offline, a plan that was never cached cannot be shown
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SessionDetailActivity session = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(app, SessionDetailActivity.class).putExtra("sessionid", 704)).setup().get();
        // Removes map 2's plan cached earlier in this test, so no cached copy of it is left while
        // offline.
        IOUtils.getFileFromInternalStorage(svgFile).delete();
        session.showMap();
        SVGActivity roomPlan = Robolectric.buildActivity(SVGActivity.class, shadowOf(session).getNextStartedActivity()).setup().get();
        assertEquals("Room 1 · Dredging and the Environment", text(roomPlan, R.id.svg_caption));
        // Polled because the message appears only after the attempt to load the plan finishes.
        waitFor(() -> roomPlan.findViewById(R.id.svg_message).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.svg_not_available), text(roomPlan, R.id.svg_message));
    }

    @Test
    public void loginRejectsAnUnknownBadgeThenSignsInByEmailAndGoesToTheStartScreen() throws Exception {
        // Contact id "0" marks no one signed in; the failed badge login below must leave it at
        // "0".
        CFunctions.setConfig(app, "ContactID", "0");
        // a device has an ANDROID_ID; the service session asks for it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2c0ffee01");
        Intent intent = LaunchUtils.launchScreenFromName("Login", 14, "Login", null, app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // With no contact signed in, the login form is what the screen shows.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        login.findViewById(R.id.login_email_button).performClick();
        // Tapping email login with an empty email field sets an error on that field.
        assertNotNull(((EditText) login.findViewById(R.id.login_email)).getError());

        ((EditText) login.findViewById(R.id.login_ecode)).setText("999999");
        login.findViewById(R.id.login_ecode_button).performClick();
        waitFor(() -> dialogTitle().equals("Login Failed"));
        // A rejected badge leaves the stored contact id untouched.
        assertEquals("0", CFunctions.getContactId(app));

        ((EditText) login.findViewById(R.id.login_email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("engine42");
        login.findViewById(R.id.login_email_button).performClick();
        waitFor(() -> dialogTitle().equals("Welcome, Ada Lovelace"));
        // A successful email login stores the contact id the service returned.
        assertEquals("1001", CFunctions.getContactId(app));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_logged_in).getVisibility());
        assertEquals("You are logged in as Ada Lovelace.", text(login, R.id.login_logged_in_text));

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the dialog button run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExhibitorListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Login finishes itself after starting the start screen, so back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void productThumbnailOpensTheImageScreen() {
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app, ProductDetailsActivity.class).putExtra("productid", 9001)).setup().get();
        product.findViewById(R.id.product_thumbnail).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) image.findViewById(R.id.image_pager);
        // A product with a single image gives a one-page pager opened at page 0.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    private static String title(AppCompatActivity activity) {
        // String.valueOf turns a null title into "null", so a missing title fails the equality
        // check with a readable value instead of a NullPointerException.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** A row tap as the list makes it, with the row's view. */
    private static void click(ListFragment fragment, int position) {
        // Rejects the -1 left by a lookup that found no matching row.
        assertTrue(position >= 0);
        ListView listView = fragment.getListView();
        View row = listView.getAdapter().getView(position, null, listView);
        // The position is passed as both position and row id.
        listView.performItemClick(row, position, position);
    }

}
