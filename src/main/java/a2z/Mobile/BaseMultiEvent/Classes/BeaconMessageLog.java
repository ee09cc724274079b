/*
 * Records in each event's SQLCipher database when a beacon message was shown, and uses those
 * records to decide whether the message may be shown again. Every static method first gets the
 * event's DataHandler from the application and skips the table when its database is null. Stored
 * rows hold only a message id and a time in epoch seconds. getAll rebuilds full objects by looking
 * each message up again. Instances also pass between Android components as Parcelables, written
 * and read field by field in one fixed order.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class represents the data model for the BeaconMessageLog table in the db
 * It currently doesn't support bulk inserts to reduce time
 *
 */
public final class BeaconMessageLog implements Parcelable {
    private int mLogID;
    private BeaconMessage mBeaconMessage;
    /**
     * Treated as epoch seconds: it is stored as DateTimeEntered, which canShowMessage compares
     * with the current time divided by 1000.
     */
    private long mNotificationTimeStamp;

    public int getmLogID() {
        return mLogID;
    }

    public BeaconMessage getmBeaconMessage() {
        return mBeaconMessage;
    }

    public long getmNotificationTimeStamp() {
        return mNotificationTimeStamp;
    }

    /**
     * Builds an entry for a row already read or about to be written; the log id stays in memory
     * only, since the insert methods write just the message id and the time.
     */
    public BeaconMessageLog(int logID, BeaconMessage mBeaconMessage, long mNotificationTimeStamp) {
        this.mLogID = logID;
        this.mBeaconMessage = mBeaconMessage;
        this.mNotificationTimeStamp = mNotificationTimeStamp;
    }

    // Table columns
    public final static String TABLE_NAME = "BeaconMessageLog";
    public final static String LOGID_COLUMN_NAME = "LogID";
    public final static String MESSAGEID_COLUMN_NAME = "MessageID";
    public final static String DATETIMEENTERED_COLUMN_NAME = "DateTimeEntered";
    /**
     * Projection used by both queries, so every log cursor carries the row id, the message id and
     * the entry time.
     */
    public final static String[] ALL_COLUMNS = {LOGID_COLUMN_NAME, MESSAGEID_COLUMN_NAME, DATETIMEENTERED_COLUMN_NAME};

