package a2z.Mobile.BaseMultiEvent.Controllers;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.Classes.Appointment;
import a2z.Mobile.BaseMultiEvent.Classes.BeaconMessageLog;
import a2z.Mobile.BaseMultiEvent.Classes.CFunctions;
import a2z.Mobile.BaseMultiEvent.Classes.DataHandler;
import a2z.Mobile.BaseMultiEvent.Classes.Exhibitor;
import a2z.Mobile.BaseMultiEvent.Classes.Session;
import a2z.Mobile.BaseMultiEvent.NavigationActivity;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.SplashActivity;
import a2z.Mobile.BaseMultiEvent.Utils.Broadcaster;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.services.CacheService;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteException;

/**
 * loads and saves data from the web services to
 * the local SQLite database
 */
public class SyncDatabaseController extends
        AsyncTask<String, Void, Boolean> {

    public static Context context = A2zApplication.getApp();

    //this Map variable keeps track of which databases are currently syncing
    private static ConcurrentHashMap<String, Integer> syncInProgressMap = new ConcurrentHashMap<String, Integer>();

    private Response response;
    public boolean isManualSync = false; //true if the user initiated sync
    public boolean refreshActivity; //true if need to call "refreshDisplay"
    private ProgressDialog progressDialog;
    private boolean result;
    private boolean syncInBackground = false;
    private ArrayList<TempNote> exNotesHolder;
    private ArrayList<TempNote> sessNotesHolder;
    private ArrayList<VisitedBooth> visitedBooths;
    private ArrayList<Appointment> appointments;
    private ArrayList<BeaconMessageLog> beaconMessageLogArrayList;

    public SyncDatabaseController() {
        super();
    }

    //if true is passed in, then we'll sync in the background (without the progress bar)
    public SyncDatabaseController(boolean val) {
        super();
        syncInBackground = val;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        if ((!syncInBackground) && (context instanceof Activity)) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Synchronizing data");
            progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SyncDatabaseController.this.cancel(true);
                    progressDialog.dismiss();
                }
            });
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }
        // Both note holders start as the same empty list, so if the reads in doInBackground fail
        // before reassigning them, putNotes gets that one empty list twice and writes nothing. The
        // visited booths, appointments and beacon message log start empty the same way.
        exNotesHolder = sessNotesHolder = new ArrayList<TempNote>();
        visitedBooths = new ArrayList<VisitedBooth>();
        appointments = new ArrayList<Appointment>();
        beaconMessageLogArrayList = new ArrayList<BeaconMessageLog>();

    }

    /**
     * Downloads the event database and replaces the local copy, putting back the
     * notes, visited booths, appointments and beacon message logs saved beforehand.
     */
    @Override
    protected Boolean doInBackground(String... dbNameParams) {
        // A second sync for a database that is already syncing returns false, which onPostExecute
        // handles exactly like a failed download.
        Boolean result = true;
        // The check and the put are two separate map calls, so two tasks started at the same
        // moment for the same database can both pass this test; only a sync that is already
        // running is turned away.
        if (syncInProgressMap.containsKey(dbNameParams[0])) {
            //another sync for this database is running right now
            return false;
        } else {
            //write this DB to the map, so that a different sync process can't run while this database is syncing
            syncInProgressMap.put(dbNameParams[0], 1);
        }

        try {
            String eventID = CFunctions.getConfig(context, "currentEventID");
            String contactID = "0";
            try {
                contactID = CFunctions.getConfig(context, "ContactID");
            } catch (Exception ex) {
            }
            String dbDownloadUrl = context.getString(R.string.event_db_url);
            dbDownloadUrl = String.format(dbDownloadUrl, eventID);

            String dbName = dbNameParams[0];

            try {
                // Everything the user made on the device is read out of the current database
                // before the download replaces it, and is written back further down once the new
                // copy is loaded.
                try {
                    //preserve the notes and visited booths before the database is replaced
                    exNotesHolder = TempNote.getNotes("booth", dbName);
                    sessNotesHolder = TempNote.getNotes("session", dbName);
                    visitedBooths = VisitedBooth.getVisitedBooths(dbName);

                    //preserve the appointments
                    appointments = Appointment.getAllAppointments();

                    //preserve the beacon message log
                    beaconMessageLogArrayList = BeaconMessageLog.getAll(dbName);


                } catch (SQLiteException sqlEx) {
                    sqlEx.printStackTrace();
                }

                OkHttpClient client = A2zApplication.getApp().getOkHttpClient();
                Request request = new Request.Builder().url(dbDownloadUrl).build();
                response = client.newCall(request).execute();

                String boothIdToAdd = "", sessionIdToAdd = "";
                String registeredSessions = "";

                if (response.isSuccessful()) {


                    //fetch the list of boothIDs that are saved to the itinerary before overwriting the database
                    try {
                        // A contact ID of "0" is the default used when no ContactID could be read,
                        // and it means local data is not synced with the server.
                        if (contactID.compareTo("0") != 0) {
                            CFunctions.syncLocalData(context);
                        }
                        boothIdToAdd = Exhibitor.getExpoPlanBoothId(dbName);
                        sessionIdToAdd = Session.getItinerarySessionId(dbName);
                        registeredSessions = Session.getRegisteredSessions(dbName);
                    } catch (Exception ex) {
                        boothIdToAdd = "";
                        sessionIdToAdd = "";
                    }


                    //save the downloaded database
                    if (DataHandler.saveDownloadedDB(response, dbName)) {
                        DataHandler.updateDatabase(context, dbName);
                        DataHandler dhNewEvent = A2zApplication.getApp().getChirpEDataHandler(dbName);
                        dhNewEvent.loadDatabaseWithoutNetwork(context, dbName);
                        if (contactID.compareTo("0") != 0) {
                            CFunctions.syncLocalData(context);
                        }


                    } else {
                        Log.e("SyncDBController", "Error Syncing the database.");
                        result = false;
                    }

                    //reload the app settings from the new database
                    A2zApplication.getApp().initAppSettings();

                    //reinitialize GoogleAnalytics tracking
                    A2zApplication.getApp().initGoogleAnalytics();

                    //download and save the sponsor images to private storage
                    downloadAndCacheSponsorImages();

                    //start the image caching service
                    Intent cacheIntent = new Intent(context, CacheService.class);
                    context.startService(cacheIntent);

                    //this will attempt to add the sessions and exhibitors which the user selected to their itinerary
                    if (boothIdToAdd.length() > 0) {
                        Exhibitor.addToExpoPlan(boothIdToAdd);
                    }
                    if (sessionIdToAdd.length() > 0) {
                        Session.addToItinerary(sessionIdToAdd);
                    }

                    if (registeredSessions.length() > 0) {
                        Session.addRegisteredSessionToDevice(registeredSessions);
                    }

                    //put back the temp notes
                    TempNote.putNotes(exNotesHolder);
                    TempNote.putNotes(sessNotesHolder);
                    //put back the visitedBooths
                    VisitedBooth.putBackVisitedBooths(visitedBooths);
                    //put back the appointments
                    if (appointments.size() > 0) {
                        for (int i = 0; i < appointments.size(); i++) {
                            Appointment.updateOrInsertAppointment(appointments.get(i), appointments.get(i).getSynced(), appointments.get(i).getLocal());
                        }
                    }
                    //put back beaconMessageLogs
                    BeaconMessageLog.addArrayToMessageLog(dbName, beaconMessageLogArrayList);
                    //send out the beacon light broadcast
                    Broadcaster.broadcastBeaconLight(context);


                } else {
                    //the download failed
                    result = false;
                }

            } catch (Exception ex) {
                Crashlytics.logException(ex);
                Log.e("SyncDatabaseController", "Error loading JSON in SyncDBController", ex);
                result = false;
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Log.e("SyncDatabaseController", "Error asembling serviceURL in SyncDBController", ex);
            result = false;
        } finally {
            //remove the DB from the map because we're done with it
            syncInProgressMap.remove(dbNameParams[0]);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        String eventID = CFunctions.getConfig(context, "currentEventID");

        // The event database is always reloaded here, even after a failed sync, so the screens
        // work from whichever copy is now on disk.
        A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(context, eventID);

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                //ignore
            }
        }
        // A false result covers a download that failed or was not saved, a sync turned away
        // because one was already running, and any exception thrown during the sync.
        if (!result) {

            if (A2zApplication.isOnline()) {
                Log.w(SyncDatabaseController.class.getName(), "Uh oh!! Error syncing the database");
                //we're online but there was still an error downloading the database
                //try to load data from the currently downloaded version
                A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(context, eventID);
                if (refreshActivity) {
                    try {
                        if (context instanceof NavigationActivity) {
                            ((NavigationActivity) context).refreshDisplay();
                        }
                    } catch (ClassCastException cc) {
                        cc.printStackTrace();
                    }
                } else {
                    // Without refreshActivity this cast fails when context is not a
                    // NavigationActivity, and the splash screen is then started through the local
                    // helper.
                    try {
                        ((NavigationActivity) context).startSplashActivity(eventID);
                    } catch (ClassCastException cc) {
                        cc.printStackTrace();
                        startSplashActivity(eventID);
                    }
                }
            } else {
                //we're offline, so just use the data which was already downloaded

                boolean isEventDBFound = A2zApplication.getApp().getChirpEDataHandler(null).loadDatabaseWithoutNetwork(context, eventID);

                if (isEventDBFound) {
                    if (refreshActivity) {
                        try {
                            ((NavigationActivity) context).refreshDisplay();
                        } catch (ClassCastException cc) {
                            cc.printStackTrace();
                        }
                    } else {
                        startSplashActivity(eventID);
                    }
                } else {
                    CFunctions.ShowNetworkError(context);
                }

            }

        } else {
            //No errors were thrown while syncing, so we update the timestamp
            Date date = new Date();
            // LastSyncTime is stored as epoch milliseconds in text, for example "1700000000000".
            CFunctions.setConfig(context, "LastSyncTime", date.getTime() + "");

            if (isManualSync) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Database updated")
                        .setCancelable(true)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //do nothing
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            if (refreshActivity) {
                try {
                    ((NavigationActivity) context).refreshDisplay();
                } catch (ClassCastException cc) {
                    cc.printStackTrace();
                }
            } else {
                startSplashActivity(eventID);
            }

        }
    }

    private void startSplashActivity(String eventId) {
        Intent gotoSplashIntent = new Intent(context, SplashActivity.class);
        gotoSplashIntent.putExtra("eventId", eventId);
        // FLAG_ACTIVITY_NO_HISTORY keeps the splash screen off the back stack once the user leaves
        // it; from a context that is no activity the splash starts in a new task.
        gotoSplashIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | (context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        context.startActivity(gotoSplashIntent);

        // The current activity is finished so Back doesn't return to a screen built from the old
        // database.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Each image is fetched in a landscape and a portrait version. For filename "splash", the URL
     * ends in eventID + "/splash-landscape.png", and the file is saved under the Android-safe name
     * followed by "_landscape.png".
     */
    private boolean downloadAndCacheSponsorImages() {
        /**
         * Downloads and caches the landscape and portrait splash, banner and background images.
         */

        AppSettings settings = A2zApplication.getApp().getAppSettings(false);
        String eventID = CFunctions.getConfig(context, "currentEventID");

        //splash pages
        String filename = settings.getSplashImage();
        String phoneSafeImageName = AppSettings.toAndroidSafeName(filename);
        String imageUrl = context.getString(R.string.NavigationIconUrl) + eventID + "/" + filename + "-landscape" + ".png";
        IOUtils.downloadAndSaveFileToPrivateStorage(phoneSafeImageName + "_landscape" + ".png", imageUrl);

        imageUrl = context.getString(R.string.NavigationIconUrl) + eventID + "/" + filename + "-portrait" + ".png";
        IOUtils.downloadAndSaveFileToPrivateStorage(phoneSafeImageName + "_portrait" + ".png", imageUrl);


        //banners
        filename = settings.getBannerImage();
        phoneSafeImageName = AppSettings.toAndroidSafeName(filename);
        imageUrl = context.getString(R.string.NavigationIconUrl) + eventID + "/" + filename + "-landscape" + ".png";
        IOUtils.downloadAndSaveFileToPrivateStorage(phoneSafeImageName + "_landscape" + ".png", imageUrl);

        imageUrl = context.getString(R.string.NavigationIconUrl) + eventID + "/" + filename + "-portrait" + ".png";
        IOUtils.downloadAndSaveFileToPrivateStorage(phoneSafeImageName + "_portrait" + ".png", imageUrl);


        //background image
        filename = settings.getBackgroundImage();
        phoneSafeImageName = AppSettings.toAndroidSafeName(filename);
        imageUrl = context.getString(R.string.NavigationIconUrl) + eventID + "/" + filename + "-landscape" + ".png";
        IOUtils.downloadAndSaveFileToPrivateStorage(phoneSafeImageName + "_landscape" + ".png", imageUrl);

        imageUrl = context.getString(R.string.NavigationIconUrl) + eventID + "/" + filename + "-portrait" + ".png";
        // Only the result of the last download, the portrait background, is returned; failures of
        // the other five downloads are not reported.
        return IOUtils.downloadAndSaveFileToPrivateStorage(phoneSafeImageName + "_portrait" + ".png", imageUrl);
    }


    private static class UserDisabledMessages {
        int messageId;

        public static List<UserDisabledMessages> getUserDisabledMessages() {
            return new ArrayList<UserDisabledMessages>();
        }

        public static boolean putUserDisabledMessages(List<UserDisabledMessages> dbs) {
            return true;
        }
    }

    private static class BeaconMessageLogged {
        public int messageID;
        public String dateTimeEntered;

        public static List<BeaconMessageLogged> getBeaconMessageLog() {
            return new ArrayList<BeaconMessageLogged>();
        }

        public static boolean putBeaconLog(List<BeaconMessageLogged> dbs) {
            return true;
        }
    }

    /**
     * TempNote holds a saved note from a booth or session row while the database is being
     * replaced.
     */
    private static class TempNote {
        //it allows us to preserve notes until the DB can be built/updated
        public String contents;
        public String type;
        public int id;

        /**
         * This is a void method, not a constructor, so new TempNote() never calls it; the fields
         * start at Java defaults, with contents and type null and id 0.
         */
        public void TempNote() {
            contents = "";
            type = "";
            id = 0;
        }

        public static ArrayList<TempNote> getNotes(String type, String dbName) {

            ArrayList<TempNote> rtn = new ArrayList<TempNote>();
            DataHandler objDataHandler;

            // If dbName is null, empty or not on disk, the notes are read through the default data
            // handler instead.
            if (dbName != null && !(dbName.equals("")) && IOUtils.databaseExists(dbName)) {

                objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);

            } else {

                objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

            }

            // type is used as both the table name and the prefix of the ID column; for "booth" the
            // query reads boothID from table booth.
            String query = "SELECT " + type + "ID AS [IDNum]" + ", SavedNote" + " FROM " + type + " WHERE SavedNote IS NOT NULL AND SavedNote <> ''";
            Cursor myCursor = objDataHandler.executeSql(query);
            if (myCursor != null && myCursor.moveToFirst()) {
                do {
                    TempNote tempNote = new TempNote();
                    tempNote.type = type;
                    if (myCursor.getString(myCursor.getColumnIndex("SavedNote")) != null) {
                        tempNote.contents = myCursor.getString(myCursor.getColumnIndex("SavedNote"));
                    } else {
                        tempNote.contents = "";
                    }
                    // An ID of 0 leaves the field at its default of 0, so the check has no effect
                    // on the value that is stored.
                    if (myCursor.getInt(myCursor.getColumnIndex("IDNum")) != 0) {
                        tempNote.id = myCursor.getInt(myCursor.getColumnIndex("IDNum"));
                    }
                    rtn.add(tempNote);

                } while (myCursor.moveToNext());
            }
            // If executeSql returns null this line throws a NullPointerException; in
            // doInBackground the inner catch only handles SQLiteException, so the outer catch ends
            // the sync with false.
            myCursor.close();
            objDataHandler.close();
            return rtn;
        }

        public static void putNotes(ArrayList<TempNote> toPush) {

            DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

            try {
                for (int i = 0; i < toPush.size(); i++) {

                    ContentValues values = new ContentValues();
                    values.put("SavedNote", toPush.get(i).contents);
                    // Notes are matched to rows only by ID, so a note whose row is missing from
                    // the new database is dropped without any error.
                    objDataHandler.update(toPush.get(i).type, values, toPush.get(i).type + "ID=?", new String[]{toPush.get(i).id + ""});

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                objDataHandler.close();
            }
            objDataHandler.close();

        }
    }


    /**
     * VisitedBooth holds the ID of a booth marked IsVisitedOnDevice while the database is being
     * replaced.
     */
    private static class VisitedBooth {
        //it allows us to preserve the booths visited until the DB can be built/updated
        public int boothID;

        /**
         * Like in TempNote, this is a void method and not a constructor, so it is never called by
         * new VisitedBooth().
         */
        public void VisitedBooth() {
            boothID = 0;
        }

        public static ArrayList<VisitedBooth> getVisitedBooths(String dbName) {

            ArrayList<VisitedBooth> rtn = new ArrayList<VisitedBooth>();
            DataHandler objDataHandler;

            if (dbName != null && !(dbName.equals("")) && IOUtils.databaseExists(dbName)) {

                objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);

            } else {

                objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

            }


            //Get all booths where IsVisitedOnDevice is true
            String query = "SELECT BoothID FROM Booth WHERE IsVisitedOnDevice=1";
            Cursor myCursor = objDataHandler.executeSql(query);
            if (myCursor != null && myCursor.moveToFirst()) {
                do {
                    VisitedBooth currentBooth = new VisitedBooth();
                    if (myCursor.getInt(myCursor.getColumnIndex("BoothID")) != 0) {
                        currentBooth.boothID = myCursor.getInt(myCursor.getColumnIndex("BoothID"));
                    }
                    rtn.add(currentBooth);

                } while (myCursor.moveToNext());
            }
            myCursor.close();
            objDataHandler.close();
            return rtn;
        }

        public static void putBackVisitedBooths(ArrayList<VisitedBooth> toPush) {

            DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(null);

            try {
                for (int i = 0; i < toPush.size(); i++) {

                    ContentValues values = new ContentValues();
                    values.put("IsVisitedOnDevice", "1");
                    // Only the visited flag is set to 1; booths that were not visited in the old
                    // copy keep whatever value the new database has.
                    objDataHandler.update("Booth", values, "BoothID=?", new String[]{toPush.get(i).boothID + ""});
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                objDataHandler.close();
            }

            objDataHandler.close();


        }

    }


}
