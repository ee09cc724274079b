/*
 * Static helpers for app-wide settings, session setup, network checks, file download and
 * appointment sync. Settings live in SharedPreferences: one global file plus one file per event,
 * chosen by the stored current event ID. getConfig reads the global file first; when the value is
 * empty it falls back to resource strings, the app's settings store, or server calls that fetch
 * and store session and user IDs. setConfig sends sync-state keys to the per-event file and all
 * other keys to the global one. The database check, the session and user ID fetches, and the
 * bitmap and file downloads block on the network, while the appointment methods enqueue Retrofit
 * calls and report results with a local broadcast.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.Controllers.SyncDatabaseController;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.MemUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.rest.Model.A2zJSON;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.IAsyncTaskCallback;
import a2z.Mobile.BaseMultiEvent.test.ConstantValues;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Retrofit;

/**
 * Every member is static; the only shared state is the values cached in the fields below and what
 * sits in SharedPreferences.
 */
public class CFunctions {


    /**
     * Captured once when the class first loads, so A2zApplication must already be available by
     * then; the resource fields below are read through it at that same moment.
     */
    private static Context context = A2zApplication.getApp().getApplicationContext();


    /**
     * Resource-backed defaults, read once at class load; getConfig returns several of them when
     * nothing is stored, and getUserID builds its request path from the tracking URL and DB GUID.
     */
    private static String _EventID = (String) context.getText(R.string.event_ID);
    private static String _ChirpeEventID = (String) context.getText(R.string.chirpe_event_ID);
    private static String _DBGUID = (String) context.getText(R.string.DBGUID);
    /**
     * Fixed platform labels sent as path segments in the user-session request; the application
     * name is also the getConfig fallback for "ApplicationName".
     */
    private static String _ApplicationName = "Android";
    private static String _BrowserName = "Android";
    private static String _a2zExpoServiceUrl = (String) context.getText(R.string.a2zExpoServiceUrl);
    private static String _TrackingServiceUrl = (String) context.getText(R.string.TrackingServiceUrl);
    private static String _NavigationIconUrl = (String) context.getText(R.string.NavigationIconUrl);
    private static String _TwitterUrl = (String) context.getText(R.string.TwitterUrl);
    private static String _TwitterTitle = (String) context.getText(R.string.TwitterTitle);
    private static String _EventInfo = (String) context.getText(R.string.EventInfo);
    private static String _PublicSiteUrl = (String) context.getText(R.string.PublicSiteUrl);

    /**
     * Each template has three format specifiers, a string, an integer and a string in that order,
     * so String.format needs arguments of those types in that sequence; getConfig returns them for
     * "BaseSVGUrl" and "BaseFloorplanPNGUrl".
     */
    private static final String BASE_SVG_URL = "http://s31.floorplans.example/ExpoService/Floorplan/Images/%s_Map%dEvent%s.xml";
    private static final String BASE_FLOORPLAN_PNG_URL = "http://s31.floorplans.example/ExpoService/Floorplan/Images/%s_Map%dEvent%s.png";

    /**
     * Name of the global preferences file; per-event files append an underscore and the event ID,
     * e.g. event 42 uses CHIRPE_SETTINGS_42.
     */
    public static final String PREFS_NAME = "CHIRPE_SETTINGS";
    public static final String IS_HONEY_COMB_OR_ABOVE = "isHoneyCombOrAbove";

