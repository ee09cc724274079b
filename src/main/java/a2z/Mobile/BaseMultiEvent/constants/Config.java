/*
 * Holds fixed lookup tables for the navigation menu: icon keys to Font Awesome icons, menu class
 * names to fully qualified activity class names, and the reverse of that second table. Each table
 * is filled once in the static initializer into a HashMap and then published through
 * Collections.unmodifiableMap. Callers can read the tables, but any put or remove throws
 * UnsupportedOperationException. Lookups are exact string matches, and get returns null for a key
 * that is not listed. The two class-name tables are kept in step by hand, so a new screen needs an
 * entry in both for its name and class name to map back and forth.
 */
package a2z.Mobile.BaseMultiEvent.constants;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Config {

    //////////////////////////////////////////////////////////////
    ////////           Navigation Icons           ////////////////
    /////////////////////////////////////////////////////////////
    public static final Map<String, Icon> FONT_AWESOME_NAVIGATION_MAP;

    //////////////////////////////////////////////////////////////
    ////////           Animation Constants           ////////////////
    /////////////////////////////////////////////////////////////

    public static final long HEADER_HIDE_ANIM_DURATION = 300;

    //////////////////////////////////////////////////////////////
    ////////           Class Names Maps           ////////////////
    /////////////////////////////////////////////////////////////

    /**
     * Mapping between class_names used in native menu object and its
     * corresponding activity fully qualified class name.
     */
    public static final Map<String, String> FULL_CLASS_NAME_MAP;

    /**
     * Mapping between activity fully qualified class name and class_name used
     * in native menu object.
     */
    public static final Map<String, String> CLASS_TO_NAME_MAP;

    static {
        // Several keys may share one icon; for example, buzz_icon and networking_icon_5 both map
        // to fa_comments_o.
        Map<String, Icon> navigationMapTemp = new HashMap<String, Icon>();
        navigationMapTemp.put("home_icon", FontAwesomeIcons.fa_home);
        navigationMapTemp.put("exhibitors_icon", FontAwesomeIcons.fa_tags);
        navigationMapTemp.put("maps_icon", FontAwesomeIcons.fa_map_marker);
        navigationMapTemp.put("products_icon", FontAwesomeIcons.fa_cubes);
        navigationMapTemp.put("planner_icon", FontAwesomeIcons.fa_clock_o);
        navigationMapTemp.put("schedule_icon", FontAwesomeIcons.fa_calendar);
        navigationMapTemp.put("speakers_icon", FontAwesomeIcons.fa_users);
        navigationMapTemp.put("tracks_icon", FontAwesomeIcons.fa_sliders);
        navigationMapTemp.put("login_icon", FontAwesomeIcons.fa_lock);
        navigationMapTemp.put("mynotes_icon", FontAwesomeIcons.fa_pencil);
        navigationMapTemp.put("buzz_icon", FontAwesomeIcons.fa_comments_o);
        navigationMapTemp.put("twitter_icon", FontAwesomeIcons.fa_twitter);
        navigationMapTemp.put("facebook_icon", FontAwesomeIcons.fa_facebook);
        navigationMapTemp.put("sessionqa_icon", FontAwesomeIcons.fa_bullhorn);
        navigationMapTemp.put("content_icon_11", FontAwesomeIcons.fa_linkedin);
        navigationMapTemp.put("networking_icon_5",
                FontAwesomeIcons.fa_comments_o);
        navigationMapTemp.put("content_icon_15", FontAwesomeIcons.fa_life_ring);
        navigationMapTemp
                .put("newproducts_icon", FontAwesomeIcons.fa_certificate);
        // Keys must match exactly, so this hyphenated key is distinct from any underscore
        // spelling.
        navigationMapTemp.put("content-icon", FontAwesomeIcons.fa_building_o);
        navigationMapTemp.put("scanner_icon", FontAwesomeIcons.fa_qrcode);
        // Default icon for Personalized Native Page
        navigationMapTemp
                .put("personalized_icon", FontAwesomeIcons.fa_compass);
        // The temporary map is referenced nowhere else, so this read-only wrapper is the only way
        // to reach the entries.
        FONT_AWESOME_NAVIGATION_MAP = Collections.unmodifiableMap(navigationMapTemp);

        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("QRReader", "a2z.Mobile.BaseMultiEvent.qrscanner.QRScannerActivity");
        tempMap.put("Twitter", "a2z.Mobile.BaseMultiEvent.TwitterFeedActivity");
        tempMap.put("Tracks", "a2z.Mobile.BaseMultiEvent.schedule.TrackListActivity");
        tempMap.put("MyNotes", "a2z.Mobile.BaseMultiEvent.MyNotesActivity");
        tempMap.put("WalkingMap", "a2z.Mobile.BaseMultiEvent.WalkingMapActivity");
        tempMap.put("Content", "a2z.Mobile.BaseMultiEvent.web.ContentPageActivity");
        tempMap.put("Schedule", "a2z.Mobile.BaseMultiEvent.schedule.ScheduleActivity");
        tempMap.put("Exhibitors", "a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity");
        tempMap.put("Buzz", "a2z.Mobile.BaseMultiEvent.BuzzListActivity");
        tempMap.put("Speakers", "a2z.Mobile.BaseMultiEvent.speakers.SpeakerListActivity");
        tempMap.put("Planner", "a2z.Mobile.BaseMultiEvent.planner.PlannerActivity");
        tempMap.put("Products", "a2z.Mobile.BaseMultiEvent.products.ProductsListActivity");
        tempMap.put("Login", "a2z.Mobile.BaseMultiEvent.LoginActivity");
        tempMap.put("Networking", "a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity");
        tempMap.put("LiveFeed", "a2z.Mobile.BaseMultiEvent.activities.MainActivity");
        tempMap.put("VideoGallery", "a2z.Mobile.BaseMultiEvent.VideoGalleryActivity");
        // Two spellings lead to the same activity, but the reverse map holds only "EventInfo". So
        // FULL_CLASS_NAME_MAP.get("Event Info") followed by CLASS_TO_NAME_MAP.get on that result
        // gives "EventInfo".
        tempMap.put("Event Info", "a2z.Mobile.BaseMultiEvent.EventInfoActivity");
        tempMap.put("EventInfo", "a2z.Mobile.BaseMultiEvent.EventInfoActivity");
        tempMap.put("Leaderboard", "a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity");
        // Repeats an earlier key with the same value; HashMap keeps a single entry, so the map's
        // contents are unchanged.
        tempMap.put("Networking", "a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity");
        tempMap.put("NativeContentPage", "a2z.Mobile.BaseMultiEvent.activities.NativeContentPage");
        FULL_CLASS_NAME_MAP = Collections.unmodifiableMap(tempMap);


        // The variable now points to a fresh map; the forward table still wraps its own HashMap,
        // so it is unaffected.
        tempMap = new HashMap<String, String>();
        tempMap.put("a2z.Mobile.BaseMultiEvent.qrscanner.QRScannerActivity", "QRReader");
        tempMap.put("a2z.Mobile.BaseMultiEvent.TwitterFeedActivity", "Twitter");
        tempMap.put("a2z.Mobile.BaseMultiEvent.schedule.TrackListActivity", "Tracks");
        tempMap.put("a2z.Mobile.BaseMultiEvent.MyNotesActivity", "MyNotes");
        tempMap.put("a2z.Mobile.BaseMultiEvent.WalkingMapActivity", "WalkingMap");
        tempMap.put("a2z.Mobile.BaseMultiEvent.web.ContentPageActivity", "Content");
        tempMap.put("a2z.Mobile.BaseMultiEvent.schedule.ScheduleActivity", "Schedule");
        tempMap.put("a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity", "Exhibitors");
        tempMap.put("a2z.Mobile.BaseMultiEvent.BuzzListActivity", "Buzz");
        tempMap.put("a2z.Mobile.BaseMultiEvent.speakers.SpeakerListActivity", "Speakers");
        tempMap.put("a2z.Mobile.BaseMultiEvent.planner.PlannerActivity", "Planner");
        tempMap.put("a2z.Mobile.BaseMultiEvent.products.ProductsListActivity", "Products");
        tempMap.put("a2z.Mobile.BaseMultiEvent.LoginActivity", "Login");
        tempMap.put("a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity", "Networking");
        tempMap.put("a2z.Mobile.BaseMultiEvent.activities.MainActivity", "LiveFeed");
        tempMap.put("a2z.Mobile.BaseMultiEvent.VideoGalleryActivity", "VideoGallery");
        tempMap.put("a2z.Mobile.BaseMultiEvent.EventInfoActivity", "EventInfo");
        tempMap.put("a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity", "Leaderboard");
        // Repeats an earlier key with the same value, so the reverse map keeps one entry for this
        // class.
        tempMap.put("a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity", "Networking");
        tempMap.put("a2z.Mobile.BaseMultiEvent.activities.NativeContentPage", "NativeContentPage");
        // Since both spellings of EventInfo map to one class, the reverse table has one fewer
        // distinct key than the forward table.
        CLASS_TO_NAME_MAP = Collections.unmodifiableMap(tempMap);
    }

}
