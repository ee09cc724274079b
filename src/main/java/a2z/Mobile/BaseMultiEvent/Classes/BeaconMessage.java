/*
 * Represents one beacon-triggered message as a fixed set of sixteen values and loads such records
 * from a SQLCipher database that the application's data handler supplies. Three getBeaconMessage
 * overloads return a single record, matched by beacon UUID and major (optionally also minor) or by
 * message ID. A fourth overload returns a list for an array of IDs, and getBeaconRegionsFromDB
 * turns the Beacon table into AltBeacon Region objects keyed by UUID and major. Each query maps
 * cursor rows to objects through the staged Builder, whose step interfaces force all sixteen
 * values to be given in one fixed order before build(). Instances are Parcelable, and
 * writeToParcel and the Parcel constructor share a single field order.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

/**
 * Implements Parcelable so an instance can be placed in an Intent or Bundle. The sequence of
 * values in writeToParcel and the Parcel constructor is the wire format.
 */
public final class BeaconMessage implements Parcelable {
    /**
     * Name of beacon message table in database
     */
    public static final String BEACONMSG_TABLE_NAME = "BeaconMessage" ;

    /**
     * Beacon View Name in database
     */
    public static final String BEACONMSG_VIEW_NAME = "BeaconView";

    /**
     * Name of beacon table in the database
     */
    public static final String BEACON_TABLE_NAME = "Beacon";

    public static final int LONG_DESC_SUBSTR = 50;

    /*
    |--------------------------------------------------------------------------
    | COLUMN NAMES
    | Constants defining the column names in the database tables for beacon
    | messages.
    |--------------------------------------------------------------------------
    */
    public static final String MESSAGEID_COLUMN_NAME = "MessageID";

    public static final String BOOTHID_COLUMN_NAME = "BoothID";

    public static final String SESSIONID_COLUMN_NAME = "SessionID";

    public static final String MESSAGETEXT_COLUMN_NAME = "MessageText";

    public static final String NOTIFICATIONTEXT_COLUMN_NAME = "NotificationText";

    public static final String NOTIFICATIONTITLE_COLUMN_NAME = "NotificationTitle";

    public static final String STARTDATETIME_COLUMN_NAME = "StartDateTime";

    public static final String ENDDATETIME_COLUMN_NAME = "EndDateTime";

    public static final String BEACONID_COLUMN_NAME = "BeaconID";

    public static final String BEACONPROXIMITY_COLUMN_NAME = "BeaconProximity";

    public static final String REPEATFREQUENCY_COLUMN_NAME = "RepeatFrequency";

    public static final String MAXLIMIT_COLUMN_NAME = "MaxLimit";

    public static final String ANDROIDSCREENNAME_COLUMN_NAME = "AndroidScreenName";

    public static final String IPHONESCREENNAME_COLUMN_NAME = "iPhoneScreenName";

    public static final String ADDITIONALINFO_COLUMN_NAME = "AdditionalInfo";

    public static final String ISUSERDISABLED_COLUMN_NAME = "IsUserDisabled";


    /**
     * Holds the same string as BEACONID_COLUMN_NAME. This one belongs to the Beacon table's column
     * set in BEACON_ALL_COLUMNS, and the other belongs to the message columns in ALL_COLUMNS.
     */
    public static final String BEACONID_COULUMN_NAME = "BeaconID";

    public static final String UUID_COULUMN_NAME = "UUID";

    public static final String MAJOR_COULUMN_NAME = "Major";

    public static final String MINOR_COULUMN_NAME = "Minor";

    public static final String BEACONNAME_COULUMN_NAME = "BeaconName";

    /**
     * Listed in BEACON_ALL_COLUMNS, but getBeaconRegionsFromDB reads only UUID and Major from the
     * Beacon table.
     */
    public static final String BEACONREGION_COLUMN_NAME = "BeaconRegion";

    //Set of unique columns being selected
    public static final String[] BEACON_ALL_COLUMNS = { BEACONID_COULUMN_NAME, UUID_COULUMN_NAME,
            MAJOR_COULUMN_NAME, MINOR_COULUMN_NAME, BEACONNAME_COULUMN_NAME,BEACONREGION_COLUMN_NAME };