    /**
     * Any non-empty value in the global file wins. Only when it is empty does the chain below
     * supply a default, sometimes storing it or fetching it from the server first. Unknown names
     * with nothing stored yield an empty string, never null.
     */
    public static String getConfig(Context context, String configName) {
        String configVal = "";
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Defaults to the chirpe_event_ID resource when none is stored; this ID picks the
        // per-event file consulted below.
        String configeventID = settings.getString("currentEventID", context.getString(R.string.chirpe_event_ID));

        SharedPreferences eventSettings = context.getSharedPreferences(PREFS_NAME + "_" + configeventID, Context.MODE_PRIVATE);
        configVal = settings.getString(configName, "");

        // Checked before the stored-value test so that the resource default above also applies to
        // this name.
        if (configName.equals("currentEventID")) {
            return configeventID;
        } else if (!TextUtils.isEmpty(configVal)) {
            return configVal;
        } else {
            //no stored value - fall back to defaults
            AppSettings as = A2zApplication.getApp().getAppSettings(true);
            if (configName.equals("EventID")) {
                configVal = _EventID;
            } else if (configName.equals("BaseSVGUrl")) {
                configVal = BASE_SVG_URL;
            } else if (configName.equals("BaseFloorplanPNGUrl")) {
                configVal = BASE_FLOORPLAN_PNG_URL;
            } else if (configName.equals("NavigationIconURL")) {
                configVal = _NavigationIconUrl;
            } else if (configName.equals("TrackingServiceURL")) {
                configVal = _TrackingServiceUrl;
            } else if (configName.equals("ApplicationName")) {
                configVal = _ApplicationName;
            } else if (configName.equals("ChirpeEventID")) {
                configVal = _ChirpeEventID;
            } else if (configName.equals("LastSyncTime")) {
                // Sync-state keys are read from the per-event file, because setConfig writes them
                // there. An empty value is seeded with new Date(0).getTime(), which is 0, so the
                // stored and returned value becomes "0" and the first update check compares
                // against the epoch.
                configVal = eventSettings.getString(configName, "");
                if (configVal.compareTo("") == 0) {
                    Date d = new Date(0);
                    CFunctions.setConfig(context, "LastSyncTime", "" + d.getTime());
                    configVal = "" + d.getTime();
                }
            } else if (configName.equals("isLocalEventDataSynced")) {
                // Read per event, with "false" as the default when it was never written.
                configVal = eventSettings.getString(configName, "false");
            } else if (configName.equals("ContactID")) {
                if (TextUtils.isEmpty(configVal)) {
                    // apply writes to disk asynchronously but updates the in-memory preferences at
                    // once, so the re-read below already returns "0", the logged-out marker.
                    editor.putString("ContactID", "0");

                    editor.apply();
                }
                configVal = settings.getString(configName, "");
            } else if (configName.equals("ServiceSessionID")) {
                if (TextUtils.isEmpty(configVal)) {
                    // Blocking server call. getServiceSessionID already stores a non-empty ID;
                    // this line then stores whatever it returned, including an empty string on
                    // failure, before the re-read.
                    String serviceSessionID = getServiceSessionID(context);
                    CFunctions.setConfig(context, "ServiceSessionID", serviceSessionID);
                }
                configVal = settings.getString(configName, "");
            } else if (configName.equals("ChirpeSessionID")) {
                if (TextUtils.isEmpty(configVal)) {
                    String chirpeSessionID = getChirpeServiceSessionID(context);
                    CFunctions.setConfig(context, "ChirpeSessionID", chirpeSessionID);
                }
                configVal = settings.getString(configName, "");
            } else if (configName.equals("UserID") || configName.equals("UserSessionID")) {
                if (TextUtils.isEmpty(configVal)) {
                    // getUserID stores both UserID and UserSessionID from one request, so either
                    // name triggers it; if the request fails, both stay empty.
                    getUserID(context);
                }
                configVal = settings.getString(configName, "");
            } else if (configName.equals("DBGUID")) {
                configVal = as.getDbguid();
            } else if (configName.equals("a2zExpoServiceUrl")) {
                // These come from the app's settings database, not from the resource strings
                // cached above; EventInfo reads the EventDescription entry.
                configVal = AppSettings.getStringFromDB("a2zExpoServiceUrl");
            } else if (configName.equals("TwitterUrl")) {
                configVal = AppSettings.getStringFromDB("TwitterUrl");
            } else if (configName.equals("TwitterTitle")) {
                configVal = _TwitterTitle;
            } else if (configName.equals("EventInfo")) {
                configVal = AppSettings.getStringFromDB("EventDescription");
            } else if (configName.equals("PublicSiteUrl")) {
                configVal = AppSettings.getStringFromDB("PublicSiteUrl");
            }
        }
        return configVal;
    }

