/*
 * Checks the static readers of the data classes against the fixed rows of the bundled event 1001
 * database. These cover settings, exhibitors, booths, maps, products, press releases, navigation,
 * sessions, speakers, beacons and appointments. Before each test the database is copied in again
 * and the settings are loaded, so changes made in one test do not reach the next. Several tests
 * change rows through execSql, which opens a handler, runs one statement and closes the handler.
 * Three tests add 500 generated rows with the numbers() clause and check that queries over more
 * than 500 rows still list each item once.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data classes read the bundled event database, which the build makes from src/main/sql/events/1001.sql. */
@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

    /**
     * Runs before every test: the fresh copy wipes earlier inserts and updates, and loading the
     * settings afterward makes them come from that copy.
     */
    @Before
    public void installBundledEvent() throws Exception {
        DataHandler.copyDatabase("1001.sqlite");
        AppSettings.getAppSettings();
    }

    /**
     * A null event id targets the current event. Closing the handler after the statement leaves no
     * extra connection behind.
     */
    private static void execSql(String eventId, String sql) {
        DataHandler handler = A2zApplication.getApp().getChirpEDataHandler(eventId);
        handler.getMyDatabase().execSQL(sql);
        handler.close();
    }

    /** A WITH clause giving the numbers 1..n as n(i), for the SELECT that follows it. */
    private static String numbers(int n) {
        // For example, numbers(3) yields rows i = 1, 2, 3: the recursive part adds i + 1 until the
        // WHERE i < 3 test fails at i = 3.
        return " WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < " + n + ") ";
    }

    @Test
    public void settingsComeFromTheEventDatabase() {
        A2zApplication app = A2zApplication.getApp();
        AppSettings settings = AppSettings.get();
        assertEquals(app.getString(R.string.chirpe_event_ID), settings.getChirpeEventId());
        assertEquals(app.getString(R.string.event_ID), settings.getExternalEventId());
        assertEquals(app.getString(R.string.DBGUID), settings.getDbguid());
        // The numbers, flags and strings below are the rows stored in the bundled database's
        // settings.
        assertEquals(1000, settings.getSplashScreenDuration());
        assertTrue(settings.isAdEnabled());
        assertEquals(false, settings.isPrivateEvent());
        assertEquals(0xFF1565C0, settings.getThemeColor(app));
        assertEquals("Exh|Itin", settings.getPlannerScreen());
        assertEquals("http://services.a2z.example/ExpoService", settings.getA2zExpoServiceUrl());
        assertEquals("masthead", settings.getMastheadImage());
        // A setting that is not in the table reads as an empty string, not null.
        assertEquals("", AppSettings.getStringFromDB("NoSuchSetting"));
    }

    @Test
    public void exhibitorSideTables() {
        List<ExhibitorCategory> categories = ExhibitorCategory.getList();
        // Equipment comes first in the returned category order and is linked to 3 exhibitors.
        assertEquals("Equipment", categories.get(0).ProdCatName());
        assertEquals(3, categories.get(0).ExhibitorCount().intValue());

        assertEquals(2, Map.getList().size());
        // Booth 310 appears on map 2 only, so the list of map ids has one element.
        assertEquals(Arrays.asList(2), Map.getMapIdsByBoothId(310));
        assertEquals("Hall B", Map.getMapByMapId(2).Name());

        assertEquals(3, Booth.getList(1).size());
        // The point (700, 450) on map 1 falls inside booth 215's area.
        assertEquals(215, Booth.getBoothByCoord(1, 700f, 450f));

        List<MediaLibrary> videos = MediaLibrary.getListByBoothID(101, false);
        assertEquals(1, videos.size());
        assertEquals("Precasting a quay wall", videos.get(0).Title());

        // Ordered by the date column, press release 52 comes first.
        List<PressRelease> releases = PressRelease.getPressReleases(null, PressRelease.PRDATE_COLUMN_NAME);
        assertEquals(52, releases.get(0).getPRID());
        // The search word is matched against the title column and finds the one release for booth
        // 215.
        List<PressRelease> found = PressRelease.getPressReleases("DeepScan", PressRelease.PRTITLE_COLUMN_NAME);
        assertEquals(1, found.size());
        assertEquals(215, found.get(0).getBoothID());

        List<ShowSpecials> specials = ShowSpecials.getShowSpecials("GeoGrip", ShowSpecials.SSTITLE_COLUMN_NAME);
        assertEquals(1, specials.size());
        assertEquals("Evergreen Geotextiles", specials.get(0).getExhibitorName());

        List<ProductType> types = ProductType.getList();
        assertEquals(3, types.size());

        PublicMenu menu = PublicMenu.getPublicMenu("2");
        assertEquals("Getting Here", menu.getTitle());
        // Only menu URLs ending in ".pdf" are returned for download.
        assertEquals(Arrays.asList("http://www.a2z.example/docs/parking.pdf"), PublicMenu.getUrlsToDownload(".pdf"));
    }

    @Test
    public void aFloorPlanOfMoreThan500ObjectsListsEachOnce() {
        // Adds 500 floor plan objects on map 1 with booth ids 1001 to 1500. Together with the 3
        // bundled booths, the list should hold 503 entries. The HashSet of ids also has 503
        // entries only if no booth is listed twice.
        execSql(null, "INSERT INTO fpobject (boothid, mapid, clx, cly, crx, cry)" + numbers(500)
                + "SELECT 1000 + i, 1, 0, 0, 10, 10 FROM n");
        List<Booth> booths = Booth.getList(1);
        HashSet<Integer> ids = new HashSet<Integer>();
        for (Booth booth : booths) {
            ids.add(booth.BoothID());
        }
        assertEquals(503, booths.size());
        assertEquals(503, ids.size());
    }

    @Test
    public void moreThan500ProductsListEachOnce() {
        // Adds products 20001 to 20500, giving 4 + 500 = 504. None of them has a type, so type 32
        // still lists 2 products.
        execSql(null, "INSERT INTO Product (ProductID, ProductName1)" + numbers(500) + "SELECT 20000 + i, 'Item ' || i FROM n");
        assertEquals(504, Product.getList("").size());
        assertEquals(2, Product.getListByProductTypeId(32).size());
    }

    @Test
    public void moreThan500ProductTypeLinksListEachTypeOnce() {
        // All 500 new links point to the one type 34, so the distinct type list grows from 3 to 4,
        // not by 500.
        execSql(null, "INSERT INTO ProductType (ProductID, ProductTypeID, ProductTypeName)" + numbers(500)
                + "SELECT 20000 + i, 34, 'Piling' FROM n");
        assertEquals(4, ProductType.getList().size());
        assertEquals(1, ProductType.getList("Survey").size());
    }

    @Test
    public void productsKeepBoothLabelsWithLettersAndSkipUnnamedTypes() {
        // A booth label that holds letters must come back unchanged from both the name search and
        // the type listing.
        execSql(null, "UPDATE Product SET BoothLabels='A12' WHERE ProductID=9001");
        // Links product 9001 to a type with no name. The joined type string should still read only
        // the two named types, separated by ", ".
        execSql(null, "INSERT INTO ProductType (ProductID, ProductTypeID, ProductTypeName) VALUES (9001, 34, NULL)");
        assertEquals("A12", Product.getList("SeaCast").get(0).getBoothLabel());
        assertEquals("A12", Product.getListByProductTypeId(31).get(0).getBoothLabel());
        assertEquals("Precast Concrete, Erosion Control", Product.getProductTypes(9001));
    }

    @Test
    public void exhibitorsProductsAndTheExpoPlan() {
        // The bundled database has 5 exhibitors, with Anchor Concrete Systems first in the
        // returned order.
        List<Exhibitor> all = Exhibitor.getList("");
        assertEquals(5, all.size());
        assertEquals("Anchor Concrete Systems", all.get(0).ExhibitorName());
        assertEquals("Bolt & Beam Steel", new Exhibitor(102).ExhibitorName());
        assertEquals(3, new Exhibitor(101).UpgradeLevel().intValue());
        assertEquals(1, Exhibitor.getList("DeepScan").size());
        assertEquals(3, Exhibitor.getListByProductCategory(20, "").size());
        // Brands come back as one comma-joined string inside a single-element list.
        assertEquals(Arrays.asList("AnchorMix, SeaCast"), Exhibitor.getBrands(101));

        // Takes a comma-separated list of booth ids. After the call booth 215 is a favorite and
        // the expo plan has 2 entries.
        Exhibitor.addToExpoPlan("101,215");
        assertTrue(Exhibitor.isFavoriteOnDevice(215));
        assertEquals(2, Exhibitor.getExpoPlan().size());

        assertEquals(4, Product.getList("").size());
        assertEquals(2, Product.getListByBoothId(215).size());
        assertEquals(2, Product.getListByProductTypeId(32).size());
        Product block = Product.getById(9001);
        assertEquals("SeaCast Quay Block", block.getProductName());
        assertEquals("Anchor Concrete Systems", Product.getExhibitorName(block.getBoothId()));
        assertEquals("Precast Concrete, Erosion Control", Product.getProductTypes(9001));
        assertTrue(block.isFavorite());
    }

    @Test
    public void navigationStartsOnTheExhibitorList() {
        // The bundled database has 16 navigation rows. The default item id is 0 and its screen is
        // the exhibitor list.
        assertEquals(16, Navigation.getList().size());
        assertEquals("a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity", Navigation.getDefault());
        assertEquals(0, Navigation.getDefaultItemId());
        assertEquals("Floor Plans", Navigation.getNameforItem("Maps"));

        // a row without an icon, screen name or extra data takes none from the row before it
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE Navigation SET ImageName = NULL, AndroidScreenName = NULL, AdditionalInfo = NULL WHERE NavID = 2");
        // The test takes the second listed row to be NavID 2, the row just cleared.
        Navigation plans = Navigation.getList().get(1);
        assertEquals("Floor Plans", plans.Name());
        assertEquals("", plans.ImageName());
        // With no image name there is no resource, so the id reads 0.
        assertEquals(0, plans.imageResID());
        assertEquals("", plans.ScreenName());
        assertEquals("", plans.AdditionalInfo());

        // a default screen the app has no class for falls back to the exhibitor list
        A2zApplication.getApp().getChirpEDataHandler(null).getMyDatabase()
                .execSQL("UPDATE Navigation SET IsDefault = CASE WHEN AndroidScreenName = 'Beacons' THEN 1 ELSE 0 END");
        assertEquals("a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity",
                Navigation.getDefault(A2zApplication.getApp(), "Splash").getComponent().getClassName());
    }

    @Test
    public void deletingAMeetingLeavesTheOthersOfThatDay() {
        Exhibitor booth = new Exhibitor(101);
        // In the meeting array, index 1 is the title, 3 the date, and 4 and 5 the start and end
        // times. Both meetings fall on the same day.
        booth.addMeetingToExpoPlan(new String[]{"", "Quote", "", "2027/06/08", "10:00 AM", "10:30 AM", ""}, 1);
        booth.addMeetingToExpoPlan(new String[]{"", "Quote follow-up", "", "2027/06/08", "2:00 PM", "2:30 PM", ""}, 2);
        // Deletes by title and date. The query below expects exactly one meeting, the follow-up,
        // still stored in Session under SessionID 0.
        Exhibitor.DeleteMeeting(new String[]{"Quote", "2027/06/08"});
        DataHandler handler = A2zApplication.getApp().getChirpEDataHandler(null);
        android.database.Cursor left = handler.executeSql("SELECT Title FROM Session WHERE SessionID = 0");
        assertTrue(left.moveToFirst());
        assertEquals("Quote follow-up", left.getString(0));
        assertEquals(1, left.getCount());
        left.close();
        handler.close();
    }

    @Test
    public void sessionSideTables() {
        List<SessionDate> dates = SessionDate.getList();
        assertEquals(2, dates.size());
        // Session dates are read with a formatted name and a count of the sessions held that day.
        assertEquals("Tuesday, 8 June 2027", dates.get(0).Name());
        assertEquals(3, dates.get(0).SessionCount().intValue());

        List<Track> tracks = Track.getList();
        assertEquals(3, tracks.size());
        assertEquals("Construction", tracks.get(0).Name());
        assertEquals(2, tracks.get(0).SessionCount().intValue());
        assertEquals("Technology", Track.getTrack(42).Name());
        // An unknown track id gives null, not an empty track.
        assertNull(Track.getTrack(99));

        List<Speaker> speakers = Speaker.getList("");
        assertEquals(4, speakers.size());
        assertEquals("Okafor", speakers.get(1).LastName());
        assertEquals(2, speakers.get(1).SessionCount().intValue());
        assertEquals(2, Speaker.getListBySession(705).size());
        assertEquals("Harbour Authority", new Speaker(801).Company());

        assertEquals(5, Session.getList("").size());
        assertEquals("Precast Solutions for Quay Walls", new Session(702).Title());
        assertEquals(2, Session.getListByTrack("", 41).size());
        assertEquals(2, Session.getListBySessionDate("", 2).size());
        assertEquals(2, Session.getListBySpeaker(801).size());
        // The session id is passed as a string, and the itinerary then starts with session 703.
        Session.addToItinerary("703");
        assertEquals(703, Session.getItinerary().get(0).SessionID().intValue());

        List<Handout> handouts = Handout.getListBySession(702);
        assertEquals(1, handouts.size());
        assertEquals(802, handouts.get(0).getSpeakerId());
    }

    @Test
    public void beaconMessagesAreFoundByRegionAndId() {
        String uuid = "b9407f30-f5f8-466e-aff9-25556b57fe6d";
        // A null event id means the current event, which has one beacon region.
        assertEquals(1, BeaconMessage.getBeaconRegionsFromDB(null).size());
        // The id string is passed in upper case and still matches. With 9 as the last argument
        // instead of 2, no message is found.
        BeaconMessage nearBooth = BeaconMessage.getBeaconMessage(null, uuid.toUpperCase(), 100, 2);
        assertEquals(92, nearBooth.getMessageID());
        assertEquals(215, nearBooth.getBoothID());
        assertEquals(3, nearBooth.getMaxLimit());
        assertEquals("Exhibitors", nearBooth.getAndroidScreenName());
        assertNull(BeaconMessage.getBeaconMessage(null, uuid, 100, 9));
        assertEquals("Welcome", BeaconMessage.getBeaconMessage(null, 91).getNotificationTitle());
        assertEquals(2, BeaconMessage.getBeaconMessage(null, new int[]{91, 92}).size());

        // A message can be shown before it is logged but not right after it is logged.
        assertTrue(BeaconMessageLog.canShowMessage(null, nearBooth));
        BeaconMessageLog.addToMessageLog(null, nearBooth);
        assertFalse(BeaconMessageLog.canShowMessage(null, nearBooth));
        assertEquals(92, BeaconMessageLog.getAll(null).get(0).getmBeaconMessage().getMessageID());
    }

    @Test
    public void beaconLogEntriesResolveInTheirOwnEvent() throws Exception {
        A2zApplication app = A2zApplication.getApp();
        File databases = new File(app.getFilesDir(), "databases");
        // Creates event 1002 as a copy of 1001 with no beacon messages. The log entry is added
        // under 1001, and the current event is then switched to 1002.
        Files.copy(new File(databases, "1001.sqlite").toPath(), new File(databases, "1002.sqlite").toPath());
        execSql("1002", "DELETE FROM BeaconMessage");
        BeaconMessageLog.addToMessageLog("1001", BeaconMessage.getBeaconMessage("1001", 92));
        CFunctions.setConfig(app, "currentEventID", "1002");

        // The log for 1001 must still resolve message 92, although the current event 1002 no
        // longer has it.
        assertEquals(92, BeaconMessageLog.getAll("1001").get(0).getmBeaconMessage().getMessageID());
    }

    @Test
    public void aSpeakerSearchLetsTheDatabaseClose() throws Exception {
        DataHandler.copyDatabase("1001.sqlite"); // the search opens a fresh connection
        assertEquals(1, Speaker.getList("Okafor").size());
        DataHandler last = A2zApplication.getApp().getChirpEDataHandler(null);
        SQLiteDatabase db = last.getMyDatabase();
        // Closing the last handler should close the database itself, which only happens if the
        // speaker search left no connection open.
        last.close();
        assertFalse(db.isOpen());
    }

    @Test
    public void appointmentsAreStoredAndUpdatedByServerIdAndType() {
        // The server id is 44 and the table type is MobileAppointment; together they identify the
        // appointment on the update below.
        Appointment meeting = new Appointment().withID(44).withTitle("Quay blocks").withDate("06/08/2027")
                .withStartTime("2027/06/08 11:00:00 AM").withEndTime("2027/06/08 11:30:00 AM").withSenderID(7)
                .withRecipientID(101).withRecipient("Anchor Concrete Systems (101)").withSenderType("A")
                .withRecipientType("E").withStatus(0).withTableType("MobileAppointment");
        // The second call passes the opposite flags with a changed title. It should update the
        // same row, leaving one appointment with the new title and both synced and local set.
        assertTrue(Appointment.updateOrInsertAppointment(meeting, false, true));
        assertTrue(Appointment.updateOrInsertAppointment(meeting.withTitle("Quay blocks and piles"), true, false));

        List<Appointment> all = Appointment.getAllAppointments();
        assertEquals(1, all.size());
        assertEquals("Quay blocks and piles", all.get(0).getTitle());
        assertTrue(all.get(0).getSynced());
        assertTrue(all.get(0).getLocal());
        assertEquals(101, all.get(0).getRecipientID());

        assertNotNull(Appointment.getAppointment(44, "MobileAppointment"));
        // The same server id under a different table type is not found.
        assertNull(Appointment.getAppointment(44, "MyAppointment"));
        // Deleting by the local _id removes 1 row and empties the table.
        assertEquals(1, Appointment.deleteAppointment(all.get(0).get_id()));
        assertEquals(0, Appointment.getAllAppointments().size());
    }
}
