/*
 * Drives the schedule, session detail, session search, speaker, planner and notes screens through
 * Robolectric against one ServerFixture shared by the whole class. setUp loads the event 1001
 * database offline before each test, so every test starts from the same seeded sessions 701 to
 * 705, speakers, booths and notes. The tests press buttons, stars and dialog buttons, then check
 * the screen, the local database (read through the flag and string helpers) and the server's
 * stored itineraries and appointments. Server state is not reset between tests, so a test that
 * depends on it clears or seeds the relevant entries itself. The private helpers at the end open
 * dialogs, fetch rows and walk view trees; several of them idle the main looper so that posted
 * work has run before anything is asserted.
 */
package a2z.Mobile.BaseMultiEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static a2z.Mobile.BaseMultiEvent.testsupport.ScreenHelpers.*;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.PersonalNote;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.Utils.LaunchUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.planner.ItineraryListFragment;
import a2z.Mobile.BaseMultiEvent.planner.PlannerActivity;
import a2z.Mobile.BaseMultiEvent.schedule.ScheduleActivity;
import a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.schedule.SessionListFragment;
import a2z.Mobile.BaseMultiEvent.schedule.SessionSearchActivity;
import a2z.Mobile.BaseMultiEvent.speakers.SpeakerListActivity;
import a2z.Mobile.BaseMultiEvent.speakers.SpeakerListFragment;
import a2z.Mobile.BaseMultiEvent.speakers.SpeakerProfileActivity;
import a2z.Mobile.BaseMultiEvent.testsupport.ServerFixture;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Schedule, session, speaker, planner and notes jobs, each started where the app starts it and
 * run against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScheduleJobsTest {

    /**
     * A single server serves every test in the class; its maps keep whatever earlier tests stored.
     */
    @ClassRule
    public static final ServerFixture SERVER = new ServerFixture();

    private Application app;

    @Before
    public void setUp() {
        // The seeded database must load before each test; a false result fails here instead of
        // later on a missing row.
        app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID, which the session and appointment calls send
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e1f0b7d2468");
        assertTrue(A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(app, "1001"));
    }

    @Test
    public void dayListStarsSessionsAndSyncKeepsRegisteredOnesOnTheItinerary() throws Exception {
        // Contact 1001 must be set before the sync, because the itinerary it pushes is keyed by
        // that contact.
        CFunctions.setConfig(app, "ContactID", "1001");
        CFunctions.syncLocalData(app); // Ada is registered for the keynote (701)
        // setup() runs create, start and resume, so the day fragments exist once it returns.
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class,
                LaunchUtils.launchScreenFromName("Schedule", 3, "Schedule", null, app)).setup().get();
        fragment(schedule, SessionListFragment.class);
        SessionListFragment day = null;
        // The schedule holds one SessionListFragment per day; this picks the one for date ID 1
        // (the last match if there are several, and null if there is none).
        for (Fragment f : schedule.getSupportFragmentManager().getFragments()) {
            if (f instanceof SessionListFragment && Integer.valueOf(1).equals(((SessionListFragment) f).getSessionDateID())) {
                day = (SessionListFragment) f;
            }
        }
        // A final copy is needed so the lambda can capture it.
        final SessionListFragment firstDay = day;
        // The list fills after setup, so the test waits for all three sessions of day 1.
        waitFor(() -> count(firstDay) == 3);
        // Row 0 is the keynote, 701, which the first sync marked as registered.
        View keynote = row(day, 0);
        assertEquals(View.VISIBLE, keynote.findViewById(R.id.isRegisteredIcon).getVisibility());
        assertEquals("Room 1", ((TextView) row(day, 1).findViewById(R.id.session_list_item_roomNumber)).getText().toString());
        CheckBox keynoteStar = (CheckBox) keynote.findViewById(R.id.chkItinerary);
        // The star starts checked because a registered session is put on the itinerary.
        assertTrue(keynoteStar.isChecked());
        keynoteStar.performClick(); // off the itinerary
        ((CheckBox) row(day, 1).findViewById(R.id.chkItinerary)).performClick(); // 702 on
        // Each star click writes straight to IsFavoriteOnDevice.
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 701"));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 702"));

        // The second sync sends only 702 to the server, yet 701 comes back locally because it is
        // registered.
        CFunctions.syncLocalData(app);
        assertEquals(Set.of("702"), SERVER.server().expo.itineraries.get(1001L));
        // a registered session comes back on the itinerary
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 701"));

        // Tapping row 1 opens the detail screen with that row's session id, 702.
        day.getListView().performItemClick(row(day, 1), 1, 1);
        Intent detail = shadowOf(schedule).getNextStartedActivity();
        assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(702, detail.getIntExtra("sessionid", 0));

        // opened with a keyword (a sessions link), the day lists only its matches, also back from a session
        ActivityController<ScheduleActivity> linked = Robolectric.buildActivity(ScheduleActivity.class,
                LaunchUtils.launchScreenFromName("Schedule", 3, "Schedule", null, app).putExtra("keyword", "Room 1")).setup();
        // The same day fragment is located again, this time in the activity that was opened with a
        // keyword.
        fragment(linked.get(), SessionListFragment.class);
        SessionListFragment matches = null;
        for (Fragment f : linked.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SessionListFragment && Integer.valueOf(1).equals(((SessionListFragment) f).getSessionDateID())) {
                matches = (SessionListFragment) f;
            }
        }
        final SessionListFragment firstDayMatches = matches;
        // The test waits for any rows, then requires exactly one, since "Room 1" matches only 702
        // on day 1.
        waitFor(() -> count(firstDayMatches) > 0);
        assertEquals(1, count(matches));
        // A pause and resume stands in for returning from a session; the filter must survive, so
        // the day does not fall back to all three rows.
        linked.pause().resume();
        assertEquals(1, count(matches));
        assertEquals(702, ((Session) matches.getListAdapter().getItem(0)).SessionID().intValue());
    }

    @Test
    public void sessionDetailStarsCalendarsNotesRatesAndAsks() throws Exception {
        // The detail screen is opened directly by session id.
        SessionDetailActivity detail = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(app, SessionDetailActivity.class).putExtra("sessionid", 701)).setup().get();
        assertEquals("Opening Keynote: Ports of 2040", text(detail, R.id.session_title));
        // The first click stars 701 and the second click, after the idle, unstars it.
        detail.findViewById(R.id.fab_session_fav).performClick();
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 701"));
        shadowOf(Looper.getMainLooper()).idle(); // Butterknife takes one click per frame
        detail.findViewById(R.id.fab_session_fav).performClick();
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 701"));

        shadowOf(Looper.getMainLooper()).idle();
        // The calendar action sends ACTION_EDIT with the title and a "Room: " location, and it
        // also puts the session back on the itinerary (flag 0 before, 1 after).
        detail.findViewById(R.id.calendar_sv).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Opening Keynote: Ports of 2040", calendar.getStringExtra("title"));
        assertEquals("Room: Main Stage", calendar.getStringExtra("eventLocation"));
        java.util.Calendar begin = java.util.Calendar.getInstance();
        begin.setTimeInMillis(calendar.getLongExtra("beginTime", 0));
        // Calendar MONTH is zero-based, so 5 is June: 8 June 2027 at 9:30.
        assertEquals(List.of(2027, 5, 8, 9, 30), List.of(begin.get(java.util.Calendar.YEAR), begin.get(java.util.Calendar.MONTH),
                begin.get(java.util.Calendar.DAY_OF_MONTH), begin.get(java.util.Calendar.HOUR_OF_DAY), begin.get(java.util.Calendar.MINUTE)));
        // The end time is one hour after the begin time: 3,600,000 ms.
        assertEquals(3600000, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 701"));

        shadowOf(Looper.getMainLooper()).idle();
        // Saving the notes dialog stores its text in Session.SavedNote.
        detail.findViewById(R.id.notes_sv).performClick();
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) notes.findViewById(R.id.note_dialog_text)).setText("Ask about sea-level margins");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ask about sea-level margins", string("SELECT SavedNote FROM Session WHERE SessionID = 701"));

        shadowOf(Looper.getMainLooper()).idle();
        // Rating opens ContentPageActivity; in the URL the title is form-encoded, with spaces as
        // '+' and ':' as %3A.
        detail.findViewById(R.id.rate_this_session).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContentPageActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("http://www.a2z.example/RateThisSession?sessionid=701&title=Opening+Keynote%3A+Ports+of+2040",
                rate.getStringExtra("ContentUrl"));
        shadowOf(Looper.getMainLooper()).idle();
        // The Q&A link carries the attendee type, event 1001, the session id and the app id.
        detail.findViewById(R.id.session_qna).performClick();
        assertEquals("http://www.a2z.example/SessionQA?type=Attendee&eventid=1001&sessionid=701&appid=5f1c2a9e-3b7d-4c61-9a0e-2d8b6f4e1a01",
                shadowOf(detail).getNextStartedActivity().getStringExtra("ContentUrl"));

        // the panel has neither Q&A nor a room on a plan
        SessionDetailActivity panel = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(app, SessionDetailActivity.class).putExtra("sessionid", 705)).setup().get();
        assertEquals(View.GONE, panel.findViewById(R.id.session_qna).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.map_it_sv).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rate_this_session).getVisibility());
    }

    @Test
    public void keywordLinkOpensTheSearchWhichGroupsResultsByDate() throws Exception {
        // An intent with a keyword and no sessionid makes the detail screen forward to
        // SessionSearchActivity.
        SessionDetailActivity link = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(app, SessionDetailActivity.class).putExtra("keyword", "Room 1")).setup().get();
        Intent searchIntent = shadowOf(link).getNextStartedActivity();
        assertEquals(SessionSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The search screen is built from the forwarded intent, so it receives the same keyword.
        SessionSearchActivity search = Robolectric.buildActivity(SessionSearchActivity.class, searchIntent).setup().get();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.session_search_recyclerview);
        // Four rows means two date headers and one session under each; rows() marks headers with
        // "# ".
        waitFor(() -> rows(results).size() == 4);
        assertEquals(List.of("# Tuesday, 8 June 2027", "Precast Solutions for Quay Walls",
                "# Wednesday, 9 June 2027", "Dredging and the Environment"), rows(results));

        ((CheckBox) results.getChildAt(3).findViewById(R.id.chkItinerary)).performClick();
        // Child 3 is the Dredging row (704), and its star puts 704 on the itinerary.
        assertEquals(1, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 704"));
        // Child 1 is Precast (702), and tapping it opens 702's detail.
        results.getChildAt(1).performClick();
        assertEquals(702, shadowOf(search).getNextStartedActivity().getIntExtra("sessionid", 0));

        // a link from outside the app carries the keyword in its address and no extras
        SessionDetailActivity bare = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("a2z://BaseMultiEvent/session?keyword=Room%201"))).create().get();
        // This link is only created, not resumed; the keyword is taken from the query, with %20
        // decoded to a space, and forwarded.
        assertEquals("Room 1", shadowOf(bare).getNextStartedActivity().getStringExtra("keyword"));

        // The query box is the action view of the toolbar's search item.
        SearchView box = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar_actionbar)).getMenu()
                .findItem(R.id.menu_session_search).getActionView();
        // The query is not submitted, so filtering must follow the text alone; no match shows the
        // no_sessions_found text and no rows.
        box.setQuery("tidal energy", false);
        String none = app.getString(R.string.no_sessions_found);
        // hasText searches the whole decor view, because the empty message is not a row of the
        // recycler.
        waitFor(() -> hasText(search.getWindow().getDecorView(), none));
        assertEquals(0, rows(results).size());

        // a row reused for a session without an id leaves the itinerary of the session it showed alone
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase().execSQL("UPDATE Session SET SessionID = 0 WHERE SessionID = 702");
        // After 702's id is set to 0, the same search still returns four rows.
        box.setQuery("Room 1", false);
        waitFor(() -> rows(results).size() == 4);
        CheckBox dredging = (CheckBox) results.getChildAt(3).findViewById(R.id.chkItinerary);
        // This click takes 704 off the itinerary.
        dredging.performClick();
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 704"));
        // Child 3's holder is rebound to position 1, the session whose id is now 0; a later click
        // on the old checkbox must leave 704 at 0.
        RecyclerView.ViewHolder reused = results.getChildViewHolder(results.getChildAt(3));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) results.getAdapter()).onBindViewHolder(reused, 1);
        dredging.performClick();
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 704"));
    }

    @Test
    public void speakerSearchNarrowsTheListAndOpensTheProfile() throws Exception {
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<SpeakerListActivity> speakerScreen = Robolectric.buildActivity(SpeakerListActivity.class,
                LaunchUtils.launchScreenFromName("Speakers", 5, "Speakers", null, app)).setup();
        SpeakerListActivity speakers = speakerScreen.get();
        ListFragment list = fragment(speakers, SpeakerListFragment.class);
        // The seeded event has four speakers.
        waitFor(() -> count(list) == 4);
        MenuItem searchItem = ((Toolbar) speakers.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.searchActionView);
        // The item must be expanded before its action view holds the search EditText.
        searchItem.expandActionView();
        EditText box = (EditText) searchItem.getActionView().findViewById(R.id.search_bar_text);
        box.setText("zebra");
        // Advancing the looper 800 ms runs the work posted after the text change; "zebra" matches
        // nothing, which gives a toast and an empty list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(list));

        // The apostrophe is doubled for SQL; a search text containing an apostrophe must still
        // find the one speaker.
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE SessionSpeaker SET Company = 'Okafor''s Port Works' WHERE SpeakerID = 801");
        box.setText("okafor's");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, count(list));
        ListView listView = list.getListView();
        // A freshly built row is clicked, and the profile intent it starts (speaker 801) is kept
        // for later.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent profileIntent = shadowOf(speakers).getNextStartedActivity();
        assertEquals(801, profileIntent.getIntExtra("speakerid", 0));
        // a second search with as many hits shows its own speaker, and a tap opens that one
        box.setText("lindqvist");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // With a single hit again, row 0 must show the new speaker and a tap must open 802, not
        // the earlier 801.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Tom Lindqvist", ((TextView) row.findViewById(R.id.speaker_name)).getText().toString().trim());
        listView.performItemClick(row, 0, 0);
        assertEquals(802, shadowOf(speakers).getNextStartedActivity().getIntExtra("speakerid", 0));
        // back on the list after the data changed, a tap opens the speaker the row shows
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE SessionSpeaker SET Company = 'Lindqvist Marine' WHERE SpeakerID = 803");
        // After speaker 803 also matches, a resume refreshes the list to two hits, and row 1 opens
        // 803.
        speakerScreen.pause().resume();
        assertEquals(2, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        assertEquals(803, shadowOf(speakers).getNextStartedActivity().getIntExtra("speakerid", 0));

        // The profile is built from the intent saved from the first search.
        SpeakerProfileActivity profile = Robolectric.buildActivity(SpeakerProfileActivity.class, profileIntent).setup().get();
        assertEquals("Mara Okafor", ((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString().trim());
        WebView body = (WebView) profile.findViewById(R.id.speaker_detail_body);
        // The biography HTML is loaded with loadDataWithBaseURL, and the last call carries exactly
        // this markup.
        assertEquals("<p>Dr. Mara Okafor leads port planning.</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
        // a tapped link in the profile: one to her panel, one to a web page
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "event1001://session/sessionid/705");
        assertEquals(705, shadowOf(profile).getNextStartedActivity().getIntExtra("sessionid", 0));
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.a2z.example/speakers/okafor");
        assertEquals("http://www.a2z.example/speakers/okafor", shadowOf(profile).getNextStartedActivity().getStringExtra("ContentUrl"));

        // an event without speakers says so and shows an empty list
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase().execSQL("DELETE FROM SessionSpeaker");
        // Toasts are reset so that the toast checked next comes from the new screen.
        ShadowToast.reset();
        ListFragment none = fragment(Robolectric.buildActivity(SpeakerListActivity.class,
                LaunchUtils.launchScreenFromName("Speakers", 5, "Speakers", null, app)).setup().get(), SpeakerListFragment.class);
        // With no speakers the list still gets an adapter, and a toast says there are none.
        assertNotNull(none.getListAdapter());
        assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plannerMeetingIsCreatedEditedAndDeletedOnTheServer() throws Exception {
        // The contact id and name must be set before the planner saves or syncs meetings.
        CFunctions.setConfig(app, "ContactID", "1001");
        CFunctions.setConfig(app, "contact_name", "Ada Lovelace");
        SERVER.server().expo.appointments.remove("1001/1001"); // the server outlives each test
        PlannerActivity planner = Robolectric.buildActivity(PlannerActivity.class,
                LaunchUtils.launchScreenFromName("Planner", 7, "My Planner", null, app)).setup().get();
        ViewPager pager = (ViewPager) planner.findViewById(R.id.view_pager);
        // The planner has two tabs, exhibitors and itinerary, in that order.
        assertEquals(List.of("My Exhibitors", "My Itinerary"),
                List.of(pager.getAdapter().getPageTitle(0).toString(), pager.getAdapter().getPageTitle(1).toString()));
        ListFragment itinerary = fragment(planner, ItineraryListFragment.class);

        // The add button opens the meeting dialog; meetingDialog idles before reading it.
        planner.findViewById(R.id.fabAddMeeting).performClick();
        android.support.v7.app.AlertDialog dialog = meetingDialog();
        ((EditText) dialog.findViewById(R.id.meetingTitle)).setText("Quay site visit");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Collects the server's stored appointment objects; later waits read the title and status
        // from the first one.
        List<JsonObject> onServer = new ArrayList<>();
        waitFor(() -> SERVER.server().expo.appointments.containsKey("1001/1001") && count(itinerary) == 1);
        onServer.addAll(SERVER.server().expo.appointments.get("1001/1001"));
        assertEquals("Quay site visit", onServer.get(0).get("Title").getAsString());
        // The server keeps the start as text in the form year/month/day h:mm:ss with AM/PM.
        assertEquals("2027/06/08 9:00:00 AM", onServer.get(0).get("StartTime").getAsString());
        assertEquals("Quay site visit", ((TextView) row(itinerary, 0).findViewById(R.id.itinerary_item_title)).getText().toString());

        // Tapping the itinerary row reopens the dialog to edit the existing meeting.
        itinerary.getListView().performItemClick(row(itinerary, 0), 0, 0);
        dialog = meetingDialog();
        ((EditText) dialog.findViewById(R.id.meetingTitle)).setText("Quay site visit with Tom");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> onServer.get(0).get("Title").getAsString().equals("Quay site visit with Tom"));
        // The local appointment must also carry the new title, and the server still holds one
        // entry, so the edit did not add a meeting.
        waitFor(() -> "Quay site visit with Tom".equals(Appointment.getAllAppointments().get(0).getTitle()));
        assertEquals(1, SERVER.server().expo.appointments.get("1001/1001").size());

        // Opening the dialog again and pressing delete empties the local list and the itinerary;
        // the server entry stays, with Status 3.
        itinerary.getListView().performItemClick(row(itinerary, 0), 0, 0);
        meetingDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.meetingDialogDelete).performClick();
        waitFor(() -> Appointment.getAllAppointments().isEmpty() && count(itinerary) == 0);
        assertEquals(3, onServer.get(0).get("Status").getAsInt());
    }

    @Test
    public void plannerSendsMeetingsMadeOfflineAndBringsTheExhibitorsOnes() throws Exception {
        CFunctions.setConfig(app, "ContactID", "1001");
        // A meeting that an exhibitor booked for contact 1001, already stored on the server with
        // Status 1.
        JsonObject booked = new JsonObject(); // an exhibitor booked Ada on the event site
        booked.addProperty("ID", 77);
        booked.addProperty("TableType", "Appointment");
        booked.addProperty("Date", "2027/06/09");
        booked.addProperty("StartTime", "2027/06/09 10:00:00 AM");
        booked.addProperty("EndTime", "2027/06/09 10:30:00 AM");
        booked.addProperty("Sender", "Coastal Survey Instruments");
        booked.addProperty("SenderID", 215);
        booked.addProperty("Recipient", "Ada Lovelace");
        booked.addProperty("RecipientID", 1001);
        booked.addProperty("Location", "Booth 215");
        booked.addProperty("Status", 1);
        // Appointments are keyed "1001/1001" on the server.
        SERVER.server().expo.appointments.put("1001/1001", new ArrayList<>(List.of(booked)));

        // The current network info is kept so it can be restored after the offline part.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the device offline.
        network.setActiveNetworkInfo(null);
        Intent open = LaunchUtils.launchScreenFromName("Planner", 7, "My Planner", null, app);
        PlannerActivity offline = Robolectric.buildActivity(PlannerActivity.class, open).setup().get();
        offline.findViewById(R.id.fabAddMeeting).performClick();
        // Saving with the dialog defaults while offline stores an unsynced local appointment and
        // leaves the server with only the booked one.
        meetingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Appointment.getAllAppointments().size() == 1);
        assertTrue(!Appointment.getAllAppointments().get(0).getSynced());
        assertEquals(1, SERVER.server().expo.appointments.get("1001/1001").size());

        // Back online, a freshly set-up planner syncs: the server gains the offline meeting as its
        // second entry, and every local appointment is marked synced.
        network.setActiveNetworkInfo(online);
        new Session(701).addToItinerary(); // the 9:30 keynote sits between the two meetings
        PlannerActivity planner = Robolectric.buildActivity(PlannerActivity.class, open).setup().get();
        ListFragment itinerary = fragment(planner, ItineraryListFragment.class);
        waitFor(() -> SERVER.server().expo.appointments.get("1001/1001").size() == 2 && count(itinerary) == 3
                && Appointment.getAllAppointments().stream().allMatch(Appointment::getSynced));
        // A meeting saved with the defaults is titled "Personal Appointment".
        assertEquals("Personal Appointment", SERVER.server().expo.appointments.get("1001/1001").get(1).get("Title").getAsString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) row(itinerary, i).findViewById(R.id.itinerary_item_title)).getText().toString());
        }
        // Rows are in time order: the 9:00 meeting and the 9:30 keynote on 8 June, then the 9 June
        // booking, which is titled by its sender.
        assertEquals(List.of("Personal Appointment", "Opening Keynote: Ports of 2040", "Coastal Survey Instruments"), titles);
        ((CheckBox) row(itinerary, 1).findViewById(R.id.itinerary_icon)).performClick();
        // The itinerary icon on the keynote row takes 701 off the itinerary.
        assertEquals(0, flag("SELECT IsFavoriteOnDevice FROM Session WHERE SessionID = 701"));

        // what the exhibitor booked can be read, not changed
        itinerary.getListView().performItemClick(row(itinerary, 2), 2, 2);
        // An exhibitor's booking opens read-only: the title field is disabled, and both the
        // negative button and delete are hidden.
        android.support.v7.app.AlertDialog dialog = meetingDialog();
        assertTrue(!dialog.findViewById(R.id.meetingTitle).isEnabled());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.meetingDialogDelete).getVisibility());
    }

    @Test
    public void myNotesListsAddsEditsDeletesAndMailsNotes() throws Exception {
        // Notes are seeded before the screen opens, so they are listed on first load.
        new Session(702).saveNote("Ask for the quay wall case studies");
        new Exhibitor(101).saveNote("Quote for 40 blocks");
        MyNotesActivity notes = Robolectric.buildActivity(MyNotesActivity.class,
                LaunchUtils.launchScreenFromName("MyNotes", 8, "My Notes", null, app)).setup().get();
        ListView list = (ListView) notes.findViewById(R.id.list);
        // The list holds three headings and two notes: the session note, the exhibitor note, and
        // no personal notes yet.
        assertEquals(5, list.getAdapter().getCount()); // three headings, two notes

        notes.findViewById(R.id.fabAddNote).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.note_dialog_text)).setText("Untitled thoughts");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // no title: not kept
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 5 because a note without a title is not saved.
        assertEquals(5, list.getAdapter().getCount());
        // A titled note adds a row (6), and it is the first personal note returned.
        addNote(notes, "Follow up", "Call the dredging panel");
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Follow up", PersonalNote.getAllPersonalNotes().get(0).getTitle());

        // clearing the session note deletes it; the exhibitor note is edited
        editNote(notes, list, 1, "");
        // Position 1 is the session note; saving it empty clears SavedNote and drops its row, back
        // to 5.
        assertEquals("", string("SELECT SavedNote FROM Session WHERE SessionID = 702"));
        assertEquals(5, list.getAdapter().getCount());
        // With the session note gone, the layout is header 0, header 1, exhibitor note 2, header
        // 3, personal note 4, so position 2 is the exhibitor note.
        editNote(notes, list, 2, "Quote for 60 blocks");
        assertEquals("Quote for 60 blocks", string("SELECT SavedNote FROM Booth WHERE BoothID = 101"));

        // The mail item is found by title; if none matches, mail stays null.
        Toolbar toolbar = (Toolbar) notes.findViewById(R.id.toolbar_actionbar);
        MenuItem mail = null;
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            if ("Email all notes".equals(String.valueOf(toolbar.getMenu().getItem(i).getTitle()))) {
                mail = toolbar.getMenu().getItem(i);
            }
        }
        // Mailing sends ACTION_SEND with every note in the body; the session whose note was
        // cleared no longer appears.
        notes.onOptionsItemSelected(mail);
        Intent send = shadowOf(notes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Anchor Concrete Systems\nBooth: 101\nQuote for 60 blocks\n"));
        assertTrue(body, body.contains("Follow up\n"));
        assertTrue(body, body.contains("Call the dredging panel"));
        assertTrue(body, !body.contains("Precast Solutions for Quay Walls"));

        // clearing the personal note's title and text deletes it, from the mail too
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // Position 4 is the personal note; clearing both its fields deletes it, leaving 4 rows and
        // removing it from the mail.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.note_dialog_title)).setText("");
        ((EditText) edit.findViewById(R.id.note_dialog_text)).setText("");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());
        notes.onOptionsItemSelected(mail);
        body = shadowOf(notes).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, !body.contains("Follow up") && body.contains("Quote for 60 blocks"));

        // a title with a slash and the file-name separator is kept, in the notes folder
        addNote(notes, "Piles 3/4____phase 2", "Check the driving records");
        // The stored title shows the slash replaced by '_' while the run of four underscores is
        // kept.
        List<String> titles = new ArrayList<>();
        for (PersonalNote note : PersonalNote.getAllPersonalNotes()) {
            titles.add(note.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Piles 3_4____phase 2"));
    }

    /**
     * Opens the add dialog, fills the title and text, confirms, and idles so the list has updated
     * before the caller checks it.
     */
    private static void addNote(MyNotesActivity notes, String title, String text) {
        notes.findViewById(R.id.fabAddNote).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.note_dialog_title)).setText(title);
        ((EditText) add.findViewById(R.id.note_dialog_text)).setText(text);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a freshly built row at the given position, replaces only the note text (the title is
     * kept), confirms and idles.
     */
    private static void editNote(MyNotesActivity notes, ListView list, int position, String text) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.note_dialog_text)).setText(text);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that the dialog posted by the click exists, then takes the latest dialog as a
     * support AlertDialog.
     */
    private static android.support.v7.app.AlertDialog meetingDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A null convertView builds a fresh row from current data, not the view attached on screen.
     */
    private static View row(ListFragment fragment, int position) {
        ListView listView = fragment.getListView();
        return listView.getAdapter().getView(position, null, listView);
    }

    /** The rows a recycler view shows: section headers as "# title", sessions by title. */
    private static List<String> rows(RecyclerView view) {
        // Only children currently laid out are read; a child with section_text counts as a header,
        // and any other child must have a session title.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView header = (TextView) view.getChildAt(i).findViewById(R.id.section_text);
            rows.add(header != null ? "# " + header.getText()
                    : ((TextView) view.getChildAt(i).findViewById(R.id.session_list_item_title)).getText().toString());
        }
        return rows;
    }

    /**
     * Depth-first search of the tree; isShown keeps hidden or off-screen text from matching.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the first column as an int; with no row, string returns null and parseInt throws
     * NumberFormatException.
     */
    private static int flag(String sql) {
        return Integer.parseInt(string(sql));
    }

    private static String string(String sql) {
        // Returns the first column of the first row, or null when the query returns no rows; the
        // cursor is closed either way.
        Cursor c = A2zApplication.getApp().getChirpEDataHandler(null).executeSql(sql);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

}