    /**
     * Values are saved with commit, so they are on disk when this returns. Names containing
     * "LastSync" or "isLocalEventDataSynced" go to the per-event file; all others, including
     * "isLocalDataCleared", go to the global file.
     */
    public static void setConfig(Context context, String configName, String configValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (configName.contains("LastSync") || configName.contains("isLocalEventDataSynced")) {
            // Here the event ID defaults to an empty string, so with no stored currentEventID the
            // target file is CHIRPE_SETTINGS_ followed by nothing, not the resource-based file
            // that getConfig reads.
            String configeventID = settings.getString("currentEventID", "");

            SharedPreferences eventSettings = context.getSharedPreferences(PREFS_NAME + "_" + configeventID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = eventSettings.edit();
            editor1.putString(configName, configValue);
            editor1.commit();
        } else {
            editor.putString(configName, configValue);
            // Commit the edits!
            editor.commit();
        }
    }

    /**
     * Writes any key into the current event's file whatever its name, unlike setConfig, which
     * sends only sync-state keys there.
     */
    public static void setEventConfig(Context context, String configName, String configValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String configeventID = settings.getString("currentEventID", "");

        SharedPreferences eventSettings = context.getSharedPreferences(PREFS_NAME + "_" + configeventID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = eventSettings.edit();
        editor1.putString(configName, configValue);
        editor1.commit();
    }
    /**
     * Returns the preferences of any event by its ID, not only the current one.
     */
    public static SharedPreferences getEventConfig(Context context, String eventid) {
        return context.getSharedPreferences(PREFS_NAME + "_" + eventid, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getConfig(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new editor on the global file; nothing is saved until the caller commits or applies it.
     */
    public static SharedPreferences.Editor getConfigEditor(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.edit();
    }

    /**
     * Pushes the expo plan, then the itinerary, then marks local data as synced once both calls
     * have returned.
     */
    public static void syncLocalData(Context context) {
        Exhibitor.syncExpoPlan(context);
        Session.syncItinerary(context);
        setLocalDataSynced(context, true);
    }

    /**
     * Logs out with no completion callback.
     */
    public static void Logout(final Context context) {
        CFunctions.Logout(context, null);
    }

    /**
     * Local data is cleared only after the sync task reports success. On error nothing is cleared,
     * the user stays logged in, and the caller's onError runs after the dialog is dismissed.
     */
    public static void Logout(final Context context, final IAsyncTaskCallback<Boolean> callBack) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        String message = "Logging out...";
        progressDialog.setMessage(message);
        try {
            // show throws when the context cannot host a dialog window, such as a non-activity
            // context, so a toast shows the message instead.
            progressDialog.show();
        } catch (Exception e) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        SyncLocalDataTask syncLocalDataTask = new SyncLocalDataTask(context, new IAsyncTaskCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                // Resetting ContactID to "0" is what makes isUserLoggedIn return false; the expo
                // plan, the itinerary and all appointments are then removed locally.
                CFunctions.setConfig(context, "ContactID", "0");
                Exhibitor.removeAllFromExpoPlan();
                Session.removeAllFromItinerary();
                Appointment.deleteAppointment(null, null);

                Toast.makeText(context, "You have been logged out successfully.", Toast.LENGTH_SHORT).show();
                if (callBack != null)
                    callBack.onSuccess(result);

                // Runs after the caller's onSuccess, so that callback still sees the earlier
                // synced flag.
                CFunctions.setLocalDataSynced(context, false);
                try {
                    // dismiss can throw if the dialog never showed or its window is gone; that is
                    // ignored.
                    progressDialog.dismiss();
                } catch (Exception e) {}
            }

            @Override
            public void onError(AsyncTaskError error) {
                Toast.makeText(context, "Error logging out. Please try again.", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}

                if (callBack != null)
                    callBack.onError(error);
            }
        });

        syncLocalDataTask.execute();
    }

    /**
     * Makes a synchronous Retrofit call, so it must run off the main thread. It returns true only
     * when the body is exactly "true"; no network, an I/O error or a null body all give false.
     */
    public static boolean CheckForDatabaseUpdate(Context context) {

        boolean isDbUpdated = false;

        if (!IsInternetAvailable(context)) {
            return false;
        }

        // These reads can trigger blocking session fetches and timestamp seeding through
        // getConfig's fallbacks.
        String ssID = CFunctions.getConfig(context, "ServiceSessionID");
        String lastsync = CFunctions.getConfig(context, "LastSyncTime");
        String eventID = AppSettings.getStringFromDB("ExternalEventId");

        // The last sync time is stored as epoch milliseconds. It is sent as a month abbreviation,
        // a two-digit day, a four-digit year and 24-hour time with no separators, in Chicago time;
        // Locale.US keeps the month abbreviation in English.
        DateFormat dateFormatUrl = new SimpleDateFormat("MMMddyyyyHHmmss", Locale.US);
        dateFormatUrl.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

        String isDbUpdateAvailable = "";
        try {
            lastsync = dateFormatUrl.format(new Date(Long.parseLong(lastsync)));
        } catch (NumberFormatException nfe) {
            // A stored value that isn't a number is replaced by the epoch, so the server is asked
            // about any change since then.
            lastsync = dateFormatUrl.format(new Date(0).getTime());
        }

        Call<String> dbUpdateCheckCall = A2zApplication.getApp().getA2zExpoService().isDBUpdateAvailable(ssID, eventID, lastsync);
        try {
            isDbUpdateAvailable = dbUpdateCheckCall.execute().body();
        } catch(IOException | NullPointerException e) {
            Crashlytics.logException(e);
        }
        if (!TextUtils.isEmpty(isDbUpdateAvailable) && isDbUpdateAvailable.equals("true")) {
            isDbUpdated = true;
        }

        return isDbUpdated;
    }

    /**
     * Same as the four-argument form with syncInBackground false.
     */
    public static void SyncDatabase(Context context, boolean isManualSync, boolean refreshActivity) {
        CFunctions.SyncDatabase(context, isManualSync, refreshActivity, false);
    }
    public static void SyncDatabase(Context context, boolean isManualSync, boolean refreshActivity, boolean syncInBackground) {

        // The task's fields are set directly before it starts; the current event ID is its only
        // execute argument.
        SyncDatabaseController task = new SyncDatabaseController(syncInBackground);
        task.context = context;
        task.isManualSync = isManualSync;
        task.refreshActivity = refreshActivity;

        String eventId = getConfig(context, "currentEventID");
        // From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor,
        // so the thread pool lets this sync run alongside other AsyncTasks.
        if (MemUtils.isHoneycombOrAbove()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eventId);
        } else {
            task.execute(eventId);
        }
    }



    /**
     * Blocking request to the tracking service. On success it returns the user ID and stores it
     * together with the session ID; on any error it returns an empty string and stores nothing.
     */
    private static String getUserID(Context context) {

        String wcfCall = _TrackingServiceUrl + "CreateUserSessionID" + "/" + _DBGUID + "/" + _ApplicationName + "/" + _BrowserName + "/" + URLEncoder.encode(Build.VERSION.RELEASE) + "/" + URLEncoder.encode(Build.MANUFACTURER + Build.MODEL) + "/" + URLEncoder.encode(getIpAddress() != null ? getIpAddress() : "0.0.0.0") + "/" + "null";

        String returnUserID = "";

        try {
            OkHttpClient client = A2zApplication.getApp().getOkHttpClient();
            Request request = new Request.Builder().url(wcfCall).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String line = response.body().string();
                // The body is expected to be a JSON array of two strings. For ["123","abc"], the
                // first slice runs from the bracket to the comma, giving ["123"; trimming two
                // leading characters and one trailing character leaves 123. The second slice runs
                // from comma-quote to the closing bracket, giving ,"abc", and trimming leaves abc.
                int begin = line.indexOf("[");
                String userID = line.substring(begin, line.indexOf(","));
                //Convert this to ID
                userID = userID.substring(2, userID.length() - 1);
                //substring sessionID
                begin = line.indexOf(",\"");
                String userSessionID = line.substring(begin, line.indexOf("]"));
                userSessionID = userSessionID.substring(2, userSessionID.length() - 1);
                returnUserID = userID;
                CFunctions.setConfig(context, "UserID", userID);
                CFunctions.setConfig(context, "UserSessionID", userSessionID);
            }
        } catch (Exception e) {
            // Catching Exception also covers malformed bodies, where indexOf returns -1 and
            // substring throws.
            Log.e("CFunctions.getUserID", "Error loading JSON in getUserID " + e.getMessage(), e);
        }

        return returnUserID;
    }



