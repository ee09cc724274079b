package a2z.Mobile.BaseMultiEvent.base;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.ChirpEGoogleAnalytics;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.rest.A2ZExpoService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.squareup.okhttp.OkHttpClient;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The application object: owns the app-wide clients (OkHttp, Volley, the Retrofit expo service,
 * twitter4j, the Google Analytics tracker), hands out event database handlers and keeps the
 * analytics page trail and the event palette.
 */
public class A2zApplication extends Application {

    private static final String TAG = "A2zApplication";
    private static A2zApplication sApp;

    private OkHttpClient mOkHttpClient;
    private RequestQueue mVolleyRequestQueue;
    private A2ZExpoService mA2zExpoService;
    private Tracker mTracker;
    private Twitter mTwitter;
    private RequestToken mTwitterRequestToken;
    private boolean mTwitterUserLoggedIn;
    private Palette mEventPalette;
    private String mReferrer = "";
    private String mCurrentPage = "";
    private int mStartedActivities;

    public static A2zApplication getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static accessors, such as isOnline and getApp, rely on sApp being set here before
        // any activity runs.
        sApp = this;
        // SQLCipher's native libraries must be loaded before any of its databases is opened.
        SQLiteDatabase.loadLibs(this);
        // The navigation, checkbox and icon views name FontAwesome icons ("fa-...").
        Iconify.with(new FontAwesomeModule());
        // The count is starts minus stops. Android starts the next activity before it stops the
        // previous one, so a move between screens never drops the count to zero.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) { mStartedActivities++; }
            @Override public void onActivityStopped(Activity activity) { mStartedActivities--; }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** True while at least one of the app's activities is started (visible). */
    public boolean isInForeground() {
        return mStartedActivities > 0;
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and there may be no active network. Either case counts
        // as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A handler on the event's database; a null or empty id means the current event. */
    public DataHandler getChirpEDataHandler(String eventId) {
        // Every call builds a new handler. Nothing is cached here.
        return new DataHandler(this, eventId);
    }

    /** With reload, the settings are read again from the current event's database. */
    public AppSettings getAppSettings(boolean reload) {
        return reload ? AppSettings.getAppSettings() : AppSettings.get();
    }

    /** Rereads the settings of the current event; the expo service is rebuilt on next use, as its URL may differ. */
    public void initAppSettings() {
        AppSettings.getAppSettings();
        // This uses the same lock as getA2zExpoService, so a build in progress cannot overwrite
        // the reset.
        synchronized (this) {
            mA2zExpoService = null;
        }
    }

    /** Builds the tracker for the event's GoogleAnalyticsID and hands it to ChirpEGoogleAnalytics; without one there is no tracker. */
    public synchronized void initGoogleAnalytics() {
        String uaCode = AppSettings.get().getGoogleAnalyticsUACode();
        // The tracker is cleared first, so an event without a UA code, or a failed build, keeps no
        // tracker from an earlier event.
        mTracker = null;
        if (!TextUtils.isEmpty(uaCode)) {
            try {
                mTracker = GoogleAnalytics.getInstance(this).newTracker(uaCode);
            } catch (RuntimeException e) {
                Log.w(TAG, "Google Analytics unavailable", e);
            }
        }
        // ChirpEGoogleAnalytics is also handed null when there is no tracker.
        ChirpEGoogleAnalytics.setTracker(mTracker);
    }

    public synchronized Tracker getTracker() {
        // While the event has no UA code, every call runs initGoogleAnalytics again.
        if (mTracker == null) {
            initGoogleAnalytics();
        }
        return mTracker;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
            // A 30 s connect timeout and a 60 s read timeout. The Retrofit expo service shares
            // this client.
            mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
            mOkHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        }
        return mOkHttpClient;
    }

    public synchronized RequestQueue getVolleyRequestQueue() {
        if (mVolleyRequestQueue == null) {
            // As Volley.newRequestQueue does on API 9+, without touching its pre-9 Apache client stack.
            mVolleyRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start() launches the queue's dispatcher threads. The queue then lives as long as the
            // process.
            mVolleyRequestQueue.start();
        }
        return mVolleyRequestQueue;
    }

    /** The expo service of the current event: the event's a2zExpoServiceUrl setting, else the built-in URL. */
    public synchronized A2ZExpoService getA2zExpoService() {
        if (mA2zExpoService == null) {
            // What CFunctions.getConfig(ctx, "a2zExpoServiceUrl") answers, as no preference overrides it.
            String baseUrl = AppSettings.getStringFromDB(AppSettings.A2Z_EXPO_SERVICE_URL);
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = getString(R.string.a2zExpoServiceUrl);
            }
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
            mA2zExpoService = retrofit.create(A2ZExpoService.class);
        }
        return mA2zExpoService;
    }

    public synchronized Twitter getTwitter() {
        if (mTwitter == null) {
            ConfigurationBuilder builder = new ConfigurationBuilder()
                    .setOAuthConsumerKey(getString(R.string.twitter_consumer_key))
                    .setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
            mTwitter = new TwitterFactory(builder.build()).getInstance();
        }
        return mTwitter;
    }

    /**
     * Asks Twitter for a request token with the given OAuth callback and keeps it for the access
     * token exchange; an empty callback returns the kept token. Null when Twitter cannot be reached.
     */
    public synchronized RequestToken getTwitterRequestToken(String callback) {
        // The kept token is reused only for an empty callback. Any other call fetches a new token
        // and replaces the kept one.
        if (TextUtils.isEmpty(callback) && mTwitterRequestToken != null) {
            return mTwitterRequestToken;
        }
        try {
            mTwitterRequestToken = getTwitter().getOAuthRequestToken(callback);
        } catch (TwitterException e) {
            Log.e(TAG, "Twitter request token failed", e);
            // A failure drops the kept token, so a later empty-callback call asks Twitter again.
            mTwitterRequestToken = null;
        }
        return mTwitterRequestToken;
    }

    public boolean isTwitterUserLoggedIn() {
        return mTwitterUserLoggedIn;
    }

    /** Logging out drops the twitter4j instance and its tokens, so the next login starts afresh. */
    public synchronized void setTwitterUserLoggedIn(boolean loggedIn) {
        mTwitterUserLoggedIn = loggedIn;
        if (!loggedIn) {
            // The next getTwitter call builds a fresh instance with the consumer key and secret.
            mTwitter = null;
            mTwitterRequestToken = null;
        }
    }

    public Palette getmEventPalette() {
        return mEventPalette;
    }

    public void setmEventPalette(Palette palette) {
        mEventPalette = palette;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    public String getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(String currentPage) {
        mCurrentPage = currentPage;
    }
}