    /**
     * Projection used by all three message lookups. Cursor.getColumnIndex returns -1 for a name
     * that is not in the projection, so every column the query methods read must appear here, in
     * any order.
     */
    public static final String[] ALL_COLUMNS = {MESSAGEID_COLUMN_NAME,BOOTHID_COLUMN_NAME,SESSIONID_COLUMN_NAME, MESSAGETEXT_COLUMN_NAME,
            NOTIFICATIONTEXT_COLUMN_NAME,NOTIFICATIONTITLE_COLUMN_NAME,STARTDATETIME_COLUMN_NAME,ENDDATETIME_COLUMN_NAME,
            BEACONID_COLUMN_NAME,BEACONPROXIMITY_COLUMN_NAME,REPEATFREQUENCY_COLUMN_NAME,MAXLIMIT_COLUMN_NAME,ANDROIDSCREENNAME_COLUMN_NAME,
            IPHONESCREENNAME_COLUMN_NAME,ADDITIONALINFO_COLUMN_NAME, ISUSERDISABLED_COLUMN_NAME};


    /**
     * Fields mirror ALL_COLUMNS one to one, though some names differ: MessageString holds the
     * MessageText column and NotificationString holds NotificationText. Only the two constructors
     * assign them, and no member of the class changes them afterwards.
     */
    private int MessageID;
    private int BoothID;
    private int SessionID;
    private String MessageString;
    private String NotificationString;
    private String NotificationTitle;
    /**
     * Start and end times are kept as the raw strings read from the database; nothing in this
     * class parses or compares them.
     */
    private String StartDateTime;
    private String EndDateTime;
    private int BeaconID;
    private int BeaconProximity;
    private int RepeatFrequency;
    private int MaxLimit;
    private String AndroidScreenName;
    private String iPhoneScreenName;
    private String AdditionalInfo;
    /**
     * Stored as an int read with getInt, not as a boolean; the class gives its values no meaning.
     */
    private int IsUserDisabled;

    /**
     * Positional constructor called by Builder.build(). Neighbouring parameters often share a
     * type, such as the runs of ints and Strings, so swapping two of them still compiles and
     * misassigns the values; the builder steps name each value instead.
     */
    public BeaconMessage(int messageID, int boothID,int sessionID, String messageString, String notificationString, String notificationTitle,
                  String startDateTime,String endDateTime, int beaconID,int beaconProximity,int repeatFrequency,int maxLimit,String androidScreenName,
                  String iPhoneScreenName,String additionalInfo,int isUserDisabled){
        this.MessageID = messageID;
        this.BoothID = boothID;
        this.SessionID = sessionID;
        this.MessageString = messageString;
        this.NotificationString = notificationString;
        this.NotificationTitle = notificationTitle;
        this.StartDateTime = startDateTime;
        this.EndDateTime = endDateTime;
        this.BeaconID = beaconID;
        this.BeaconProximity = beaconProximity;
        this.RepeatFrequency = repeatFrequency;
        this.MaxLimit = maxLimit;
        this.AndroidScreenName = androidScreenName;
        this.iPhoneScreenName = iPhoneScreenName;
        this.AdditionalInfo = additionalInfo;
        this.IsUserDisabled = isUserDisabled;
    }

    /**
     *
     * @return Message ID Value for the BeaconMessage from Database
     */
    public int getMessageID() {
        return MessageID;
    }

    /**
     *
     * @return Booth ID Value for the BeaconMessage from Database
     */
    public int getBoothID() {
        return BoothID;
    }

    /**
     *
     * @return Session ID Value for the BeaconMessage from Database
     */
    public int getSessionID() {
        return SessionID;
    }

    /**
     *
     * @return Message String Value for the BeaconMessage from Database
     */
    public String getMessageString() {
        return MessageString;
    }

    /**
     *
     * @return Notification String Value for the BeaconMessage from Database
     */
    public String getNotificationString() {
        return NotificationString;
    }

    /**
     *
     * @return Notification Title Value for the BeaconMessage from Database
     */
    public String getNotificationTitle() {
        return NotificationTitle;
    }

    /**
     *
     * @return Start Date Time Value for the BeaconMessage from Database
     */
    public String getStartDateTime() {
        return StartDateTime;
    }