    /**
     * Blocking call. It stores and returns the SessionID from the response root node, or returns
     * an empty string when the call fails or the body is null.
     */
    public static String getServiceSessionID(Context context) {


        String serviceSessionID = "";
        // Used as-is when ContactID is "0" (logged out); otherwise replaced by the URL-encoded
        // form with the real ID, e.g. contact 57 gives Android_Contact_57.
        String android_contactid = "Android_Contact_0";

        String dbguid = CFunctions.getConfig(context, "DBGUID");

        String contactID = CFunctions.getConfig(context, "ContactID");

        // Settings.Secure.ANDROID_ID identifies this device to the session service alongside the
        // contact string.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // "0" means not logged in
        if (contactID.compareTo("0") != 0) {
            android_contactid = URLEncoder.encode("Android_Contact_" + contactID);
        }

        Call<A2zJSON<String>> getSessionCall = A2zApplication.getApp().getA2zExpoService().getSession(dbguid, android_id, android_contactid);
        try {
            A2zJSON<String> sessionObj = getSessionCall.execute().body();
            serviceSessionID = sessionObj.a2zRootNode.SessionID;
            CFunctions.setConfig(context, "ServiceSessionID", serviceSessionID);
        } catch(IOException | NullPointerException e) {
            Crashlytics.logException(e);
        }

        return serviceSessionID;

    }

