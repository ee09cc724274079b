/*
 * Runs the exhibitor-side screens the way a user reaches them, mostly through launch intents from
 * LaunchUtils, against one server shared by the class. It checks lists, searches, detail screens,
 * plan and visit flags, videos, maps, banner ads and the offline cache. setUp makes event 1001
 * current and loads its database before each test. The helpers drive the UI: type and tap advance
 * the main looper after input, click makes a list row click, and waitFor advances the looper clock
 * until a condition holds. flag, prids and ssids read back database flags and list order, and get
 * fetches the pages loaded into WebViews.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.A2zXMLRootAdNode;
import a2z.Mobile.BaseMultiEvent.Classes.Ad;
import a2z.Mobile.BaseMultiEvent.Classes.AdEventData;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorCategoryListFragment;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListFragment;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.Classes.PressRelease;
import a2z.Mobile.BaseMultiEvent.Classes.Product;
import a2z.Mobile.BaseMultiEvent.Classes.ProductType;
import a2z.Mobile.BaseMultiEvent.Classes.ShowSpecials;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.Views.AdView;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.pressrelease.PressReleaseActivity;
import a2z.Mobile.BaseMultiEvent.pressrelease.PressReleaseDetailActivity;
import a2z.Mobile.BaseMultiEvent.pressrelease.PressReleaseListFragment;
import a2z.Mobile.BaseMultiEvent.products.ProductCategoryListFragment;
import a2z.Mobile.BaseMultiEvent.products.ProductDetailsActivity;
import a2z.Mobile.BaseMultiEvent.products.ProductsListActivity;
import a2z.Mobile.BaseMultiEvent.products.ProductsListFragment;
import a2z.Mobile.BaseMultiEvent.services.CacheService;
import a2z.Mobile.BaseMultiEvent.showspecials.ShowSpecialsActivity;
import a2z.Mobile.BaseMultiEvent.showspecials.ShowSpecialsDetailsActivity;
import a2z.Mobile.BaseMultiEvent.showspecials.ShowSpecialsListFragment;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Exhibitors, expo plan, visited booths, products, press releases, show specials, videos, maps,
 * banner ads and the offline cache, each run from where the user starts it, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExhibitorJobsTest {

    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d9e0a7c31b2f468");
        // The database handler loaded below and several screens read the current event from this
        // config value.
        CFunctions.setConfig(app, "currentEventID", "1001"); // as the launch screen stores it
        // a background task left by an earlier test may be copying the bundled database at the same time
        DataHandler events = A2zApplication.getApp().getChirpEDataHandler(null);
        // The || runs the second load only when the first returns false, which a background copy
        // left by an earlier test can cause.
        assertTrue(events.loadDatabaseWithoutNetwork(app, "1001") || events.loadDatabaseWithoutNetwork(app, "1001"));
    }

    @Test
    public void exhibitorSearchMatchesNamesBrandsAndCategoriesAndSaysWhenNothingMatches() throws Exception {
        ExhibitorListActivity screen = Robolectric.buildActivity(ExhibitorListActivity.class,
                LaunchUtils.launchScreenFromName("Exhibitors", 1, "Exhibitors", null, app)).setup().get();
        ListFragment list = fragment(screen, ExhibitorListFragment.class);
        waitFor(() -> count(list) == 5);
        // searchBox is private to the fragment, so it is read by reflection.
        EditText search = ReflectionHelpers.getField(list, "searchBox");
        type(search, "DeepScan"); // a brand
        waitFor(() -> count(list) == 1);
        assertEquals("Coastal Survey Instruments", ((Exhibitor) list.getListAdapter().getItem(0)).ExhibitorName());
        type(search, "materials"); // a product category
        waitFor(() -> count(list) == 3);
        // The doubled quote escapes the apostrophe in SQL, so the search below checks that a term
        // containing a quote still matches.
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE Booth SET ExhibitorName = 'O''Neill Geotextiles' WHERE BoothID = 311");
        type(search, "O'Neill");
        waitFor(() -> count(list) == 1);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1); // By Category
        ListFragment categories = fragment(screen, ExhibitorCategoryListFragment.class);
        // The category page builds its search box after the pager switches to it, so the test
        // waits until the field is set.
        waitFor(() -> ReflectionHelpers.getField(categories, "searchBox") != null);
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE ExhibitorCategory SET SubProdCatName = 'Builders'' Steel' WHERE SubProdCatID = 12");
        type(ReflectionHelpers.getField(categories, "searchBox"), "Builders' Steel");
        waitFor(() -> count(categories) == 2); // Materials, then its one matching subcategory

        type(search, "submarine");
        waitFor(() -> count(list) == 0);
        // An empty result also shows a toast.
        assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());

        type(search, "Anchor");
        waitFor(() -> count(list) == 1);
        click(list, 0);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExhibitorProfileActivity.class.getName(), profile.getComponent().getClassName());
        // A row tap opens the profile with the booth id as the "boothid" extra.
        assertEquals(101, profile.getIntExtra("boothid", 0));

        // the search opened just before the user leaves the screen does not bring the app down
        ActivityController<ExhibitorListActivity> left = Robolectric.buildActivity(ExhibitorListActivity.class,
                LaunchUtils.launchScreenFromName("Exhibitors", 1, "Exhibitors", null, app)).setup();
        ListFragment leftList = fragment(left.get(), ExhibitorListFragment.class);
        // The search menu item is only set once the options menu exists, so the test waits for it
        // before expanding it.
        waitFor(() -> ReflectionHelpers.getField(leftList, "mSearchMenuItem") != null);
        MenuItemCompat.expandActionView((MenuItem) ReflectionHelpers.getField(leftList, "mSearchMenuItem"));
        // The activity is torn down in lifecycle order while the search is still open, then the
        // looper idles so any pending work runs after destroy; the test passes if nothing throws.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exhibitorProfileShowsTheBoothAndKeepsVisitNoteAndMeeting() throws Exception {
        ExhibitorProfileActivity profile = profile(101);
        assertEquals("Anchor Concrete Systems", text(profile, R.id.exhibitor_title));
        assertEquals("Booth: 101", text(profile, R.id.exhibitor_subtitle));
        assertEquals("sales@anchor-concrete.example", text(profile, R.id.company_email));
        assertEquals("http://www.anchor-concrete.example", text(profile, R.id.company_website));
        assertEquals("555-0101", text(profile, R.id.company_phone));
        // The logo card is shown while the network is available; the offline case follows below.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.exhibitor_logo_card).getVisibility());

        // Each tap on the visited control toggles IsVisitedOnDevice, so two taps return it to 0.
        tap(profile.findViewById(R.id.visited_sv));
        assertEquals(1, flag("SELECT IsVisitedOnDevice FROM Booth WHERE BoothID = 101"));
        tap(profile.findViewById(R.id.visited_sv));
        assertEquals(0, flag("SELECT IsVisitedOnDevice FROM Booth WHERE BoothID = 101"));

        tap(profile.findViewById(R.id.notes_sv));
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.note_dialog_text)).setText("ask about C50 blocks");
        // The positive button saves the dialog text as the booth's note.
        tap(note.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("ask about C50 blocks", new Exhibitor(101).SavedNote());

        // asking for a meeting opens the meeting form and puts the booth on the expo plan
        tap(profile.findViewById(R.id.calendar_sv));
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));

        // offline there is no logo; an unknown booth closes the screen
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, profile(102).findViewById(R.id.exhibitor_logo_card).getVisibility());
        ExhibitorProfileActivity unknown = Robolectric.buildActivity(ExhibitorProfileActivity.class,
                new Intent(app, ExhibitorProfileActivity.class).putExtra("boothid", 999)).setup().get();
        // An unknown booth id ends the profile at once with RESULT_CANCELED.
        assertTrue(unknown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

    @Test
    public void expoPlanChangesFromListAndProfileReachTheServerAtTheNextSync() throws Exception {
        CFunctions.setConfig(app, "ContactID", "1001");
        // The server plan starts with booth 101, and the local row is marked as favourite on the
        // server and on the device to match.
        SERVER.server().expo.expoPlans.put("1001/1001", new LinkedHashSet<>(List.of("101")));
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE Booth SET IsFavorite = 1, IsFavoriteOnDevice = 1 WHERE BoothID = 101");

        ExhibitorListActivity screen = Robolectric.buildActivity(ExhibitorListActivity.class,
                LaunchUtils.launchScreenFromName("Exhibitors", 1, "Exhibitors", null, app)).setup().get();
        ListFragment list = fragment(screen, ExhibitorListFragment.class);
        waitFor(() -> count(list) == 5);
        ListView listView = list.getListView();
        // getView builds row 1 with its own checkbox, and clicking that box adds booth 102 to the
        // plan on the device.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals(102, (int) ((Exhibitor) list.getListAdapter().getItem(1)).BoothID());
        ((CheckBox) row.findViewById(R.id.favorite)).performClick();
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 102"));

        ExhibitorProfileActivity profile = profile(101);
        // The profile's favourite button removes booth 101 from the plan on the device.
        tap(profile.findViewById(R.id.fab_exhibitor_fav));
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));

        String lastSync = CFunctions.getConfig(app, "LastSyncTime");
        screen.ShowSync();
        // ShowSync starts a sync, and a change in LastSyncTime marks its end; the server plan then
        // holds only 102, with 101 removed and 102 added.
        waitFor(() -> !lastSync.equals(CFunctions.getConfig(app, "LastSyncTime")));
        assertEquals(Set.of("102"), SERVER.server().expo.expoPlans.get("1001/1001"));
    }

    @Test
    public void productsSearchTheListAndAddTheBoothAndAProductTypeListsItsProducts() throws Exception {
        Intent intent = LaunchUtils.launchScreenFromName("Products", 7, "Products", null, app);
        ActivityController<ProductsListActivity> controller = Robolectric.buildActivity(ProductsListActivity.class, intent).setup();
        ProductsListActivity screen = controller.get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals("All Products", pager.getAdapter().getPageTitle(0));
        assertEquals("By Product Type", pager.getAdapter().getPageTitle(1));
        ListFragment all = fragment(screen, ProductsListFragment.class);
        // All four products load on the first page before the search.
        waitFor(() -> count(all) == 4);
        EditText search = ReflectionHelpers.getField(all, "searchBox");
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE Product SET ProductName1 = 'Mariner''s GeoGrip' WHERE ProductID = 9004");
        type(search, "Mariner's");
        // The doubled quote in the SQL stores an apostrophe, and the search must find the product
        // by a term containing it.
        waitFor(() -> count(all) == 1 && "Mariner's GeoGrip".equals(((Product) all.getListAdapter().getItem(0)).getProductName()));
        controller.pause().resume(); // back on the screen, the search is run again
        assertEquals(1, count(all));
        type(search, "DeepScan"); // as many results, other ones
        waitFor(() -> "DeepScan 500".equals(((Product) all.getListAdapter().getItem(0)).getProductName()));
        ListView listView = all.getListView();
        ((CheckBox) listView.getAdapter().getView(0, null, listView).findViewById(R.id.productsCheckBox)).performClick();
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 215"));
        click(all, 0);
        // The product list opens details with the id in the "productid" extra.
        assertEquals(9002, shadowOf(screen).getNextStartedActivity().getIntExtra("productid", 0));
        controller.pause().resume(); // back again, the latest search is run, not the first one
        assertEquals(1, count(all));
        assertEquals("DeepScan 500", ((Product) all.getListAdapter().getItem(0)).getProductName());

        ListFragment types = fragment(screen, ProductCategoryListFragment.class);
        waitFor(() -> count(types) == 3);
        int survey = -1;
        // The type with id 32 is found by scanning the adapter, since its position in the list is
        // not fixed by the test.
        for (int i = 0; i < count(types); i++) {
            if (((ProductType) types.getListAdapter().getItem(i)).getProductTypeId() == 32) survey = i;
        }
        click(types, survey);
        ProductsListActivity byType = Robolectric.buildActivity(ProductsListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Survey Equipment", byType.getSupportActionBar().getTitle().toString());
        ListFragment typed = fragment(byType, ProductsListFragment.class);
        waitFor(() -> count(typed) == 2);

        // a product type without products (as a link may name) says so and shows an empty list
        ProductsListActivity emptyType = Robolectric.buildActivity(ProductsListActivity.class,
                new Intent(app, ProductsListActivity.class).putExtra("prodtypeid", 34)).setup().get();
        ListFragment untyped = fragment(emptyType, ProductsListFragment.class);
        assertNotNull(untyped.getListAdapter());
        assertEquals(0, count(untyped));
        assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next assertion cannot pass on the toast left by the empty
        // product type.
        ShadowToast.reset();
        ProductsListActivity unmatched = Robolectric.buildActivity(ProductsListActivity.class,
                new Intent(app, ProductsListActivity.class).putExtra("keyword", "submarine")).setup().get();
        ListFragment nothing = fragment(unmatched, ProductsListFragment.class);
        assertNotNull(nothing.getListAdapter());
        assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productDetailsShowTheProductAndItsPageAndPutTheBoothOnThePlan() throws Exception {
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app, ProductDetailsActivity.class).putExtra("productid", 9001)).setup().get();
        assertEquals("SeaCast Quay Block", text(product, R.id.product_title));
        assertEquals("Anchor Concrete Systems", text(product, R.id.exhibitor_name));
        assertEquals("Booth: 101", text(product, R.id.booth_number));
        assertEquals("Precast quay wall block", text(product, R.id.short_desc_text));
        assertTrue(text(product, R.id.product_types).contains("Erosion Control"));
        String page = shadowOf((WebView) product.findViewById(R.id.webView1)).getLastLoadedUrl();
        // get downloads the URL the WebView was given, so the assertion reads the page itself, not
        // the WebView.
        assertTrue(get(page).contains("Interlocking 12 t precast block"));

        tap(product.findViewById(R.id.add_to_planner_button));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));
        // After an add, the button's label changes to the remove text, and a second tap takes the
        // booth off the plan.
        assertEquals(app.getString(R.string.remove_exhibitor_from_planner), text(product, R.id.add_to_planner_text));
        tap(product.findViewById(R.id.add_to_planner_button));
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 101"));

        // The tap listener sits on the parent of the exhibitor name, and it opens that exhibitor's
        // profile.
        tap((View) product.findViewById(R.id.exhibitor_name).getParent());
        assertEquals(101, shadowOf(product).getNextStartedActivity().getIntExtra("boothid", 0));
    }

    @Test
    public void pressReleasesSortAndSearchAndOpenWithTheirExhibitor() throws Exception {
        // one more release, so that each sort gives its own order
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase().execSQL("INSERT INTO PressRelease VALUES "
                + "(53, 310, '310', 'Dredge Works Marine', 'Bigger cutter heads', '<p>A new cutter head.</p>', '2027-03-01 08:00:00')");
        PressReleaseActivity screen = Robolectric.buildActivity(PressReleaseActivity.class,
                LaunchUtils.launchScreenFromName("Press Release", 20, "Press Releases", null, app)).setup().get();
        ListFragment list = fragment(screen, PressReleaseListFragment.class);
        assertEquals(List.of(52, 51, 53), prids(list)); // by company
        // Each sort menu item reorders the list in place, and the title sort also sets the toolbar
        // subtitle.
        shadowOf(screen).clickMenuItem(R.id.action_sort_date);
        assertEquals(List.of(53, 52, 51), prids(list));
        shadowOf(screen).clickMenuItem(R.id.action_sort_title);
        assertEquals(app.getString(R.string.action_sort_pr_title), ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar_actionbar)).getSubtitle().toString());
        assertEquals(List.of(52, 53, 51), prids(list));
        EditText search = ReflectionHelpers.getField(list, "searchBox");
        type(search, "e"); // in every release: the list stays in title order
        waitFor(() -> count(list) == 3);
        assertEquals(List.of(52, 53, 51), prids(list));
        type(search, "multibeam");
        waitFor(() -> count(list) == 1);

        click(list, 0);
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        // The intent from the row tap is used to build the detail screen, as the system would.
        PressReleaseDetailActivity detail = Robolectric.buildActivity(PressReleaseDetailActivity.class, detailIntent).setup().get();
        assertEquals("DeepScan 500 launches at Harbour Build", text(detail, R.id.press_release_detail_title));
        assertEquals("Coastal Survey Instruments", text(detail, R.id.press_release_detail_exhibitor));
        assertEquals("Booth: 215", text(detail, R.id.press_release_booth_number));
        String body = shadowOf((WebView) detail.findViewById(R.id.press_release_detail_body)).getLastLoadedUrl();
        assertTrue(get(body).contains("shown for the first time"));
        tap(detail.findViewById(R.id.press_release_add_exhibitor));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Booth WHERE BoothID = 215"));
        // The exhibitor block on the detail screen opens the profile of booth 215.
        tap((View) detail.findViewById(R.id.press_release_detail_exhibitor).getParent());
        assertEquals(215, shadowOf(detail).getNextStartedActivity().getIntExtra("boothid", 0));
    }

    @Test
    public void showSpecialsSortByTitleFindNothingForAnUnknownWordAndOpen() throws Exception {
        ShowSpecialsActivity screen = Robolectric.buildActivity(ShowSpecialsActivity.class,
                LaunchUtils.launchScreenFromName("Show Specials", 21, "Show Specials", null, app)).setup().get();
        ListFragment list = fragment(screen, ShowSpecialsListFragment.class);
        // The default order is by company, and the title sort reverses these two specials.
        assertEquals(List.of(72, 71), ssids(list)); // by company
        shadowOf(screen).clickMenuItem(R.id.action_sort_title);
        assertEquals(List.of(71, 72), ssids(list));
        EditText search = ReflectionHelpers.getField(list, "searchBox");
        // No waitFor here: the one second of looper time in type is enough for the filter, and the
        // order is checked at once.
        type(search, "e"); // in both: the list stays in title order
        assertEquals(List.of(71, 72), ssids(list));
        type(search, "lighthouse");
        waitFor(() -> count(list) == 0);
        type(search, "training");
        waitFor(() -> count(list) == 1);

        click(list, 0);
        ShowSpecialsDetailsActivity detail = Robolectric.buildActivity(ShowSpecialsDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Free survey training day", text(detail, R.id.show_specials_detail_title));
        assertEquals("Booth: 215", text(detail, R.id.show_specials_booth_number));
        String body = shadowOf((WebView) detail.findViewById(R.id.show_specials_detail_body)).getLastLoadedUrl();
        assertTrue(get(body).contains("training day free"));
        tap((View) detail.findViewById(R.id.show_specials_detail_exhibitor).getParent());
        assertEquals(215, shadowOf(detail).getNextStartedActivity().getIntExtra("boothid", 0));
    }

    @Test
    public void videoGalleryFiltersByTitleAndPlaysAVideoButNeedsTheNetwork() throws Exception {
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class,
                LaunchUtils.launchScreenFromName("VideoGallery", 11, "Videos", null, app)).setup().get();
        ListView videos = (ListView) gallery.findViewById(R.id.video_list);
        // The gallery lists both videos, each with its title and a line naming the uploader and
        // booth.
        assertEquals(2, videos.getAdapter().getCount());
        View first = videos.getAdapter().getView(0, null, videos);
        assertEquals("Precasting a quay wall", ((TextView) first.findViewById(R.id.txtVwVideoTitle)).getText().toString());
        assertEquals("by Anchor Concrete Systems (Booth 101)", ((TextView) first.findViewById(R.id.txtVwVideoUploadedBy)).getText().toString());

        ((EditText) gallery.findViewById(R.id.video_gallery_search_box)).setText("dredger");
        // Typing into the gallery's box filters by title without the searchBox reflection used for
        // the other lists.
        waitFor(() -> videos.getAdapter().getCount() == 1);
        View dredger = videos.getAdapter().getView(0, null, videos);
        assertEquals("Cutter suction dredger at work", ((TextView) dredger.findViewById(R.id.txtVwVideoTitle)).getText().toString());
        dredger.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Tapping a video starts an ACTION_VIEW intent whose data is the video's stream URL,
        // started from the application context.
        assertEquals("http://streamingvideo.media.example/videos/b90e44/play.mp4", play.getDataString());

        // a video whose date is written another way is still listed, without an age
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE MediaLibrary SET DateAdded = '2027-05-20T14:00:00' WHERE ExternalAssetID = 'b90e44'");
        ListView listed = (ListView) Robolectric.buildActivity(VideoGalleryActivity.class,
                LaunchUtils.launchScreenFromName("VideoGallery", 11, "Videos", null, app)).setup().get().findViewById(R.id.video_list);
        assertEquals(2, listed.getAdapter().getCount());
        View undated = listed.getAdapter().getView(0, null, listed);
        assertEquals("Cutter suction dredger at work", ((TextView) undated.findViewById(R.id.txtVwVideoTitle)).getText().toString());
        // The age line is INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, undated.findViewById(R.id.txtVwVideoTimestamp).getVisibility());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without a network, launchScreenFromName returns no intent for the video gallery.
        assertEquals(null, LaunchUtils.launchScreenFromName("VideoGallery", 11, "Videos", null, app));
    }

    @Test
    public void oneMapOpensItsFloorPlanStraightAway() throws Exception {
        // With map 2 deleted only one map is left, so the Maps launch goes straight to the SVG
        // screen for map 1.
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase().execSQL("DELETE FROM Map WHERE mapid = 2");
        Intent intent = LaunchUtils.launchScreenFromName("Maps", 1, "Floor Plans", null, app);
        assertEquals(SVGActivity.class.getName(), intent.getComponent().getClassName());
        SVGActivity plan = Robolectric.buildActivity(SVGActivity.class, intent).setup().get();
        assertEquals(1, intent.getIntExtra("MapID", 0));
        // The plan has loaded once the progress view is gone, and no message is shown.
        waitFor(() -> plan.findViewById(R.id.svg_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, plan.findViewById(R.id.svg_message).getVisibility());
    }

    @Test
    public void bannerAdsRotateRefreshKeepAnOfflineCopyAndOpenTheSponsor() throws Exception {
        ExhibitorListActivity screen = Robolectric.buildActivity(ExhibitorListActivity.class,
                LaunchUtils.launchScreenFromName("Exhibitors", 1, "Exhibitors", null, app)).setup().get();
        AdView ads = (AdView) screen.findViewById(R.id.drawerBannerAd);
        // Robolectric keeps the app's window hidden; the banner is told it is shown, as on a device
        ads.dispatchWindowVisibilityChanged(View.VISIBLE);
        waitFor(() -> ads.getChildCount() == 2);
        String adsUrl = "http://www.eventads.example/EventApp/1001/ads.xml";
        // The offline copy's file name is derived from the ads URL, the same way the banner saves
        // it.
        File copy = IOUtils.getFileFromInternalStorage(IOUtils.getFileNameFromUrl(adsUrl, true));
        waitFor(copy::exists);
        // The first ad opens the profile of booth 101.
        waitFor(() -> ads.getDisplayedChild() == 0);
        tap(ads);
        Intent sponsor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExhibitorProfileActivity.class.getName(), sponsor.getComponent().getClassName());
        assertEquals(101, sponsor.getIntExtra("boothid", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // AdRotateTime
        // After five seconds of looper time the banner has rotated to the second ad, which opens a
        // content page with its URL as the "ContentUrl" extra.
        assertEquals(1, ads.getDisplayedChild());
        tap(ads);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.a2z.example/visit", page.getStringExtra("ContentUrl"));

        assertTrue(copy.delete());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // AdRefreshTime
        // With the copy deleted, five minutes of looper time trigger a refresh that writes the
        // copy again.
        waitFor(copy::exists);

        // a refresh that fails online clears the banner, and a tap on it then opens nothing
        // (rotation is stopped first: Robolectric's flipper divides by its child count)
        ads.pause();
        ads.onAdsRefreshFailed(new VolleyError());
        tap(ads);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // an empty ad list survives a turn of the device
        AdEventData none = new AdEventData();
        none.setAds(new ArrayList<Ad>());
        none.setAdRotateTime(5);
        none.setAdRefreshTime(5);
        A2zXMLRootAdNode reply = new A2zXMLRootAdNode();
        reply.setEventData(none);
        // A reply with no ads is applied, then the orientation change rebuilds the banner; a later
        // tap must start nothing.
        ads.onAdsRefreshedFromServer(reply);
        ads.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        tap(ads);
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExhibitorListActivity offline = Robolectric.buildActivity(ExhibitorListActivity.class,
                LaunchUtils.launchScreenFromName("Exhibitors", 1, "Exhibitors", null, app)).setup().get();
        AdView offlineAds = (AdView) offline.findViewById(R.id.drawerBannerAd);
        // With no network, a new screen's banner still shows two ads, so they come from data
        // stored on the device.
        waitFor(() -> offlineAds.getChildCount() == 2);
    }

    @Test
    public void theSyncCachesFloorPlansAndDocumentsForOfflineUse() throws Exception {
        ExhibitorListActivity screen = Robolectric.buildActivity(ExhibitorListActivity.class,
                LaunchUtils.launchScreenFromName("Exhibitors", 1, "Exhibitors", null, app)).setup().get();
        String lastSync = CFunctions.getConfig(app, "LastSyncTime");
        screen.ShowSync();
        // LastSyncTime changing marks the end of the sync started by ShowSync.
        waitFor(() -> !lastSync.equals(CFunctions.getConfig(app, "LastSyncTime")));
        Intent[] started = new Intent[1];
        // started is a one-element array because a lambda may only capture effectively final
        // locals; the loop keeps polling until a started service appears.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(CacheService.class.getName(), started[0].getComponent().getClassName());
        // The service is built and started by hand, with flags 0 and start id 1, because
        // Robolectric records started services without running them.
        Robolectric.buildService(CacheService.class, started[0]).create().startCommand(0, 1);
        File svg = IOUtils.getFileFromInternalStorage(IOUtils.getFileNameFromUrl(IOUtils.getSVGUrl(2), true));
        File pdf = IOUtils.getFileFromInternalStorage("parking.pdf");
        // The files are waited for by size, since a file can exist before it has been fully
        // written.
        waitFor(() -> svg.length() > 0 && pdf.length() > 0);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SVGActivity plan = Robolectric.buildActivity(SVGActivity.class, new Intent(app, SVGActivity.class).putExtra("MapID", 2)).setup().get();
        waitFor(() -> plan.findViewById(R.id.svg_progress).getVisibility() == View.GONE);
        // Offline, map 2 loads from the cached SVG without showing a message.
        assertEquals(View.GONE, plan.findViewById(R.id.svg_message).getVisibility());
    }

    /**
     * Opens a profile directly by booth id, as other screens do with the "boothid" extra.
     */
    private ExhibitorProfileActivity profile(int boothId) {
        return Robolectric.buildActivity(ExhibitorProfileActivity.class,
                new Intent(app, ExhibitorProfileActivity.class).putExtra("boothid", boothId)).setup().get();
    }

    /**
     * Lists press-release ids in adapter order, so sort and filter results can be compared as
     * lists.
     */
    private static List<Integer> prids(ListFragment list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count(list); i++) ids.add(((PressRelease) list.getListAdapter().getItem(i)).getPRID());
        return ids;
    }

    /**
     * Same as prids, for show specials.
     */
    private static List<Integer> ssids(ListFragment list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count(list); i++) ids.add(((ShowSpecials) list.getListAdapter().getItem(i)).getSSID());
        return ids;
    }

    /**
     * A plain GET on the given URL; the body is decoded as UTF-8 and the stream is closed by the
     * try block.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Typing into a search box, then the time its debounce waits. */
    private static void type(EditText box, String text) {
        box.setText(text);
        // One second of looper time is more than the search box's debounce, so the search has run
        // when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap, then the main looper runs (Butterknife takes one click per frame). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first column of the first row, or -1 when there is no row, and closes the
     * cursor.
     */
    private static int flag(String sql) {
        Cursor c = A2zApplication.getApp().getChirpEDataHandler(null).executeSql(sql);
        int n = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return n;
    }

    /** A row tap as the list makes it, with the row's view. */
    private static void click(ListFragment fragment, int position) {
        ListView listView = fragment.getListView();
        View row = listView.getAdapter().getView(position, null, listView);
        // performItemClick passes the position as the row id too, so listeners that use either one
        // get the same value.
        listView.performItemClick(row, position, position);
    }

    /** Waits, letting the main looper's clock run (the search box waits 750 ms before it searches). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is advanced before the first check, so each condition is tested only
            // after at least 100 ms of looper time; the 15 second limit is wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(25);
        }
    }
}