    /**
     *
     * @return End Date Time Value for the BeaconMessage from Database
     */
    public String getEndDateTime() {
        return EndDateTime;
    }

    /**
     *
     * @return Beacon ID Value for the BeaconMessage from Database
     */
    public int getBeaconID() {
        return BeaconID;
    }

    /**
     *
     * @return Beacon Proximity Value for the BeaconMessage from Database
     */
    public int getBeaconProximity() {
        return BeaconProximity;
    }

    /**
     *
     * @return Repeat Frequency for the BeaconMessage from Database
     */
    public int getRepeatFrequency() {
        return RepeatFrequency;
    }

    /**
     *
     * @return Max Limit Value for the BeaconMessage from Database
     */
    public int getMaxLimit() {
        return MaxLimit;
    }

    /**
     *
     * @return Android Screen Name Value for the BeaconMessage from Database
     */
    public String getAndroidScreenName() {
        return AndroidScreenName;
    }

    /**
     *
     * @return iPhone Screen Name Value for the BeaconMessage from Database
     */
    public String getiPhoneScreenName() {
        return iPhoneScreenName;
    }

    /**
     *
     * @return Addition Info Value for the BeaconMessage from Database
     */
    public String getAdditionalInfo() {
        return AdditionalInfo;
    }

    /**
     *
     * @return Is User Disabled Value for the BeaconMessage from Database
     */
    public int getIsUserDisabled() {
        return IsUserDisabled;
    }


    /**
     * Get the {@code BeaconMessage} for the given UUID, major and minor from the beacon view.
     * If several rows match, the last one is returned; null if none matches.
     */