    /**
     * Same flow as getServiceSessionID, but against the ChirpE session endpoint and without a
     * device ID. A logged-out user is sent as plain Android, a logged-in one as Android_Contact_
     * plus the ID, not URL-encoded here.
     */
    public static String getChirpeServiceSessionID(Context context) {


        String chirpeServiceSessionID = "";

        String dbguid = CFunctions.getConfig(context, "DBGUID");

        String contactID = CFunctions.getConfig(context, "ContactID");

        CFunctions.getConfig(context, "a2zExpoServiceUrl");

        String android_contactID;

        if (contactID.equals("0")) {
            android_contactID = "Android";
        } else {
            android_contactID = "Android_Contact_" + contactID;
        }

        Call<A2zJSON<String>> getChirpeSessionCall = A2zApplication.getApp().getA2zExpoService().getChirpESession(dbguid, android_contactID);
        try {
            A2zJSON<String> chirpSessionObj = getChirpeSessionCall.execute().body();
            chirpeServiceSessionID = chirpSessionObj.a2zRootNode.SessionID;
            CFunctions.setConfig(context, "ChirpeSessionID", chirpeServiceSessionID);
        } catch(IOException | NullPointerException e) {
            Crashlytics.logException(e);
        }

        return chirpeServiceSessionID;

    }
    /**
     * Returns true whenever the system reports an active network; it doesn't check whether that
     * network is connected or whether any server can be reached.
     */
    public static boolean IsInternetAvailable(Context context) {

        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //check if user has mobile data / wifi turned on.
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        return (activeNetwork != null);
    }