    /**
     * Logs a display happening now.
     */
    public static void addToMessageLog(String eventID, BeaconMessage beaconMessage) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(eventID);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        ContentValues contentValuesLog = new ContentValues();
        contentValuesLog.put(MESSAGEID_COLUMN_NAME, beaconMessage.getMessageID());
        // Seconds, not milliseconds, are stored, and as text; canShowMessage parses the value back
        // with Long.parseLong.
        contentValuesLog.put(DATETIMEENTERED_COLUMN_NAME, Long.toString(System.currentTimeMillis() / 1000));
        if(db != null){
            db.insert(TABLE_NAME, null, contentValuesLog);
        }
    }

    /**
     * Logs an entry whose time was captured earlier, such as one received as a Parcelable.
     */
    public static void addToMessageLog(String eventID, BeaconMessageLog beaconMessageLog) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(eventID);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        ContentValues contentValuesLog = new ContentValues();
        contentValuesLog.put(MESSAGEID_COLUMN_NAME, beaconMessageLog.getmBeaconMessage().getMessageID());
        // The timestamp goes in as a long here, while the other two insert paths store text.
        contentValuesLog.put(DATETIMEENTERED_COLUMN_NAME, beaconMessageLog.getmNotificationTimeStamp());
        if(db != null){
            // insert returns the new row id, which is only written to the debug log.
            long rowNum = db.insert(TABLE_NAME, null, contentValuesLog);
            Log.d(TABLE_NAME, "inserted new row: " + rowNum);
        }
    }

    /**
     * API to accept an array of beacon message logs so that we don't always need to insert single beacon message log
     * @param eventID
     * @param beaconMessageLogs
     */
    public static void addArrayToMessageLog(String eventID, ArrayList<BeaconMessageLog> beaconMessageLogs) {
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(eventID);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        // One ContentValues is reused: each pass overwrites both keys before its insert, so every
        // list element becomes its own row, and an empty list inserts nothing.
        ContentValues contentValuesLog = new ContentValues();
        for (int i = 0; i < beaconMessageLogs.size(); i++) {
            contentValuesLog.put(MESSAGEID_COLUMN_NAME, beaconMessageLogs.get(i).getmBeaconMessage().getMessageID());
            contentValuesLog.put(DATETIMEENTERED_COLUMN_NAME, Long.toString(beaconMessageLogs.get(i).getmNotificationTimeStamp()));
            if (db != null) {
                db.insert(TABLE_NAME, null, contentValuesLog);
            }
        }
    }

    /**
     * Can the given message be shown in the device? This depends on the number of times the message has been displayed and the entries in the log for the message
     *
     * @param eventID
     * @param beaconMessage
     */
    public synchronized static boolean canShowMessage(String eventID, BeaconMessage beaconMessage) {
        // Being static synchronized, the method locks on the class, so concurrent calls run one at
        // a time.
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(eventID);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        String whereClause = MESSAGEID_COLUMN_NAME + " = " + beaconMessage.getMessageID();
        if(db != null){
            // Sorted newest first, so moveToFirst lands on the most recent display of this
            // message.
            Cursor logCursor = db.query(BeaconMessageLog.TABLE_NAME, ALL_COLUMNS, whereClause,
                    null, null, null, DATETIMEENTERED_COLUMN_NAME + " DESC");
            if (logCursor != null) {
                if (logCursor.moveToFirst()) {
                    // The cap counts every logged display of this message: with a max limit of 3
                    // and three rows, the message is refused whatever the timing.
                    if (logCursor.getCount() >= beaconMessage.getMaxLimit()) {
                        logCursor.close();
                        return false;
                    }
                    Long latestEnteredTime = Long.parseLong(logCursor.getString(logCursor.getColumnIndex(DATETIMEENTERED_COLUMN_NAME)));
                    Long tsLong = System.currentTimeMillis() / 1000;
                    // Repeat frequency is in minutes and times are in seconds. With frequency 5
                    // the gap must exceed 300, so a latest entry of 1000 passes at now 1301 but
                    // not at now 1300.
                    if (tsLong - (latestEnteredTime) > beaconMessage.getRepeatFrequency() * 60) {
                        logCursor.close();
                        return true;
                    } else {
                        logCursor.close();
                        return false;
                    }
                }
                // No row yet for this message means it has never been shown, so it may be.
                logCursor.close();
                return true;
            }
        }

        // With no database or no cursor the answer is false, so the message is held back.
        return false;
    }

    /**
     * Returns every logged entry, newest first; the list is empty when the database is missing or
     * the table has no rows.
     */
    public static ArrayList<BeaconMessageLog> getAll(String eventID) {
        // The message is looked up in the same event whose log table is read.
        ArrayList<BeaconMessageLog> beaconMessageLogArrayList = new ArrayList<BeaconMessageLog>();
        DataHandler objDataHandler = A2zApplication.getApp().getChirpEDataHandler(eventID);
        SQLiteDatabase db = objDataHandler.getMyDatabase();
        if(db != null){
            Cursor logCursor = db.query(BeaconMessageLog.TABLE_NAME, ALL_COLUMNS, null,
                    null, null, null, DATETIMEENTERED_COLUMN_NAME + " DESC");
            if (logCursor != null) {
                if (logCursor.moveToFirst()) {
                    do {
                        beaconMessageLogArrayList.add(new BeaconMessageLog(logCursor.getInt(logCursor.getColumnIndex(LOGID_COLUMN_NAME)),
                                BeaconMessage.getBeaconMessage(eventID, logCursor.getInt(logCursor.getColumnIndex(MESSAGEID_COLUMN_NAME))),
                                Long.parseLong(logCursor.getString(logCursor.getColumnIndex(DATETIMEENTERED_COLUMN_NAME)))));
                    } while (logCursor.moveToNext());
                }
                logCursor.close();
            }
        }

        return beaconMessageLogArrayList;
    }

    //// Parcelable members
    public static final Parcelable.Creator<BeaconMessageLog> CREATOR = new Parcelable.Creator<BeaconMessageLog>() {
        @Override
        public BeaconMessageLog createFromParcel(Parcel source) {
            return new BeaconMessageLog(source);
        }

        @Override
        public BeaconMessageLog[] newArray(int size) {
            return new BeaconMessageLog[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mLogID);
        dest.writeParcelable(this.mBeaconMessage, 0);
        dest.writeLong(this.mNotificationTimeStamp);
    }

    /**
     * Restores the fields in the order writeToParcel wrote them; the BeaconMessage class loader is
     * passed so the nested message can be created.
     */
    protected BeaconMessageLog(Parcel in) {
        this.mLogID = in.readInt();
        this.mBeaconMessage = in.readParcelable(BeaconMessage.class.getClassLoader());
        this.mNotificationTimeStamp = in.readLong();
    }
}