    public static BeaconMessage getBeaconMessage(String dbName,String UUID,int major,int minor) {
        // The handler is fetched before any null check; only the database returned by
        // getMyDatabase is tested for null below.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        // Major and minor are ints formatted straight into the clause, while the UUID is bound
        // through whereArgs. Lowering both the column and the argument makes the UUID match
        // case-insensitive. For major 3 and minor 8 the clause reads "lower(UUID) = ? AND Major =
        // 3 AND Minor = 8".
        String beaconWhereClause = String.format("lower(UUID) = ? AND Major = %d AND Minor = %d",major,minor);

        // A null UUID throws NullPointerException here, before any query runs.
        String [] whereArgs = new String[]{UUID.toLowerCase()};

        BeaconMessage aBeaconMessage = null;

        if (db != null) {
            // The orderBy and limit arguments are both null, so every matching view row is read in
            // whatever order the database yields. "Last" in the method comment therefore means
            // last in that unspecified order.
            Cursor beaconMCursor = db.query(BEACONMSG_VIEW_NAME, ALL_COLUMNS, beaconWhereClause, whereArgs, null, null, null, null);

            if (beaconMCursor != null) {
                // moveToFirst returns false on an empty result, which skips the loop and leaves
                // aBeaconMessage null.
                if (beaconMCursor.moveToFirst()) {
                    do {
                        // The steps must be called in exactly this order, because each step's
                        // return type exposes only the next setter. The cursor read for each step
                        // must match its type: getInt for number steps and getString for text
                        // steps.
                        aBeaconMessage =  (Builder.beaconMessage()
                                .withMessageID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MESSAGEID_COLUMN_NAME)))
                                .withBoothID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BOOTHID_COLUMN_NAME)))
                                .withSessionID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(SESSIONID_COLUMN_NAME)))
                                .withMessageString(beaconMCursor.getString(beaconMCursor.getColumnIndex(MESSAGETEXT_COLUMN_NAME)))
                                .withNotificationString(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTEXT_COLUMN_NAME)))
                                .withNotificationTitle(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTITLE_COLUMN_NAME)))
                                .withStartDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(STARTDATETIME_COLUMN_NAME)))
                                .withEndDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(ENDDATETIME_COLUMN_NAME)))
                                .withBeaconID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONID_COLUMN_NAME)))
                                .withBeaconProximity(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONPROXIMITY_COLUMN_NAME)))
                                .withRepeatFrequency(beaconMCursor.getInt(beaconMCursor.getColumnIndex(REPEATFREQUENCY_COLUMN_NAME)))
                                .withMaxLimit(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MAXLIMIT_COLUMN_NAME)))
                                .withAndroidScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(ANDROIDSCREENNAME_COLUMN_NAME)))
                                .withIPhoneScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(IPHONESCREENNAME_COLUMN_NAME)))
                                .withAdditionalInfo(beaconMCursor.getString(beaconMCursor.getColumnIndex(ADDITIONALINFO_COLUMN_NAME)))
                                .withIsUserDisabled(beaconMCursor.getInt(beaconMCursor.getColumnIndex(ISUSERDISABLED_COLUMN_NAME)))
                                .build()
                        );

                    } while (beaconMCursor.moveToNext());
                }
                // The cursor is closed whether or not a row matched.
                beaconMCursor.close();
            }
        }
        // Null when the database is unavailable or no row matched.
        return aBeaconMessage;
    }


    /**
     * Gets the message for a UUID and major, whatever the minor, from the beacon view, or null if
     * the database is unavailable or nothing matches. As in the four-argument overload, the UUID
     * is compared in lower case, and a null UUID throws before the query runs. Because no ordering
     * is given, the database decides which of several matching rows is returned.
     */
    @Nullable
    public static BeaconMessage getBeaconMessage(String dbName,String UUID, int major) {

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        // Same clause as the four-argument lookup without the Minor test; major 3 gives
        // "lower(UUID) = ? AND Major = 3".
        String beaconWhereClause = String.format("lower(UUID) = ? AND Major = %d",major);

        String [] whereArgs = new String[]{UUID.toLowerCase()};

        BeaconMessage aBeaconMessage = null;

        if (db != null) {
            // The final argument "1" is the SQL LIMIT, so the do-while below runs at most once.
            Cursor beaconMCursor = db.query(BEACONMSG_VIEW_NAME, ALL_COLUMNS, beaconWhereClause, whereArgs, null, null, null,"1");

            if (beaconMCursor != null) {
                if (beaconMCursor.moveToFirst()) {
                    do {
                        aBeaconMessage =  (Builder.beaconMessage()
                                .withMessageID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MESSAGEID_COLUMN_NAME)))
                                .withBoothID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BOOTHID_COLUMN_NAME)))
                                .withSessionID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(SESSIONID_COLUMN_NAME)))
                                .withMessageString(beaconMCursor.getString(beaconMCursor.getColumnIndex(MESSAGETEXT_COLUMN_NAME)))
                                .withNotificationString(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTEXT_COLUMN_NAME)))
                                .withNotificationTitle(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTITLE_COLUMN_NAME)))
                                .withStartDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(STARTDATETIME_COLUMN_NAME)))
                                .withEndDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(ENDDATETIME_COLUMN_NAME)))
                                .withBeaconID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONID_COLUMN_NAME)))
                                .withBeaconProximity(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONPROXIMITY_COLUMN_NAME)))
                                .withRepeatFrequency(beaconMCursor.getInt(beaconMCursor.getColumnIndex(REPEATFREQUENCY_COLUMN_NAME)))
                                .withMaxLimit(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MAXLIMIT_COLUMN_NAME)))
                                .withAndroidScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(ANDROIDSCREENNAME_COLUMN_NAME)))
                                .withIPhoneScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(IPHONESCREENNAME_COLUMN_NAME)))
                                .withAdditionalInfo(beaconMCursor.getString(beaconMCursor.getColumnIndex(ADDITIONALINFO_COLUMN_NAME)))
                                .withIsUserDisabled(beaconMCursor.getInt(beaconMCursor.getColumnIndex(ISUSERDISABLED_COLUMN_NAME)))
                                .build()
                        );

                    } while (beaconMCursor.moveToNext());
                }
                beaconMCursor.close();
            }
        }
        return aBeaconMessage;
    }

    /**
     * Get the {@code BeaconMessage} with the given message ID from the beacon message table,
     * or null if there is none.
     */
    @Nullable
    public static BeaconMessage getBeaconMessage(String dbName,int beaconMessageID)
    {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        // The ID is an int formatted as a decimal literal, so no whereArgs are passed; for ID 42
        // the clause reads "MessageID = 42".
        String beaconWhereClause = String.format("MessageID = %d", beaconMessageID);

        BeaconMessage aBeaconMessage = null;

        if (db != null) {
            // Reads the BeaconMessage table rather than the BeaconView the UUID lookups use, with
            // the same ALL_COLUMNS projection. Both sources must therefore provide every one of
            // those columns.
            Cursor beaconMCursor = db.query(BEACONMSG_TABLE_NAME, ALL_COLUMNS, beaconWhereClause, null, null, null, null,"1");

            if (beaconMCursor != null) {
                if (beaconMCursor.moveToFirst()) {
                    do {
                        // With the limit of 1 this loop body runs at most once.
                        aBeaconMessage =  (Builder.beaconMessage()
                                        .withMessageID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MESSAGEID_COLUMN_NAME)))
                                        .withBoothID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BOOTHID_COLUMN_NAME)))
                                        .withSessionID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(SESSIONID_COLUMN_NAME)))
                                        .withMessageString(beaconMCursor.getString(beaconMCursor.getColumnIndex(MESSAGETEXT_COLUMN_NAME)))
                                        .withNotificationString(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTEXT_COLUMN_NAME)))
                                        .withNotificationTitle(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTITLE_COLUMN_NAME)))
                                        .withStartDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(STARTDATETIME_COLUMN_NAME)))
                                        .withEndDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(ENDDATETIME_COLUMN_NAME)))
                                        .withBeaconID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONID_COLUMN_NAME)))
                                        .withBeaconProximity(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONPROXIMITY_COLUMN_NAME)))
                                        .withRepeatFrequency(beaconMCursor.getInt(beaconMCursor.getColumnIndex(REPEATFREQUENCY_COLUMN_NAME)))
                                        .withMaxLimit(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MAXLIMIT_COLUMN_NAME)))
                                        .withAndroidScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(ANDROIDSCREENNAME_COLUMN_NAME)))
                                        .withIPhoneScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(IPHONESCREENNAME_COLUMN_NAME)))
                                        .withAdditionalInfo(beaconMCursor.getString(beaconMCursor.getColumnIndex(ADDITIONALINFO_COLUMN_NAME)))
                                        .withIsUserDisabled(beaconMCursor.getInt(beaconMCursor.getColumnIndex(ISUSERDISABLED_COLUMN_NAME)))
                                        .build()
                        );

                    } while (beaconMCursor.moveToNext());
                }
                // The cursor is closed whether or not a row matched.
                beaconMCursor.close();
            }
        }
        return aBeaconMessage;
    }

    /**
     * Gets every message whose ID is in the array from the beacon view. The method never returns
     * null: the list is empty when the array is empty, when the database is unavailable or when no
     * ID matches. Rows come back in the database's order, not the array's. Because SQL IN tests
     * membership, an ID listed twice still matches its rows only once. A null array throws
     * NullPointerException at the length check.
     */
    @Nullable
    public static ArrayList<BeaconMessage> getBeaconMessage(String dbName, int [] beaconMessageIDArray) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        // This early return is needed. With no IDs the string built below stays empty, and
        // substring(0, -1) would throw StringIndexOutOfBoundsException.
        if (beaconMessageIDArray.length == 0)
            return new ArrayList<BeaconMessage>();

        String beaconMessageIDs ="";
        String beaconWhereClause = "";

        // Comma-separated ID list for the IN clause; the trailing comma is cut off below
        for (int i = 0 ; i < beaconMessageIDArray.length; i++)
        {
            // For [4, 9] the loop yields "4,9,". The substring then drops the final comma to give
            // "4,9", and the clause becomes "MessageID in ( 4,9 )".
            beaconMessageIDs = beaconMessageIDs.concat(String.format("%d,",beaconMessageIDArray[i]));
        }
        beaconMessageIDs = beaconMessageIDs.substring(0,beaconMessageIDs.length() - 1);

        beaconWhereClause = String.format("MessageID in ( %s )",beaconMessageIDs);

        ArrayList<BeaconMessage> beaconMessageArrayList = new ArrayList<BeaconMessage>();

        if (db != null) {
            // No limit is passed, so all view rows for these IDs are read. A message ID that
            // appears on several view rows produces one list entry per row.
            Cursor beaconMCursor = db.query(BEACONMSG_VIEW_NAME, ALL_COLUMNS, beaconWhereClause, null, null, null, null,null);

            if (beaconMCursor != null) {
                if (beaconMCursor.moveToFirst()) {
                    do {
                        beaconMessageArrayList.add(Builder.beaconMessage()
                                .withMessageID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MESSAGEID_COLUMN_NAME)))
                                .withBoothID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BOOTHID_COLUMN_NAME)))
                                .withSessionID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(SESSIONID_COLUMN_NAME)))
                                .withMessageString(beaconMCursor.getString(beaconMCursor.getColumnIndex(MESSAGETEXT_COLUMN_NAME)))
                                .withNotificationString(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTEXT_COLUMN_NAME)))
                                .withNotificationTitle(beaconMCursor.getString(beaconMCursor.getColumnIndex(NOTIFICATIONTITLE_COLUMN_NAME)))
                                .withStartDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(STARTDATETIME_COLUMN_NAME)))
                                .withEndDateTime(beaconMCursor.getString(beaconMCursor.getColumnIndex(ENDDATETIME_COLUMN_NAME)))
                                .withBeaconID(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONID_COLUMN_NAME)))
                                .withBeaconProximity(beaconMCursor.getInt(beaconMCursor.getColumnIndex(BEACONPROXIMITY_COLUMN_NAME)))
                                .withRepeatFrequency(beaconMCursor.getInt(beaconMCursor.getColumnIndex(REPEATFREQUENCY_COLUMN_NAME)))
                                .withMaxLimit(beaconMCursor.getInt(beaconMCursor.getColumnIndex(MAXLIMIT_COLUMN_NAME)))
                                .withAndroidScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(ANDROIDSCREENNAME_COLUMN_NAME)))
                                .withIPhoneScreenName(beaconMCursor.getString(beaconMCursor.getColumnIndex(IPHONESCREENNAME_COLUMN_NAME)))
                                .withAdditionalInfo(beaconMCursor.getString(beaconMCursor.getColumnIndex(ADDITIONALINFO_COLUMN_NAME)))
                                .withIsUserDisabled(beaconMCursor.getInt(beaconMCursor.getColumnIndex(ISUSERDISABLED_COLUMN_NAME)))
                                .build()
                        );

                    } while (beaconMCursor.moveToNext());
                }
                beaconMCursor.close();
            }
        }
        // The list is empty when the database was null or the cursor had no rows.
        return beaconMessageArrayList;
    }


    /**
     *
     * @param dbName name of the database from where data is needed to be extracted
     * @return set of all iBeaon Regions which are being stored in Database
     */

    public static Set<Region> getBeaconRegionsFromDB(String dbName) {

        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(dbName);
        SQLiteDatabase db = objDataHandler.getMyDatabase();

        // LinkedHashSet keeps the regions in cursor order.
        Set<Region> beaconRegions = new LinkedHashSet<>();

        // Returns null, not an empty set, when the database or cursor is unavailable. An empty set
        // means the Beacon table had no rows, so callers must treat the two results differently.
        if (db == null)
            return null;

        // The leading true makes this a SELECT DISTINCT over UUID and Major only, with no
        // selection. Every beacon sharing a UUID and major therefore collapses into one row, and
        // its minor is never read.
        Cursor cursor = db.query(true,BEACON_TABLE_NAME,new String[]{UUID_COULUMN_NAME,MAJOR_COULUMN_NAME},null,null,null,null,null,null);

        if (cursor == null)
            return null;

        // An empty table skips the loop, and the empty set is returned after the cursor closes.
        if (cursor.moveToFirst()) {
            do {
                String uuid = cursor.getString(cursor.getColumnIndex(UUID_COULUMN_NAME));
                int major = cursor.getInt(cursor.getColumnIndex(MAJOR_COULUMN_NAME));

                // The unique ID joins UUID and major with an underscore, so UUID u with major 12
                // becomes "u_12". The third identifier is null, which in AltBeacon makes the
                // region match any minor value.
                beaconRegions.add( new Region(String.format("%s_%d",uuid,major), Identifier.parse(uuid), Identifier.fromInt(major), null) );

            } while (cursor.moveToNext());
        }

        cursor.close();
        return beaconRegions;

    }

    /**
     * Step interfaces of the staged {@link Builder}; each step sets one field and
     * returns the next step, ending with {@link BuildStep BuildStep}.
     */

    public interface MessageIDStep{
        /**
         * Entry step returned by Builder.beaconMessage(). The chain follows ALL_COLUMNS exactly,
         * from MessageID through IsUserDisabled.
         */
        BoothIDStep withMessageID(int messageID);
    }

    public interface BoothIDStep{
        SessionIDStep withBoothID(int boothID);
    }

    public interface SessionIDStep{
        MessageStringStep withSessionID(int sessionID);
    }

    public interface MessageStringStep{
        NotificationStringStep withMessageString(String messageString);
    }

    public interface NotificationStringStep{
        NotificationTitleStep withNotificationString(String notificationString);
    }

    public interface NotificationTitleStep{
        StartDateTimeStep withNotificationTitle(String notificationTitle);
    }

    public interface StartDateTimeStep{
        EndDateTimeStep withStartDateTime(String startDateTime);
    }

    public interface EndDateTimeStep{
        BeaconIDStep withEndDateTime(String endDateTime);
    }

    public interface BeaconIDStep{
        BeaconProximityStep withBeaconID(int beaconID);
    }

    public interface BeaconProximityStep{
        RepeatFrequencyStep withBeaconProximity(int beaconProximity);
    }

    public interface RepeatFrequencyStep{
        MaxLimitStep withRepeatFrequency(int repeatFrequency);
    }

    public interface MaxLimitStep{
        AndroidScreenNameStep withMaxLimit(int maxLimit);
    }

    public interface AndroidScreenNameStep{
        IPhoneScreenNameStep withAndroidScreenName(String androidScreenName);
    }

    public interface IPhoneScreenNameStep{
        AdditionalInfoStep withIPhoneScreenName(String iPhoneScreenName);
    }

    public interface AdditionalInfoStep{
        IsUserDisabledStep withAdditionalInfo(String additionalInfo);
    }

    public interface IsUserDisabledStep{
        /**
         * The last setter step. Only the BuildStep it returns exposes build(), so an object cannot
         * be built through these interfaces with a value skipped.
         */
        BuildStep withIsUserDisabled(int isUserDisabled);
    }

    public interface BuildStep{
        BeaconMessage build();
    }


    /**
     * Parcelable needs this public static CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray supplies typed arrays when arrays of messages are parcelled.
     */
    public static final Creator<BeaconMessage> CREATOR = new Creator<BeaconMessage>() {
        @Override
        public BeaconMessage createFromParcel(Parcel source) {
            return new BeaconMessage(source);
        }

        @Override
        public BeaconMessage[] newArray(int size) {
            return new BeaconMessage[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors; all sixteen values are plain ints and
     * strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel format. The Parcel constructor reads the same sixteen values
     * in the same order, so any field added, removed or moved must change both places together, or
     * later reads pick up the wrong data. Null strings are allowed, since writeString and
     * readString both handle null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.MessageID);
        dest.writeInt(this.BoothID);
        dest.writeInt(this.SessionID);
        dest.writeString(this.MessageString);
        dest.writeString(this.NotificationString);
        dest.writeString(this.NotificationTitle);
        dest.writeString(this.StartDateTime);
        dest.writeString(this.EndDateTime);
        dest.writeInt(this.BeaconID);
        dest.writeInt(this.BeaconProximity);
        dest.writeInt(this.RepeatFrequency);
        dest.writeInt(this.MaxLimit);
        dest.writeString(this.AndroidScreenName);
        dest.writeString(this.iPhoneScreenName);
        dest.writeString(this.AdditionalInfo);
        dest.writeInt(this.IsUserDisabled);
    }

    /**
     * Reads back exactly what writeToParcel wrote, int for int and string for string. Because it
     * is protected, code outside the package reaches it through CREATOR.
     */
    protected BeaconMessage(Parcel in) {
        this.MessageID = in.readInt();
        this.BoothID = in.readInt();
        this.SessionID = in.readInt();
        this.MessageString = in.readString();
        this.NotificationString = in.readString();
        this.NotificationTitle = in.readString();
        this.StartDateTime = in.readString();
        this.EndDateTime = in.readString();
        this.BeaconID = in.readInt();
        this.BeaconProximity = in.readInt();
        this.RepeatFrequency = in.readInt();
        this.MaxLimit = in.readInt();
        this.AndroidScreenName = in.readString();
        this.iPhoneScreenName = in.readString();
        this.AdditionalInfo = in.readString();
        this.IsUserDisabled = in.readInt();
    }


    /**
     * One Builder instance implements every step, and each setter returns this typed as the next
     * step. A single mutable object moves through the whole chain, while the compiler allows only
     * the next setter to be called.
     */
    public static class Builder implements MessageIDStep,BoothIDStep,SessionIDStep,
            MessageStringStep,NotificationStringStep, NotificationTitleStep, StartDateTimeStep, EndDateTimeStep,
            BeaconIDStep,BeaconProximityStep,RepeatFrequencyStep,MaxLimitStep,AndroidScreenNameStep,
            IPhoneScreenNameStep,AdditionalInfoStep,IsUserDisabledStep,BuildStep{

        /**
         * These hold the values until build(). Unset, they would default to 0 or null, but the
         * step typing makes each one assigned before build() can be reached.
         */
        private int messageID;
        private int boothID;
        private int sessionID;
        private String messageString;
        private String notificationString;
        private String notificationTitle;
        private String startDateTime;
        private String endDateTime;
        private int beaconID;
        private int beaconProximity;
        private int repeatFrequency;
        private int maxLimit;
        private String androidScreenName;
        private String iPhoneScreenName;
        private String additionalInfo;
        private int isUserDisabled;



        /**
         * Private, so beaconMessage() is the only way in and every chain starts at MessageIDStep.
         */
        private Builder(){}

        public static MessageIDStep beaconMessage(){
            return new Builder();
        }

        /**
         * Each setter stores its value and returns the same builder; the return type, not a new
         * object, moves the chain forward.
         */
        @Override
        public BoothIDStep withMessageID(int messageID) {
            this.messageID = messageID;
            return this;
        }

        @Override
        public SessionIDStep withBoothID(int boothID) {
            this.boothID = boothID;
            return this;
        }

        @Override
        public MessageStringStep withSessionID(int sessionID) {
            this.sessionID = sessionID;
            return this;
        }

        @Override
        public NotificationStringStep withMessageString(String messageString) {
            this.messageString = messageString;
            return this;
        }

        @Override
        public NotificationTitleStep withNotificationString(String notificationString) {
            this.notificationString = notificationString;
            return this;
        }

        @Override
        public StartDateTimeStep withNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        @Override
        public EndDateTimeStep withStartDateTime(String startDateTime) {
            this.startDateTime = startDateTime;
            return this;
        }

        @Override
        public BeaconIDStep withEndDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
            return this;
        }

        @Override
        public BeaconProximityStep withBeaconID(int beaconID) {
            this.beaconID = beaconID;
            return this;
        }

        @Override
        public RepeatFrequencyStep withBeaconProximity(int beaconProximity) {
            this.beaconProximity = beaconProximity;
            return this;
        }

        @Override
        public MaxLimitStep withRepeatFrequency(int repeatFrequency) {
            this.repeatFrequency = repeatFrequency;
            return this;
        }

        @Override
        public AndroidScreenNameStep withMaxLimit(int maxLimit) {
            this.maxLimit = maxLimit;
            return this;
        }

        @Override
        public IPhoneScreenNameStep withAndroidScreenName(String androidScreenName) {
            this.androidScreenName = androidScreenName;
            return this;
        }

        @Override
        public AdditionalInfoStep withIPhoneScreenName(String iPhoneScreenName) {
            this.iPhoneScreenName = iPhoneScreenName;
            return this;
        }

        @Override
        public IsUserDisabledStep withAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
            return this;
        }

        /**
         * Returning BuildStep here is what finally exposes build() to the caller.
         */
        @Override
        public BuildStep withIsUserDisabled(int isUserDisabled) {
            this.isUserDisabled = isUserDisabled;
            return this;
        }

        /**
         * Each call returns a new BeaconMessage from the builder's current values, so calling
         * build() twice gives two separate objects with equal contents.
         */
        @Override
        public BeaconMessage build() {
            return new BeaconMessage(messageID,boothID,sessionID,messageString,notificationString,notificationTitle,
                    startDateTime,endDateTime,beaconID,beaconProximity,repeatFrequency,maxLimit,androidScreenName,
                    iPhoneScreenName,additionalInfo,isUserDisabled);
        }

    }


}
