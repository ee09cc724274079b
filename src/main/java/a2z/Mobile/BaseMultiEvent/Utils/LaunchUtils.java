/*
 * Builds, but does not start, the Intent for an in-app screen from a navigation screen name, a
 * beacon message or a link string. It returns null when nothing matches or when a network screen
 * is requested offline. launchScreenFromName is the central dispatcher: it works out the title and
 * item id, then hands off to one private builder per screen, most of which set title, Referrer and
 * selfNavItemId extras. Content entries whose URL uses the current event's custom scheme go to
 * launchScreenFromStringUrl. That method first asks the package manager for a handler and
 * otherwise parses the custom URL itself into an explicit activity intent.
 * NON_BASEDRAWER_ACTIVITIES marks target screens that receive a false "finish" extra.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.BuzzListActivity;
import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessage;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.Map;
import a2z.Mobile.BaseMultiEvent.Classes.Navigation;
import a2z.Mobile.BaseMultiEvent.EventInfoActivity;
import a2z.Mobile.BaseMultiEvent.MapListActivity;
import a2z.Mobile.BaseMultiEvent.MyNotesActivity;
import a2z.Mobile.BaseMultiEvent.TwitterFeedActivity;
import a2z.Mobile.BaseMultiEvent.VideoGalleryActivity;
import a2z.Mobile.BaseMultiEvent.activities.BeaconNotificationsActivity;
import a2z.Mobile.BaseMultiEvent.activities.NativeContentPage;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorListActivity;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.images.SVGActivity;
import a2z.Mobile.BaseMultiEvent.planner.PlannerActivity;
import a2z.Mobile.BaseMultiEvent.pressrelease.PressReleaseActivity;
import a2z.Mobile.BaseMultiEvent.products.ProductDetailsActivity;
import a2z.Mobile.BaseMultiEvent.products.ProductsListActivity;
import a2z.Mobile.BaseMultiEvent.qrscanner.QRScannerActivity;
import a2z.Mobile.BaseMultiEvent.schedule.ScheduleActivity;
import a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity;
import a2z.Mobile.BaseMultiEvent.schedule.TrackListActivity;
import a2z.Mobile.BaseMultiEvent.showspecials.ShowSpecialsActivity;
import a2z.Mobile.BaseMultiEvent.speakers.SpeakerListActivity;
import a2z.Mobile.BaseMultiEvent.speakers.SpeakerProfileActivity;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;
import a2z.Mobile.BaseMultiEvent.web.LeaderBoardWebViewActivity;
import a2z.Mobile.BaseMultiEvent.web.P2PWebViewActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

public class LaunchUtils {

    /**
     * Fully qualified class names of detail screens; an intent resolved to one of these gets
     * "finish" set to false in launchScreenFromStringUrl and launchActivityFromUrl. It is filled
     * once in the static block and wrapped unmodifiable, and no other reference to the backing set
     * survives, so it never changes at runtime.
     */
    private static final Set<String> NON_BASEDRAWER_ACTIVITIES;

    static {
        Set<String> aSet = new HashSet<>();
        aSet.add(ExhibitorProfileActivity.class.getName());
        aSet.add(SpeakerProfileActivity.class.getName());
        aSet.add(SessionDetailActivity.class.getName());
        aSet.add(ProductDetailsActivity.class.getName());
        aSet.add(SVGActivity.class.getName());
        NON_BASEDRAWER_ACTIVITIES = Collections.unmodifiableSet(aSet);
    }

    /**
     * Builds the exhibitor list intent and logs an EXHIBITOR_LIST analytics event; unlike most
     * builders here it sets no Referrer extra.
     */
    private static Intent ShowExhibitorList(String title, int itemId, Context context) {
        ChirpEGoogleAnalytics.sendEvent("", "EXHIBITOR_LIST", "BaseDrawerActivity", 0, 0, 0, "EventHome");
        Intent intent = new Intent(context, ExhibitorListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("selfNavItemId", itemId);
        return intent;
    }

    /**
     * With more than one map the map list opens. Otherwise the first map, if any, opens directly
     * in SVGActivity, with "finish" false and no "selfNavItemId".
     */
    private static Intent ShowMap(String title, int itemId, Context context) {
        context.getSharedPreferences("CHIRPE_SETTINGS", Context.MODE_PRIVATE);
        MemUtils.isHoneycombOrAbove();
        Intent intent;
        ArrayList<Map> lstMapList = new ArrayList<Map>();
        lstMapList = Map.getList();

        // several maps open the map list, a single map opens directly
        if (lstMapList.size() > 1) {
            // Only the list branch logs a MAP_LIST analytics event; the single-map branch logs
            // nothing.
            ChirpEGoogleAnalytics.sendEvent("", "MAP_LIST", "BaseDrawerActivity", 0, 0, 0, "EventHome");
            intent = new Intent(context, MapListActivity.class);
            intent.putExtra("Referrer", "Dashboard");
            intent.putExtra("title", title);
            intent.putExtra("selfNavItemId", itemId);
        } else {
            intent = new Intent(context, SVGActivity.class);
            // An empty map list still opens SVGActivity, with MapID 0; a one-map list passes that
            // map's MapID().
            intent.putExtra("MapID", lstMapList.isEmpty() ? 0 : lstMapList.get(0).MapID());
            intent.putExtra("Referrer", "Dashboard");
            intent.putExtra("finish", false);
            intent.putExtra("title", title);
        }
        return intent;
    }

    /**
     * Builds the planner intent in "My Itinerary" mode and logs a VIEWEXPOPLAN analytics event
     * before returning.
     */
    private static Intent ShowPlanner(String title, int itemId, Context context) {
        ChirpEGoogleAnalytics.sendEvent("", "VIEWEXPOPLAN", "BaseDrawerActivity", 0, 0, 0, "EventHome");
        Intent myIntent = new Intent(context, PlannerActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("Mode", "My Itinerary");
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    /**
     * Opens the schedule screen, using navText as the title extra, and logs a SESSION_LIST
     * analytics event.
     */
    private static Intent ShowSession(String navText, int itemId, Context context) {
        ChirpEGoogleAnalytics.sendEvent("", "SESSION_LIST", "BaseDrawerActivity", 0, 0, 0, "EventHome");
        Intent myIntent = new Intent(context, ScheduleActivity.class);
        myIntent.putExtra("title", navText);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    /**
     * The speaker list and track list builders differ only in their target activity, and neither
     * logs analytics.
     */
    private static Intent ShowSpeakerList(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, SpeakerListActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    private static Intent ShowTrackList(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, TrackListActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    /**
     * Opens url through a URLSpan click on view, which fires an ACTION_VIEW intent for the link
     * from the view's context.
     */
    private static void launchScreen(String url, View view) {
        URLSpan span = new URLSpan(url);
        span.onClick(view);
    }


    /**
     * Picks the web screen from info with a case-insensitive search. "from=p2p" selects
     * P2PWebViewActivity and "from=leaderboard" selects LeaderBoardWebViewActivity. Anything else
     * stays on ContentPageActivity with FLAG_ACTIVITY_NO_HISTORY, so that page is not kept on the
     * back stack. info must not be null; launchScreenFromName turns a null into an empty string
     * before calling.
     */
    private static Intent ShowContentPage(String title, String info, int itemId, Context context) {
        String url;
        Intent myIntent = new Intent(context, ContentPageActivity.class);
        if (info.toLowerCase().contains("from=p2p")) {
            myIntent = new Intent(context, P2PWebViewActivity.class);
        } else if (info.toLowerCase().contains("from=leaderboard")) {
            myIntent = new Intent(context, LeaderBoardWebViewActivity.class);
        } else {
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        // This builder uses a lower-case "referrer" key, unlike the "Referrer" key set by the
        // other builders.
        myIntent.putExtra("referrer", "Dashboard");
        myIntent.putExtra("selfNavItemId", itemId);

        url = "";     // an empty info gives an empty content url
        A2zApplication app = A2zApplication.getApp();
        String eventID = app.getAppSettings(false).getChirpeEventId();
        if (info.equals("")) {
            myIntent.putExtra("ContentUrl", url);
            myIntent.putExtra("PageTitle", title);
        } else {
            if(!info.contains("http")){
                url = "file:///android_asset/%s.html";
                url = String.format(url, info.replace("%20", ""));
                myIntent.putExtra("ContentUrl", url);
                myIntent.putExtra("PageTitle", title);
            }else{
                myIntent.putExtra("ContentUrl", info);
                myIntent.putExtra("PageTitle", title);
            }
        }
        return myIntent;
    }


    private static Intent ShowEventInfo(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, EventInfoActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    private static Intent ShowLogin(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, a2z.Mobile.BaseMultiEvent.LoginActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    /**
     * The BUZZLIST event is logged whether or not the device is online. Offline, the network error
     * is shown and null is returned, so callers must check the result before starting it.
     */
    private static Intent ShowBuzzList(String title, int itemId, Context context) {
        ChirpEGoogleAnalytics.sendEvent("", "BUZZLIST", "BaseDrawerActivity", 0, 0, 0, "EventHome");
        Intent myIntent = null;
        if (CFunctions.IsInternetAvailable(context)) {                                                                    // Is internet available?
            myIntent = new Intent(context, BuzzListActivity.class);
            myIntent.putExtra("Referrer", "Dashboard");
            myIntent.putExtra("title", title);
            myIntent.putExtra("selfNavItemId", itemId);
        } else {
            CFunctions.ShowNetworkError(context);                                      // Show network error
        }
        return myIntent;
    }

    /**
     * Returns null and shows the network error when offline; online it targets the Twitter feed
     * with Referrer "EventHome" rather than "Dashboard".
     */
    private static Intent ShowTwitterFeed(String title, int itemId, Context context) {
        Intent myIntent = null;
        if (CFunctions.IsInternetAvailable(context)) {                                                                    // Is internet available?
            myIntent = new Intent(context, TwitterFeedActivity.class);     // Yes? Call the Twitter List screen
            myIntent.putExtra("Referrer", "EventHome");
            myIntent.putExtra("title", title);
            myIntent.putExtra("selfNavItemId", itemId);
        } else {
            CFunctions.ShowNetworkError(context);                                      // Show network error
        }
        return myIntent;
    }

    private static Intent ShowProductsList(String title, int itemId, Context context) {
        Intent mProductsIntent = new Intent(context, ProductsListActivity.class);
        mProductsIntent.putExtra("Referrer", "Dashboard");
        mProductsIntent.putExtra("title", title);
        mProductsIntent.putExtra("selfNavItemId", itemId);
        return mProductsIntent;
    }

    /**
     * Takes no item id, so the video gallery intent carries no selfNavItemId; like the other
     * network screens it yields null offline.
     */
    private static Intent ShowVideoGallery(String title, Context context) {
        Intent myIntent = null;
        if (CFunctions.IsInternetAvailable(context)) {                                                                  // Is internet available?
            myIntent = new Intent(context, VideoGalleryActivity.class);
            myIntent.putExtra("Referrer", "Dashboard");                                                                   // The launch screen is Dashboard screen
            myIntent.putExtra("title", title);
            myIntent.putExtra("NetCnxn", "true");                                                                         // With Network Connectivity
            myIntent.putExtra("finish", false);
        } else {
            CFunctions.ShowNetworkError(context);                                      // Show network error
        }
        return myIntent;
    }

    private static Intent ShowMyNotes(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, MyNotesActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");                                                                    // The launch screen is Dashboard screen
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    private static Intent ShowBeaconList(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, BeaconNotificationsActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");                                                                    // The launch screen is Dashboard screen
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    /**
     * The scanner intent carries finish false and no Referrer extra.
     */
    private static Intent ShowQRScanner(String title, int itemId, Context context) {
        Intent intent = new Intent(context, QRScannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("selfNavItemId", itemId);
        intent.putExtra("finish", false);
        return intent;
    }

    private static Intent ShowPressRelease(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, PressReleaseActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");                                                                    // The launch screen is Dashboard screen
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    private static Intent ShowShowSpecials(String title, int itemId, Context context) {
        Intent myIntent = new Intent(context, ShowSpecialsActivity.class);
        myIntent.putExtra("Referrer", "Dashboard");                                                                    // The launch screen is Dashboard screen
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", itemId);
        return myIntent;
    }

    private static Intent ShowAttendeeNetworking(String title, int itemId, Context context) {

        // This URL contains "http", so ShowContentPage passes it unchanged as ContentUrl, while
        // its "from=p2p" part selects P2PWebViewActivity.
        String url = "http://from=p2p";
        return ShowContentPage(title, url, itemId, context);

    }

    private static Intent ShowLeaderBoard(String title, int itemId, Context context) {

        // Takes the same route as the networking screen, with "from=leaderboard" selecting
        // LeaderBoardWebViewActivity instead.
        String url = "http://from=leaderboard";
        return ShowContentPage(title, url, itemId, context);

    }


    /**
     * Passes the beacon's Android screen name and additional info to launchScreenFromName with no
     * item id and no title. The title therefore comes from Navigation, except for Content. The
     * result is null when the name matches no screen.
     */
    @Nullable
    public static Intent launchScreenFromBeaconMessage(BeaconMessage beaconMessage, Context context) {
        return launchScreenFromName(
                beaconMessage.getAndroidScreenName(),
                null,
                null,
                beaconMessage.getAdditionalInfo(),
                context
        );
    }

    /**
     * Matches the screen name with exact, case-sensitive equals checks and returns null for
     * unknown names, for offline network screens and for NativeContentPage with empty info.
     * aScreenName must not be null because equals is called on it. A null aItemid becomes -1 and a
     * null aAdditionalInfo becomes an empty string before dispatch.
     */
    @Nullable
    public static Intent launchScreenFromName(
            String aScreenName,
            @Nullable Integer aItemid,
            @Nullable String aTitle,
            @Nullable String aAdditionalInfo,
            Context context) {

        Intent intent = null;

        if (aAdditionalInfo == null) {
            aAdditionalInfo = "";
        }

        String title;
        int selfNavItemId;
        // A missing title is looked up from Navigation by screen name, except for Content, which
        // takes its title from the navigation entry below. A Content call with neither title nor
        // item id keeps a null title.
        if ((aTitle == null) && !aScreenName.equals("Content")) {
            title = Navigation.getNameforItem(aScreenName);
        } else {
            title = aTitle;
        }

        if (aItemid == null) {
            selfNavItemId = -1;
        } else {
            selfNavItemId = aItemid;
        }

        if (aScreenName.equals("Buzz")) {
            intent = ShowBuzzList(title, selfNavItemId, context);
        } else if (aScreenName.equals("Content")) {
            String url = "";

            // Any id other than -1 is used as an index into Navigation.getList(), so it must lie
            // within that list's range; the entry supplies both the URL and the title.
            if (selfNavItemId != -1) {
                Navigation contentNav = Navigation.getList().get(selfNavItemId);
                url = contentNav.AdditionalInfo();
                title = contentNav.Name();
            }

            // Non-empty additional info replaces the navigation entry's URL but leaves its title
            // in place.
            if (!aAdditionalInfo.equals("")) {
                url = aAdditionalInfo;
            }

            String sCurrentEventID = CFunctions.getConfig(context.getApplicationContext(), "currentEventID");
            if (url.contains("event" + sCurrentEventID + "://")) {
                intent = launchScreenFromStringUrl(url, context);
            } else {
                intent = ShowContentPage(title, url, selfNavItemId, context);
            }
        } else if (aScreenName.equals("Event Info") || aScreenName.equals("EventInfo")) {
            intent = ShowEventInfo(title, selfNavItemId, context);
        } else if (aScreenName.equals("Exhibitors")) {
            intent = ShowExhibitorList(title, selfNavItemId, context);
        } else if (aScreenName.equals("Login")) {
            intent = ShowLogin(title, selfNavItemId, context);
        } else if (aScreenName.equals("Maps")) {
            intent = ShowMap(title, selfNavItemId, context);
        } else if (aScreenName.equals("MyNotes")) {
            intent = ShowMyNotes(title, selfNavItemId, context);
        } else if (aScreenName.equals("Planner")) {
            intent = ShowPlanner(title, selfNavItemId, context);
        } else if (aScreenName.equals("Schedule")) {
            intent = ShowSession(title, selfNavItemId, context);
        } else if (aScreenName.equals("Speakers")) {
            intent = ShowSpeakerList(title, selfNavItemId, context);
        } else if (aScreenName.equals("Tracks")) {
            intent = ShowTrackList(title, selfNavItemId, context);
        } else if (aScreenName.equals("Twitter")) {
            intent = ShowTwitterFeed(title, selfNavItemId, context);
        } else if (aScreenName.equals("VideoGallery")) {
            intent = ShowVideoGallery(title, context);
        } else if (aScreenName.equals("Products")) {
            intent = ShowProductsList(title, selfNavItemId, context);
        } else if (aScreenName.equals("QRReader")) {
            intent = ShowQRScanner(title, selfNavItemId, context);
        } else if (aScreenName.equals("Networking")) {
            intent = ShowAttendeeNetworking(title, selfNavItemId, context);
        } else if (aScreenName.equals("Leaderboard")) {
            intent = ShowLeaderBoard(title, selfNavItemId, context);
        } else if (aScreenName.equals("Beacons")) {
            intent = ShowBeaconList(title, selfNavItemId, context);
        } else if (aScreenName.equals("Press Release")) {
            intent = ShowPressRelease(title, selfNavItemId, context);
        } else if (aScreenName.equals("Show Specials")) {
            intent = ShowShowSpecials(title, selfNavItemId, context);
        } else if (aScreenName.equals("NativeContentPage") && !TextUtils.isEmpty(aAdditionalInfo)) {
            intent = NativeContentPage(title, selfNavItemId, aAdditionalInfo, context);
        }

        return intent;
    }


    /**
     * Builds the native content intent, passing additionalInfo as the string menuid extra.
     */
    private static Intent NativeContentPage(String title, int selfNavItemId, String additionalInfo, Context context) {
        Intent myIntent = new Intent(context, NativeContentPage.class);
        myIntent.putExtra("Referrer", "Dashboard");
        myIntent.putExtra("title", title);
        myIntent.putExtra("selfNavItemId", selfNavItemId);
        myIntent.putExtra("menuid", additionalInfo);
        return myIntent;
    }


    /**
     * Wraps the URL in an ACTION_VIEW intent tagged with this package as the browser application
     * id, then asks the package manager whether any activity handles it. When none does, the
     * custom URL parser builds an explicit intent instead, which may be null. When one does,
     * detail screens listed in NON_BASEDRAWER_ACTIVITIES get finish false, and the resolved intent
     * always gets fromURL true.
     */
    @Nullable
    public static Intent launchScreenFromStringUrl(String aUrlString, Context context) {
        Uri uri = Uri.parse(aUrlString);
        Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
        linkIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        // resolveActivity returns null when no installed activity can handle this URI.
        ComponentName cn = linkIntent.resolveActivity(context.getPackageManager());
        if (cn == null) {
            linkIntent = launchActivityFromUrl(aUrlString, context);
        } else {
            if (NON_BASEDRAWER_ACTIVITIES.contains(cn.getClassName())) {
                linkIntent.putExtra("finish", false);
            }
            linkIntent.putExtra("fromURL", true);
        }
        return linkIntent;
    }

    /**
     * Parses the URL with StringUtils.getCustomUrlGroups and builds an explicit intent from groups
     * 2 to 4. Group 2 picks the activity, group 3 is the extra key and group 4 is its value.
     * Returns null when the URL does not match.
     */
    @Nullable
    private static Intent launchActivityFromUrl(String urlString, Context context) {

        Intent linkIntent;
        Matcher m = StringUtils.getCustomUrlGroups(urlString);

        if (m == null) {
            // No Match
            linkIntent = null;
        } else {

            String activityType = m.group(2);
            String activityAttributeType = m.group(3);
            String activityAttributeID = m.group(4);
            String className = "";

            // An unknown activity type leaves the intent with no component and an empty className,
            // so it still gets the attribute and fromURL extras but no finish extra.
            linkIntent = new Intent(Intent.ACTION_VIEW);

            switch (activityType) {
                case "session":
                    className = SessionDetailActivity.class.getName();
                    linkIntent.setClass(context, SessionDetailActivity.class);
                    break;
                case "ebooth":
                    className = ExhibitorProfileActivity.class.getName();
                    linkIntent.setClass(context, ExhibitorProfileActivity.class);
                    break;
                case "product":
                    className = ProductDetailsActivity.class.getName();
                    linkIntent.setClass(context, ProductDetailsActivity.class);
                    break;
                case "track":
                // "track" and "sessions" both open the schedule screen.
                case "sessions":
                    className = ScheduleActivity.class.getName();
                    linkIntent.setClass(context, ScheduleActivity.class);
                    break;
                case "speaker":
                    className = SpeakerProfileActivity.class.getName();
                    linkIntent.setClass(context, SpeakerProfileActivity.class);
                    break;
                case "exhibitorlist":
                    className = ExhibitorListActivity.class.getName();
                    linkIntent.setClass(context, ExhibitorListActivity.class);
                    break;
                case "productlist":
                    className = ProductsListActivity.class.getName();
                    linkIntent.setClass(context, ProductsListActivity.class);
                    break;
                default:
                    break;
            }

            // attributes ending in "id" are passed as an int when possible
            if (activityAttributeType.toLowerCase().endsWith("id")) {
                try {
                    // For example, attribute "sessionId" with value "123" is put as int 123 under
                    // the key "sessionId", keeping the key's original case; the value "abc" falls
                    // back to a string extra.
                    int activityAttributeIntID = Integer.valueOf(activityAttributeID);
                    linkIntent.putExtra(activityAttributeType, activityAttributeIntID);
                } catch (NumberFormatException ex) {
                    // activityAttributeID is not an Int, so just pass it as a string
                    linkIntent.putExtra(activityAttributeType, activityAttributeID);
                }
            } else {
                // pass the attribute as a string
                linkIntent.putExtra(activityAttributeType, activityAttributeID);
            }

            // Of the targets chosen above, only session detail, exhibitor profile, product details
            // and speaker profile are in NON_BASEDRAWER_ACTIVITIES, so only they receive finish
            // false.
            if (NON_BASEDRAWER_ACTIVITIES.contains(className)) {
                linkIntent.putExtra("finish", false);
            }

            linkIntent.putExtra("fromURL", true);
        }
        return linkIntent;
    }

}
