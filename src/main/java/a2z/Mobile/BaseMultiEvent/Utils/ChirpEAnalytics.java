/*
 * Records user-activity analytics events and uploads them to a remote analytics service through
 * Retrofit. A per-device user ID and a session ID are fetched from the service and kept in app
 * config through CFunctions. Each tracked event is saved in AnalyticsDataSource, stamped with the
 * current session ID, and sent asynchronously; the reply marks it uploaded. Static state is shared
 * by all callers: isStarted gates uploading, isLocked makes tracking tasks wait while an ID lookup
 * runs, and a four-thread pool runs tracking and queued-upload tasks. start, or the first
 * trackAnalyticsEvent, must run before anything uploads, and stop shuts the pool down for good.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Classes.AnalyticsDataSource;
import a2z.Mobile.BaseMultiEvent.Classes.AnalyticsEvent;
import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.A2ZAnalytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ChirpEAnalytics {

    /**
     * Passed on every session-ID request as the platform identifier.
     */
    public static final String ANDROID_ANALYTICS_PLATFORM_ID = "3";

    /**
     * Set by start and cleared by stop. trackAndUploadAnalyticsEvents and
     * trackQueuedAnalyticsEvents do nothing while it is false.
     */
    private static boolean isStarted;
    /**
     * Tracking tasks poll this every 100 ms and wait while it is true. start holds it until its
     * background lookups finish, and refreshAnalyticsSessionId(Context) holds it around its own
     * lookup.
     */
    private static boolean isLocked;//Whether we're looking up a session ID

    /**
     * Shared by tracking and queued-upload tasks, so at most four run at once. After stop shuts it
     * down nothing here recreates it, and later submissions are skipped.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(4);
    /**
     * Three %s slots for base, key and value. For example, format(URL_FORMAT_PAGE, "home", "id",
     * "5") gives "home?id=5".
     */
    public static final String URL_FORMAT_PAGE = "%s?%s=%s";
    /**
     * Created lazily by getA2zAnalytics from the retrofit field below, then reused.
     */
    private static A2ZAnalytics a2ZAnalytics;
    private static Retrofit retrofit;

    /**
     * Both flags are set on the caller's thread before the lookup thread starts. A tracking task
     * queued right after this call therefore waits instead of running before IDs exist.
     */
    public static void start(final Context context) {
        isLocked = true;
        isStarted = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the stored session ID, together with the bypass flag below, forces a
                // new session on every start, whatever the stored timestamp says.
                CFunctions.setConfig(context, "analyticsSessionId", null);
                initAnalyticsUserId(context);
                refreshAnalyticsSessionId(context, true);
                // An IOException in either lookup is caught inside those methods, so this line
                // still runs and waiting tasks are released.
                isLocked = false;
            }
        };
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * Only calls the service when no user ID is stored. It sends ANDROID_ID, or Build.ID if that
     * is empty. execute() is a blocking network call, so this must run off the main thread, as it
     * does in every caller here. On IOException nothing is stored, and the next session refresh
     * tries again.
     */
    private static void initAnalyticsUserId(Context context) {
        String analyticsUserId = CFunctions.getConfig(context, "analyticsUserId");
        if (analyticsUserId == null || analyticsUserId.equals("")) {
            String deviceOrUserId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceOrUserId = TextUtils.isEmpty(deviceOrUserId) ? Build.ID : deviceOrUserId;
            try {
                CFunctions.setConfig(context, "analyticsUserId", getA2zAnalytics().getUserID(deviceOrUserId).execute().body());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the bypass path when no session ID is stored, because there is no session to keep.
     */
    public static void refreshAnalyticsSessionId(final Context context) {
        isLocked = true;
        String analyticsSessionId = CFunctions.getConfig(context, "analyticsSessionId");
        if (TextUtils.isEmpty(analyticsSessionId)) {
            refreshAnalyticsSessionId(context, true);
        } else {
            refreshAnalyticsSessionId(context, false);
        }
        isLocked = false;
    }

    /**
     * With byPassTimeRequirement false, the current session is kept while the stored timestamp is
     * under 30 whole minutes old. Times are cut to minutes before subtracting. For example, a
     * timestamp of 1,800,000 ms is minute 30, and now = 3,540,000 ms is minute 59; the difference
     * is 29, so it returns without a request. An empty timestamp always leads to a refresh.
     */
    public static void refreshAnalyticsSessionId(final Context context, boolean byPassTimeRequirement) {
        String strAnalyticsTimeStamp = CFunctions.getConfig(context, "analyticsTimeStamp");
        if (!byPassTimeRequirement) {
            if (!strAnalyticsTimeStamp.equals("")) {
                final int msPerMinute = 60000;
                //keep the current session if the stored timestamp is less than 30 minutes old
                long timeStamp = Long.valueOf(strAnalyticsTimeStamp) / msPerMinute;
                long currentTime = new Date().getTime() / msPerMinute;
                if (currentTime - timeStamp < 30) {
                    return;
                }
            }
        }

        // A session request needs a user ID, so one is fetched first if missing. If that fetch
        // fails, the request below still goes ahead with whatever value is stored.
        String analyticsUserId = CFunctions.getConfig(context, "analyticsUserId");
        if (TextUtils.isEmpty(analyticsUserId)) {
            initAnalyticsUserId(context);
            analyticsUserId = CFunctions.getConfig(context, "analyticsUserId");
        }
        String applicationId = AppSettings.getAppSettings().getDbguid();
        // Device codename, the literal Android and the OS release joined by semicolons, for
        // example "hammerhead;Android;6.0.1".
        String userAgent = Build.DEVICE + ";" + "Android" + ";" + Build.VERSION.RELEASE;
        String eventId = AppSettings.getAppSettings().getExternalEventId();

        try {
            // Blocking call; the response body is stored as the new session ID. On IOException the
            // previously stored session ID stays in place.
            CFunctions.setConfig(context, "analyticsSessionId", getA2zAnalytics().getSessionID(analyticsUserId, applicationId, userAgent, eventId, ANDROID_ANALYTICS_PLATFORM_ID, "").execute().body());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The class lock serialises only the submission step; the actual work runs later on the pool.
     * The current page is updated immediately on the caller's thread. The field values are
     * captured as final parameters for the task.
     */
    public synchronized static void trackAnalyticsEvent(final Context context, final String currentPage, final String referrer,
                                                        final String activityCategoryName, final String activityName, final String activityValue) {
        if (!isStarted) {
            // The application context is passed so the long-lived lookup thread does not hold an
            // Activity.
            start(context.getApplicationContext());
        }
        A2zApplication.getApp().setCurrentPage(currentPage);
        Runnable runnable = new Runnable() {
            @Override
            public synchronized void run() {
                // Busy-waits until start or another refresh finishes its lookup. An interrupt is
                // printed and the wait continues.
                while (isLocked) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // May make a blocking network call; it runs here on a pool thread.
                refreshAnalyticsSessionId(context);
                AnalyticsDataSource analyticsDataSource = AnalyticsDataSource.getAnalyticsDataSource(context);
                AnalyticsEvent analyticsEvent = analyticsDataSource.createAnalyticsEvent(context);
                analyticsEvent.setActivityName(activityName);
                analyticsEvent.setActivityValue(activityValue);
                analyticsEvent.setActivityCategoryName(activityCategoryName);
                analyticsEvent.setCurrentPage(currentPage);
                analyticsEvent.setReferrer(referrer);
                // The event is saved with all its fields before the upload, so a stored record
                // exists even if the upload never completes.
                analyticsDataSource.updateAnalyticsEvent(analyticsEvent);
                trackAndUploadAnalyticsEvents(context, analyticsEvent);
            }
        };
        if (!pool.isShutdown()) {
            pool.execute(runnable);
        }
    }

    /**
     * Every event missing a session ID is given the stored one, or a fresh one if none is stored,
     * before sending. Each upload is enqueued asynchronously, so this returns before any response
     * arrives.
     */
    public static void trackAndUploadAnalyticsEvents(final Context context, final AnalyticsEvent... arrAnalyticsEvent) {
        if (isStarted) {
            final AnalyticsDataSource analyticsDataSource = AnalyticsDataSource.getAnalyticsDataSource(context);
            ArrayList<AnalyticsEvent> arrAnalyticsEventsToUpload = new ArrayList<AnalyticsEvent>();
            for (final AnalyticsEvent analyticsEvent : arrAnalyticsEvent) {
                if (TextUtils.isEmpty(analyticsEvent.getSessionId())) {
                    String analyticsSessionId = CFunctions.getConfig(context, "analyticsSessionId");
                    if (!TextUtils.isEmpty(analyticsSessionId)) {
                        analyticsEvent.setSessionId(analyticsSessionId);
                        analyticsDataSource.updateAnalyticsEvent(analyticsEvent);
                    } else {
                        // Returns from the whole method, not just this event. This event and every
                        // later one in the array go unsent in this call.
                        if (!A2zApplication.isOnline()) {
                            return;
                        }
                        // After the refresh the stored value may still be empty if the lookup
                        // failed; the event is then sent with that value.
                        refreshAnalyticsSessionId(context);
                        analyticsSessionId = CFunctions.getConfig(context, "analyticsSessionId");
                        analyticsEvent.setSessionId(analyticsSessionId);
                        analyticsDataSource.updateAnalyticsEvent(analyticsEvent);
                    }
                }
                arrAnalyticsEventsToUpload.add(analyticsEvent);
                Call<String> analyticsUploadCall = getA2zAnalytics().track(analyticsEvent.toQueryMap());
                analyticsUploadCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Response<String> response, Retrofit retrofit) {
                        if (response != null) {
                            // The try count rises only when a response arrives; onFailure leaves
                            // it unchanged.
                            analyticsEvent.setTryCount(analyticsEvent.getTryCount() + 1);
                            // Only a body equal to "true", ignoring case, marks success. For
                            // example, "TRUE" counts, but "false" or a null body leaves the event
                            // not uploaded.
                            if (response.body() != null && response.body().equalsIgnoreCase("true")) {
                                analyticsEvent.setUploaded(true);
                            }
                            analyticsDataSource.updateAnalyticsEvent(analyticsEvent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }
        }
    }

    /**
     * Reads queued events from the data source on a pool thread and uploads them through the same
     * per-event path as new events. An empty queue sends nothing.
     */
    public static void trackQueuedAnalyticsEvents(final Context context) {
        if (isStarted && !pool.isShutdown()) {
            Runnable runnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsDataSource analyticsDataSource = AnalyticsDataSource.getAnalyticsDataSource(context);
                            AnalyticsEvent[] analyticsEvents = analyticsDataSource.getQueuedAnalytics();

                            if (analyticsEvents.length > 0) {
                                trackAndUploadAnalyticsEvents(context, analyticsEvents);
                            }
                        }
                    };
            pool.execute(runnable);
        }
    }


    /**
     * isStarted is cleared first, so tasks still running skip their uploads. Shutdown can block
     * the caller for up to 60 seconds per wait, about 120 seconds in total.
     */
    public static void stop() {
        isStarted=false;
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(60, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the Retrofit instance and then the service proxy on first use; later calls return the
     * same proxy.
     */
    public static A2ZAnalytics getA2zAnalytics() {
        if (retrofit == null) {
            createAnalyticsRetrofit();
        }
        if (a2ZAnalytics == null) {
            a2ZAnalytics = retrofit.create(A2ZAnalytics.class);
        }
        return a2ZAnalytics;
    }

    private static void createAnalyticsRetrofit() {

        // Uses the base URL from the AnalyticsServiceUrl string resource, the Gson converter, and
        // the application's shared OkHttpClient.
        retrofit = new Retrofit.Builder()
                .baseUrl(A2zApplication.getApp().getString(R.string.AnalyticsServiceUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(A2zApplication.getApp().getOkHttpClient())
                .build();
    }

    /**
     * Values for the activityCategoryName argument of trackAnalyticsEvent; AdUtil passes
     * BANNER_AD.
     */
    public class ActivityCategoryConstants {
        public static final String ENHANCED_EXHIBITOR_LIST = "EnhancedExhibitorList";
        public static final String EXHIBITOR_LIST = "ExhibitorList";
        public static final String EXHIBITOR_SEARCH = "ExhibitorSearch";
        public static final String EXPO_PLAN = "ExpoPlan";
        public static final String FLOORPLAN = "Floorplan";
        public static final String ITINERARY = "Itinerary";
        public static final String MAP_LIST = "MapList";
        public static final String MY_EXHIBITORS = "MyExhibitors";
        public static final String MY_ITINERARY = "MyItinerary";
        public static final String MY_NOTES = "MyNotes";
        public static final String PAGE = "Page";
        public static final String PAGE_2 = "Page2";
        public static final String PRESS_RELEASE_LIST = "PressReleaseList";
        public static final String PRODUCT_CATEGORY_LIST = "ProductCategoryList";
        public static final String PRODUCT_CATEGORY_SEARCH = "ProductCategorySearch";
        public static final String PRODUCT_DETAIL = "ProductDetail";
        public static final String PRODUCT_LIST = "ProductList";
        public static final String PRODUCT_TYPE_LIST = "ProductTypeList";
        public static final String PRODUCT_TYPES = "ProductTypes";
        public static final String QRSCANNER = "QRScanner";
        public static final String SCANNER = "Scanner";
        public static final String SCHEDULE_MEETING = "ScheduleMeeting";
        public static final String SESSION_DETAIL = "SessionDetail";
        public static final String SESSION_LIST = "SessionList";
        public static final String SESSION_SEARCH = "SessionSearch";
        public static final String SPEAKER_LIST = "SpeakerList";
        public static final String SPEAKER_DETAILS = "SpeakerDetails";
        public static final String TRACK_LIST = "TrackList";
        public static final String TRACK_PAGE = "TrackPage";
        public static final String TWITTER_DETAIL = "TwitterDetail";
        public static final String TWITTER_LIST = "TwitterList";
        public static final String USER_CREATE_PROFILE = "UserCreateProfile";
        public static final String USER_LOGIN = "UserLogin";
        public static final String VIDEO_LIST = "VideoList";
        public static final String DASHBOARD = "Dashboard";
        public static final String SHOW_SPECIALS_LIST = "ShowSpecialsList";
        public static final String TAKE_NOTE = "TakeNote";
        public static final String BUZZ_DETAIL = "BuzzDetail";
        public static final String BUZZ_LIST = "BuzzList";
        public static final String BANNER_AD = "BannerAd";
        public static final String SPLASH_SCREEN = "SplashScreen";
        public static final String BOOTH_PROFILE = "BoothProfile";
        public static final String WALKING_MAP = "WalkingMap";
        public static final String BEACON = "Beacon";
    }

    /**
     * Fixed label strings kept with the other analytics constants.
     */
    public class ActivityValueConstants {
        public static final String SESSION_ID = "SessionID";
        public static final String TRACK_ID = "TrackID";
        public static final String MAP_ID = "MapID";
        public static final String SPEAKER_ID = "SpeakerID";
        public static final String PRODUCT_ID = "ProductID";
        public static final String PROD_CAT_TYPE_ID = "ProdCatTypeID";
        public static final String SUB_PROD_CAT_ID = "SubProdCatID";
        public static final String PROD_CAT_ID = "ProdCatID";
        public static final String BOOTH_ID = "BoothID";
        public static final String KEYWORD = "Keyword";
        public static final String BUZZ_ID = "BuzzID";
        public static final String BEACON_NOTIFICATION_ID = "NotificationID";
        public static final String BEACON_ID = "BeaconID";
    }

    /**
     * Values for the activityName argument of trackAnalyticsEvent; AdUtil passes LOAD.
     */
    public class ActivityConstants {
        public static final String PAGE = "Page";
        public static final String PRESS_RELEASE_SEARCH = "PressReleaseSearch";
        public static final String VIDEO_SEARCH = "VideoSearch";
        public static final String SHOW_SPECIAL_SEARCH = "ShowSpecialSearch";
        public static final String VIDEO_LIST = "VideoList";
        public static final String VIDEO_DETAIL = "VideoDetail";
        public static final String TRACK_LIST = "TrackList";
        public static final String TRACK_PAGE = "TrackPage";
        public static final String SESSION_LIST = "SessionList";
        public static final String SESSION_DETAIL = "SessionDetail";
        public static final String SESSION_SEARCH = "SessionSearch";
        public static final String SPEAKER_LIST = "SpeakerList";
        public static final String SPEAKER_PROFILE = "SpeakerProfile";
        public static final String SPEAKER_SEARCH = "SpeakerSearch";
        public static final String TWITTER_LIST = "TwitterList";
        public static final String TWITTER_DETAIL = "TwitterDetail";
        public static final String PRESS_RELEASE_LIST = "PressReleaseList";
        public static final String PRESS_RELEASE_DETAIL = "PressReleaseDetail";
        public static final String HOME = "Home";
        public static final String SYNC = "Sync";
        public static final String VIEW_SHOW_INFO = "ViewShowInfo";
        public static final String REFINE_SEARCH = "RefineSearch";
        public static final String ADD_TO_EXPO_PLAN = "AddToExpoPlan";
        public static final String ADD_TO_ITINERARY = "AddToItinerary";
        public static final String VIEW_BOOTH_INFO = "ViewBoothInfo";
        public static final String SEND_EMAIL = "SendEmail";
        public static final String REGISTER_EXPO_PLAN_LINK = "RegisterExpoPlanLink";
        public static final String REMOVE_FROM_EXPO_PLAN = "RemoveFromExpoPlan";
        public static final String REMOVE_FROM_ITINERARY = "RemoveFromItinerary";
        public static final String PRODUCT_DETAIL = "ProductDetail";
        public static final String MAP_IT = "MapIt";
        public static final String FLOORPLAN = "Floorplan";
        public static final String NOTES = "Notes";
        public static final String CALL = "Call";
        public static final String EMAIL = "Email";
        public static final String REGION_ENTRY = "RegionEntry";
        public static final String REGION_EXIT = "RegionExit";
        public static final String LOGIN = "Login";
        public static final String LOGOUT = "Logout";
        public static final String DASHBOARD = "Dashboard";
        public static final String HOME_TAB_HIGHLIGHT = "HomeTabHighlight";
        public static final String URL_CLICK_THRU = "URLClickThru";
        public static final String ADDITIONAL_INFO_TAB_HIGHLIGHT = "AdditionalInfoTabHighlight";
        public static final String PRESS_RELEASES_TAB_HIGHLIGHT = "PressReleasesTabHighlight";
        public static final String PRODUCTS_TAB_HIGHLIGHT = "ProductsTabHighlight";
        public static final String VIDEO_TAB_HIGHLIGHT = "VideoTabHighlight";
        public static final String ADD_MEETING = "AddMeeting";
        public static final String EXPORT_TO_OUTLOOK = "ExportToOutlook";
        public static final String HANDOUT_DOWNLOAD = "HandoutDownload";
        public static final String PRINT = "Print";
        public static final String SPONSOR_CLICK_THRU = "SponsorClickThru";
        public static final String TRACK_EXHIBITOR_LIST_CLICK_THROUGH = "TrackExhibitorListClickThrough";
        public static final String TRACK_EXHIBITOR_LIST_SEARCH = "TrackExhibitorListSearch";
        public static final String VIEW_EXPO_PLAN = "ViewExpoPlan";
        public static final String VIEW_ITINERARY = "ViewItinerary";
        public static final String BUZZ_LIST = "BuzzList";
        public static final String BUZZ_DETAIL = "BuzzDetail";
        public static final String REGISTER_EXPO_PLAN = "RegisterExpoPlan";
        public static final String PLAY_VIDEO = "PlayVideo";
        public static final String PRODUCT_LIST = "ProductList";
        public static final String VIEWED_EXPO_BADGE = "ViewedExpoBadge";
        public static final String ADD_ALL_TO_EXPO_PLAN = "AddAllToExpoPlan";
        public static final String REMOVE_ALL_FROM_EXPO_PLAN = "RemoveAllFromExpoPlan";
        public static final String REMOVE_ALL_FROM_MY_ITINERARY = "RemoveAllFromMyItinerary";
        public static final String SHOW_SPECIAL_LIST = "ShowSpecialList";
        public static final String SHOW_SPECIAL_DETAIL = "ShowSpecialDetail";
        public static final String SHOW_SPECIAL_TAB_HIGHLIGHT = "ShowSpecialTabHighlight";
        public static final String LOGIN_USING_EMAIL_PASSWORD = "LoginUsingEmailPassword";
        public static final String LOGIN_USING_BADGE_ECODE = "LoginUsingBadgeEcode";
        public static final String CREATE_NEW_PROFILE = "CreateNewProfile";
        public static final String USER_LOGIN = "UserLogin";
        public static final String SPLASH = "Splash";
        public static final String LOAD = "Load";
        public static final String EXHIBITOR_PROFILE = "ExhibitorProfile";
        public static final String EXHIBITOR_LIST = "ExhibitorList";
        public static final String EXHIBITOR_SEARCH = "ExhibitorSearch";
        public static final String PRODUCT_SEARCH = "ProductSearch";
        public static final String PRODUCT_CATEGORY_SEARCH = "ProductCategorySearch";
        public static final String REMOVE_FROM_MY_ITINERARY = "RemoveFromMyItinerary";
        public static final String MAP_LIST = "MapList";
        public static final String BOOTH_VISITED = "BoothVisited";
        public static final String BOOTH_UNVISITED = "BoothUnVisited";
        public static final String NOTIFICATION = "Notification";
        public static final String BEACON_NOTIFICATION = "BeaconNotification";
        /**
         * The uploaded string is BeaconListView, which differs from the constant's name. Editing
         * the value changes what is sent, while renaming the constant does not.
         */
        public static final String BEACON_NOTIFICATION_LIST = "BeaconListView";
        public static final String BEACON_NOTIFICATION_DETAIL = "BeaconNotificationDetails";
        public static final String BEACON_RANGE_ENTRY = "BeaconRangeEntry";
        public static final String BEACON_RANGE_EXIT = "BeaconRangeExit";
        public static final String WEBSITE_URL_CLICK_THROUGH = "WebsiteUrlClickThrough";

    }
}