    /**
     * Shows a one-button alert saying that network access is needed.
     */
    public static void ShowNetworkError(Context context) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                context).create();

        // Setting Dialog Title
        alertDialog.setTitle("Network Error");

        // Setting Dialog Message
        alertDialog
                .setMessage("This feature requires network access. Enable mobile network or Wi-Fi to download data.");

        // Setting OK Button
        alertDialog.setButton("OK",
                new android.content.DialogInterface.OnClickListener() {
                    // The empty handler is enough because AlertDialog buttons dismiss the dialog
                    // themselves.
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });

        // Showing Alert Message
        try {
            // BadTokenException arises when the context's window is no longer valid, such as a
            // finished activity; the alert is then skipped.
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking download decoded into a Bitmap; the result is null when the URL is malformed, the
     * connection fails or the data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;

        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            connection.disconnect();
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        }

        return myBitmap;
    }

    /**
     * Returns a local File for name. It reuses a copy larger than 1000 bytes unless forceDownload
     * is set; otherwise it fills the file from one of three sources chosen by address: "package"
     * loads defaultInAssets from the APK assets, any other value not starting with http is a local
     * path, and the rest is fetched over HTTP. Network and asset errors propagate as IOException.
     */
    public static File downloadFileFromURL(Context context, String defaultInAssets, String address, String name, boolean forceDownload) throws IOException {

        boolean mSDCardWriteable = false;
        // Only MEDIA_MOUNTED counts as writable; read-only and every other state fall back to
        // internal storage.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mSDCardWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mSDCardWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mSDCardWriteable = false;
        }

        File targetFile;
        File dir;
        if (mSDCardWriteable) {
            // Writable external storage puts the file in the public Downloads folder; otherwise
            // the app's private files directory is used.
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            targetFile = new File(dir, name);
        } else {
            dir = context.getFilesDir();
            targetFile = new File(dir, name);
        }

        // reuse an existing non-trivial local copy unless a fresh download is forced
        if (targetFile.exists() && targetFile.length()>1000 && !forceDownload) {
            return targetFile;
        }

        //if our file does not exist yet, we will need a connection to download it or copy it from assets
        InputStream myInput = null;
        FileInputStream myFileInput = null;
        HttpURLConnection connection = null;
        // Records which of the two streams holds the data, so the copy and close steps below read
        // and close only that one.
        String theInput = "myInput";
        if(address.equals("package")){//try to load from asset
            AssetManager am = context.getAssets();
            myInput = am.open(defaultInAssets);
            theInput = "myInput";
        } else if(!address.startsWith("http")) {//try to load from local storage
            try {
                myFileInput = new FileInputStream(address);
                theInput = "myFileInput";
            } catch(FileNotFoundException fe){//no such file, try to load from asset instead
                // A missing local file falls back to the asset. The first call force-copies the
                // asset into the target; the second retries the original path with forceDownload
                // false, which returns that copy early when it exceeds 1000 bytes.
                downloadFileFromURL(context, defaultInAssets, "package", name, true);
                downloadFileFromURL(context, defaultInAssets, address, name, false);
                return targetFile;
            }
        } else{//otherwise we try to connect to inet
            connection = (HttpURLConnection)new URL(address).openConnection();
            connection.setDoInput(true);
            connection.connect();
            myInput = connection.getInputStream();
            theInput = "myInput";

            //the name of the file saved locally can differ from the name on the server,
            //so re-parse the name from the response and save under that one.
            String contentDisposition = connection.getHeaderField("Content-Disposition");
            if(contentDisposition != null) {
                if (contentDisposition.contains("=")) {
                    //truncate from there
                    String truncatedFileName = new File(contentDisposition.split("=")[1].replace(" ", "_").replace("\"", "")).getName();
                    // Empty, . and .. are rejected so the name always denotes a file inside dir;
                    // otherwise the earlier target name is kept.
                    if (!truncatedFileName.isEmpty() && !truncatedFileName.equals(".") && !truncatedFileName.equals("..")) {
                        targetFile = new File(dir, truncatedFileName);
                        if(targetFile.exists()) {
                            // A file already present under the server's name is returned without
                            // copying, whatever its size and whatever forceDownload says.
                            return targetFile;
                        }
                        // Created empty, so its length is 0, below 1000, and the copy step below
                        // always runs for it.
                        targetFile.createNewFile();
                    }
                }
            }
        }
        //copy non empty file.
        if( forceDownload || targetFile.length() < 1000 ){
            FileOutputStream myOutput = null;
            // External targets are opened by absolute path; internal ones through openFileOutput,
            // which resolves the bare name in the same files directory chosen above and replaces
            // any existing content.
            if(mSDCardWriteable){
                myOutput = new FileOutputStream(targetFile.getAbsolutePath());
            }else{
                myOutput = context.openFileOutput(targetFile.getName(), Context.MODE_PRIVATE);
            }

            // Copies in 1 KB chunks until read returns -1 at end of stream; e.g. a 2500-byte
            // source takes reads of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            if(theInput.equals("myFileInput")){
                while ((length = myFileInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            }
            if(theInput.equals("myInput")){
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            if(theInput.equals("myFileInput")){
                myFileInput.close();
            }
            if(theInput.equals("myInput")){
                myInput.close();
            }
        }

        return targetFile;
    }

    /**
     * Returns the first non-loopback address across all interfaces, IPv4 or IPv6 depending on
     * enumeration order, or null when there is none or enumeration fails.
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getLocalIpAddress", ex.toString());
        }
        return null;
    }

    /**
     * The two flags are always written as opposites. Following setConfig's routing, the first goes
     * to the per-event file and the second to the global file.
     */
    public static void setLocalDataSynced(Context context, boolean isLocalDataSynced) {
        setConfig(context, "isLocalEventDataSynced", String.valueOf(isLocalDataSynced));
        setConfig(context, "isLocalDataCleared", String.valueOf(!isLocalDataSynced));
    }

    /**
     * Gives true when either flag is "true". After setLocalDataSynced(false), the event flag is
     * "false" but isLocalDataCleared is "true", so this still returns true; it returns false only
     * while neither flag is "true", such as before either has been written.
     */
    public static boolean isLocalDataSynced(Context context) {
        // No global value exists for this key, since setConfig stores it per event, so getConfig
        // falls through to the per-event read, which defaults to "false".
        boolean isLocalDataSynced = getConfig(context, "isLocalEventDataSynced").equals("true");
        boolean isLocalDataCleared = getConfig(context, "isLocalDataCleared").equals("true");
        if (isLocalDataCleared) {
            isLocalDataSynced = true;
        }
        return isLocalDataSynced;
    }

    /**
     * ContactID "0" marks a logged-out user; getConfig seeds that value when none is stored, so a
     * fresh install counts as logged out.
     */
    public static boolean isUserLoggedIn(Context context) {
        return !CFunctions.getContactId(context).equals("0");
    }

    public static String getContactId(Context context) {
        return CFunctions.getConfig(context, "ContactID");
    }

    public static String getServiceSessionId(Context context) {
        return CFunctions.getConfig(context, "ServiceSessionID");
    }

    /**
     * Fetches the attendee's appointments from the server and stores them locally.
     */
    public static void getNetworkNowAppointments(Context appContext){

        // The callback runs after this method returns; using the application context means it
        // holds no reference to the caller's activity.
        appContext = appContext.getApplicationContext();
        final Context context = appContext;

        // An empty contact ID is sent as attendee 0.
        long attendeeId = Long.parseLong(TextUtils.isEmpty(CFunctions.getContactId(appContext)) ? "0" : CFunctions.getContactId(appContext));

        if ( CFunctions.IsInternetAvailable(appContext)) {
            // The external event ID must parse as a long, or this throws before any call is
            // queued; the request itself runs asynchronously.
            Call<A2zJSON<List<Appointment>>> callAppointments = A2zApplication.getApp().getA2zExpoService().getAttendeeAppointments(getServiceSessionId(appContext), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), Long.parseLong(AppSettings.get().getExternalEventId()), attendeeId);
            callAppointments.enqueue(new Callback<A2zJSON<List<Appointment>>>() {
                @Override
                public void onResponse(retrofit.Response<A2zJSON<List<Appointment>>> response, Retrofit retrofit) {
                    // Only a successful response whose root node has Status "Success" and carries
                    // records updates local storage and notifies listeners. Error responses and
                    // network failures leave local data alone and send no broadcast.
                    if (response.isSuccess() && response.body().a2zRootNode != null && response.body().a2zRootNode.Status.equals("Success")) {
                        if(response.body().a2zRootNode.Data.Records != null) {
                            Appointment.syncAppointmentsToLocal(response.body().a2zRootNode.Data.Records);
                            sendAppointmentSyncedBroadcast(context);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }

    }


    /**
     * Sends each unsynced local appointment to the server, one call per appointment.
     *
     * @param appContext - app context
     */
    public static void sendUnsyncedNetworkNowAppointments(Context appContext) {
        appContext = appContext.getApplicationContext();
        final Context context = appContext;

        if (CFunctions.IsInternetAvailable(appContext)) {

            String deviceID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            long clientDbEventID = Long.parseLong(AppSettings.get().getExternalEventId());
            long contactId = Long.parseLong(TextUtils.isEmpty(CFunctions.getContactId(appContext)) ? "0" : CFunctions.getContactId(appContext));
            String serviceSessionID = getServiceSessionId(appContext);

            // Each unsynced appointment gets its own asynchronous call, so responses can arrive in
            // any order and a broadcast follows each one.
            List<Appointment> appointments = Appointment.getAllAppointments();
            for(int i= 0;i<appointments.size();i++) {
                final Appointment thisAppointment = appointments.get(i);
                if (!thisAppointment.getSynced()) {
                    Call<A2zJSON<Appointment>> callSaveAppointment = A2zApplication.getApp().getA2zExpoService()
                            .saveAttendeeAppointment(serviceSessionID, deviceID, clientDbEventID, contactId, thisAppointment.getAppointmentPost());
                    callSaveAppointment.enqueue(new Callback<A2zJSON<Appointment>>() {
                        @Override
                        public void onResponse(retrofit.Response<A2zJSON<Appointment>> response, Retrofit retrofit) {
                            if (response.isSuccess() && response.body().a2zRootNode != null && response.body().a2zRootNode.Status.equals("Success")) {
                                Appointment updatedAppointment = response.body().a2zRootNode.Data.Records;
                                // A returned record with a table type that isn't cancelled
                                // replaces the local one, marked synced and keyed by the local
                                // appointment's ID; a cancelled one deletes the local copy. A
                                // success response matching neither case changes nothing but still
                                // broadcasts.
                                if (updatedAppointment != null && !TextUtils.isEmpty(updatedAppointment.getTableType()) && updatedAppointment.getStatus() != Appointment.STATUS_CANCELLED) {
                                    Appointment.updateOrInsertAppointment(updatedAppointment, true, thisAppointment.getLocal(), thisAppointment.get_id());
                                } else if (updatedAppointment != null && !TextUtils.isEmpty(updatedAppointment.getTableType()) && updatedAppointment.getStatus() == Appointment.STATUS_CANCELLED) {
                                    //delete the local unsynced one...
                                    Appointment.deleteAppointment(thisAppointment.get_id());
                                }
                            } else {
                                //unsuccessful call on server, plain and simple.
                                Appointment.updateOrInsertAppointment(thisAppointment, false, thisAppointment.getLocal());
                            }
                            sendAppointmentSyncedBroadcast(context);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // On network failure the appointment is kept locally, marked unsynced,
                            // so a later run of the batch method retries it.
                            Appointment.updateOrInsertAppointment(thisAppointment, false, thisAppointment.getLocal());
                            sendAppointmentSyncedBroadcast(context);
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves one appointment, posting it first when online and not yet synced; when offline it is
     * stored as unsynced. When online, an appointment that is already synced is neither saved nor
     * broadcast.
     */
    public static void sendAndSaveNetworkNowAppointment(Context appContext, Appointment rawAppointment) {
        appContext = appContext.getApplicationContext();
        final Context context = appContext;
        final Appointment thisAppointment = rawAppointment;
        if (CFunctions.IsInternetAvailable(appContext)) {

            String deviceID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            long clientDbEventID = Long.parseLong(AppSettings.get().getExternalEventId());
            long contactId = Long.parseLong(TextUtils.isEmpty(CFunctions.getContactId(appContext)) ? "0" : CFunctions.getContactId(appContext));
            String serviceSessionID = getServiceSessionId(appContext);

            if (!thisAppointment.getSynced()) {

                AppointmentPost postObject = thisAppointment.getAppointmentPost();
                Call<A2zJSON<Appointment>> callSaveAppointment = A2zApplication.getApp().getA2zExpoService()
                        .saveAttendeeAppointment(serviceSessionID, deviceID, clientDbEventID, contactId, postObject);
                callSaveAppointment.enqueue(new Callback<A2zJSON<Appointment>>() {
                    @Override
                    public void onResponse(retrofit.Response<A2zJSON<Appointment>> response, Retrofit retrofit) {
                        if (response.isSuccess() && response.body().a2zRootNode != null && response.body().a2zRootNode.Status.equals("Success")) {
                            Appointment updatedAppointment = response.body().a2zRootNode.Data.Records;
                            if (updatedAppointment != null && !TextUtils.isEmpty(updatedAppointment.getTableType()) && updatedAppointment.getStatus() != Appointment.STATUS_CANCELLED) {
                                // Unlike the batch method, this overload gets no local row ID,
                                // only the returned record and the local flag.
                                Appointment.updateOrInsertAppointment(response.body().a2zRootNode.Data.Records, true, thisAppointment.getLocal());
                            //remove records the server reports as deleted.
                            } else if (updatedAppointment != null && !TextUtils.isEmpty(updatedAppointment.getTableType()) && updatedAppointment.getStatus() == Appointment.STATUS_CANCELLED) {
                                Appointment.deleteAppointment(thisAppointment.get_id());
                            }
                        } else {
                            //unsuccessful call on server, plain and simple.
                            Appointment.updateOrInsertAppointment(thisAppointment, false, thisAppointment.getLocal());
                        }
                        sendAppointmentSyncedBroadcast(context);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Appointment.updateOrInsertAppointment(thisAppointment, false, thisAppointment.getLocal());
                        sendAppointmentSyncedBroadcast(context);
                    }
                });
            }
        } else {
            //no network: keep the appointment locally as unsynced.
            Appointment.updateOrInsertAppointment(thisAppointment, false, thisAppointment.getLocal());
            sendAppointmentSyncedBroadcast(context);
        }
    }

    /**
     * Uses LocalBroadcastManager, so only receivers in this process registered with it for the
     * NNAPPOINTMENTS_SYNCED action get the intent.
     */
    public static void sendAppointmentSyncedBroadcast(Context context) {
        Intent intent = new Intent(ConstantValues.NNAPPOINTMENTS_SYNCED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
