/*
 * Stores analytics events as rows of one SQLite table and maps each row to an AnalyticsEvent.
 * createAnalyticsEvent inserts a row that already carries the user, session, event and application
 * ids and a GMT timestamp, with empty activity fields, then reads the row back so the returned
 * object has its generated id. That object can be filled in and passed to updateAnalyticsEvent,
 * which rewrites every column of the row with that id. getQueuedAnalytics returns the rows not yet
 * uploaded that have fewer than two tries. One instance is kept in a static field, and the
 * database handle it opens is reused.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsDataSource {

    public static final String TABLE_ANALYTICS = "AnalyticsEvent";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ACTIVITY = "Activity";
    public static final String COLUMN_ACTIVITY_VALUE = "ActivityValue";
    public static final String COLUMN_ACTIVITY_CATEGORY = "ActivityCategory";
    public static final String COLUMN_CURRENT = "CurrentPage";
    public static final String COLUMN_REFERRER = "Referrer";
    public static final String COLUMN_USER_ID = "UserId";
    public static final String COLUMN_SESSION_ID = "SessionId";
    public static final String COLUMN_EVENT_ID = "EventId";
    public static final String COLUMN_APPLICATION_ID = "ApplicationId";
    public static final String COLUMN_TIME_STAMP = "TimeStamp";
    public static final String COLUMN_IS_UPLOADED = "IsUploaded";
    public static final String COLUMN_TRY_COUNT = "TryCount";

    /**
     * The three activity columns are not null, which is why createAnalyticsEvent puts empty
     * strings into them instead of leaving them out. IsUploaded holds 0 or 1 and TryCount holds a
     * count.
     */
    public static final String TABLE_CREATE =
            "create table "
                    + TABLE_ANALYTICS + "("
                    + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_ACTIVITY + " text not null, "
                    + COLUMN_ACTIVITY_VALUE + " text not null,"
                    + COLUMN_ACTIVITY_CATEGORY + " text not null, "
                    + COLUMN_CURRENT + " text, "
                    + COLUMN_REFERRER + " text, "
                    + COLUMN_USER_ID + " text, "
                    + COLUMN_SESSION_ID + " text, "
                    + COLUMN_EVENT_ID + " text, "
                    + COLUMN_APPLICATION_ID + " text, "
                    + COLUMN_TIME_STAMP + " text, "
                    + COLUMN_IS_UPLOADED + " integer, "
                    + COLUMN_TRY_COUNT + " integer"
                    + ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_ANALYTICS;

    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    /**
     * Projection shared by both queries. Its order does not matter, because cursorToAnalyticsEvent
     * looks up each column by name.
     */
    private String[] allColumns = {
            COLUMN_ID,
            COLUMN_ACTIVITY,
            COLUMN_ACTIVITY_VALUE,
            COLUMN_ACTIVITY_CATEGORY,
            COLUMN_CURRENT,
            COLUMN_REFERRER,
            COLUMN_USER_ID,
            COLUMN_SESSION_ID,
            COLUMN_EVENT_ID,
            COLUMN_APPLICATION_ID,
            COLUMN_TIME_STAMP,
            COLUMN_IS_UPLOADED,
            COLUMN_TRY_COUNT
    };

    private static final String LOG_TAG = AnalyticsDataSource.class.getSimpleName();

    private static AnalyticsDataSource mInstance;

    /**
     * Creates the instance lazily on the first call. The context from that first call builds the
     * helper, and contexts passed on later calls are ignored.
     */
    public static AnalyticsDataSource getAnalyticsDataSource(Context context) {
        if (mInstance == null)
            mInstance = new AnalyticsDataSource(context);

        return mInstance;
    }

    public AnalyticsDataSource(Context context) {
        dbHelper = SQLiteHelper.getHelper(context);

        // A new instance always has a null db, so the constructor always tries to open it. A
        // SQLException is only logged and leaves db null; createAnalyticsEvent and
        // updateAnalyticsEvent open it again when they find it null.
        if (db == null) {
            try {
                open();
            } catch (SQLException e) {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
    }

    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public AnalyticsEvent createAnalyticsEvent(Context context) {
        Date date = new Date();
        // Saves the current time in milliseconds to config as analyticsTimeStamp before the row is
        // written.
        CFunctions.setConfig(context, "analyticsTimeStamp", "" + date.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // The timestamp is written as yyyy/MM/dd HH:mm:ss in GMT whatever the device time zone, so
        // a moment of 09:05:03 UTC is stored with 09:05:03 on every device.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeStamp = sdf.format(date);
        String userId = CFunctions.getConfig(context, "analyticsUserId");
        String sessionId = CFunctions.getConfig(context, "analyticsSessionId");
        // Uri.encode percent-escapes both ids, so the stored values are already URL-safe.
        String applicationId = Uri.encode(AppSettings.getAppSettings().getDbguid());
        String eventId = Uri.encode(AppSettings.getAppSettings().getExternalEventId());

        ContentValues values = new ContentValues();

        values.put(AnalyticsDataSource.COLUMN_ACTIVITY, "");
        values.put(AnalyticsDataSource.COLUMN_ACTIVITY_VALUE, "");
        values.put(AnalyticsDataSource.COLUMN_ACTIVITY_CATEGORY, "");
        values.put(AnalyticsDataSource.COLUMN_CURRENT, "");
        values.put(AnalyticsDataSource.COLUMN_REFERRER, "");
        values.put(AnalyticsDataSource.COLUMN_USER_ID, userId);
        values.put(AnalyticsDataSource.COLUMN_SESSION_ID, sessionId);
        values.put(AnalyticsDataSource.COLUMN_EVENT_ID, eventId);
        values.put(AnalyticsDataSource.COLUMN_APPLICATION_ID, applicationId);
        values.put(AnalyticsDataSource.COLUMN_TIME_STAMP, timeStamp);
        // Android stores the boolean false as 0, which matches the IsUploaded = 0 filter in
        // getQueuedAnalytics. A new event therefore starts queued, with zero tries.
        values.put(AnalyticsDataSource.COLUMN_IS_UPLOADED, false);
        values.put(AnalyticsDataSource.COLUMN_TRY_COUNT, 0);

        if (db == null) {
            // This open is outside any try, so a SQLException here reaches the caller.
            open();
        }
        long id = db.insert(TABLE_ANALYTICS, null, values);
        // insert returns the new autoincrement id. Reading the row back by that id gives an event
        // with its real id, so a later updateAnalyticsEvent can target the same row.
        Cursor cursor = db.query(TABLE_ANALYTICS, allColumns, COLUMN_ID + " = " + id, null, null, null, null);
        cursor.moveToFirst();
        AnalyticsEvent event = cursorToAnalyticsEvent(cursor);
        cursor.close();
        return event;
    }

    public void updateAnalyticsEvent(AnalyticsEvent event) {
        // The id read from the event selects the row. Every column is then overwritten from the
        // event's fields, including the upload flag and the try count.
        long id = event.getId();
        ContentValues values = new ContentValues();
        values.put(AnalyticsDataSource.COLUMN_ACTIVITY, event.getActivityName());
        values.put(AnalyticsDataSource.COLUMN_ACTIVITY_VALUE, event.getActivityValue());
        values.put(AnalyticsDataSource.COLUMN_ACTIVITY_CATEGORY, event.getActivityCategoryName());
        values.put(AnalyticsDataSource.COLUMN_CURRENT, event.getCurrentPage());
        values.put(AnalyticsDataSource.COLUMN_REFERRER, event.getReferrer());
        values.put(AnalyticsDataSource.COLUMN_EVENT_ID, event.getEventId());
        values.put(AnalyticsDataSource.COLUMN_APPLICATION_ID, event.getApplicationId());
        values.put(AnalyticsDataSource.COLUMN_USER_ID, event.getUserId());
        values.put(AnalyticsDataSource.COLUMN_SESSION_ID, event.getSessionId());
        values.put(AnalyticsDataSource.COLUMN_TIME_STAMP, event.getTimeStamp());
        values.put(AnalyticsDataSource.COLUMN_IS_UPLOADED, event.isUploaded());
        values.put(AnalyticsDataSource.COLUMN_TRY_COUNT, event.getTryCount());

        updateAnalyticsEvent(values, AnalyticsDataSource.COLUMN_ID + " = " + id, null);
    }

    /**
     * Any exception, including a failure to open the database, is logged and swallowed, and the
     * number of updated rows is not returned, so the caller cannot tell whether the write
     * happened.
     */
    public void updateAnalyticsEvent(ContentValues values, String whereClause, String[] whereArgs) {
        try {
            if (db == null) {
                open();
            }

            db.update(TABLE_ANALYTICS, values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first.
     * IsUploaded becomes true only when it is exactly 1; any other value reads as false.
     */
    private AnalyticsEvent cursorToAnalyticsEvent(Cursor cursor) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setId(cursor.getLong(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_ID)));
        event.setActivityName(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_ACTIVITY)));
        event.setActivityValue(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_ACTIVITY_VALUE)));
        event.setActivityCategoryName(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_ACTIVITY_CATEGORY)));
        event.setCurrentPage(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_CURRENT)));
        event.setReferrer(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_REFERRER)));
        event.setEventId(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_EVENT_ID)));
        event.setApplicationId(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_APPLICATION_ID)));
        event.setUserId(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_USER_ID)));
        event.setSessionId(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_SESSION_ID)));
        event.setTimeStamp(cursor.getString(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_TIME_STAMP)));
        event.setUploaded(cursor.getInt(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_IS_UPLOADED)) == 1);
        event.setTryCount(cursor.getInt(cursor.getColumnIndex(AnalyticsDataSource.COLUMN_TRY_COUNT)));
        return event;
    }

    /**
     * Selects rows with IsUploaded = 0 and TryCount below 2. An event with 0 or 1 tries is
     * returned, while one whose count reaches 2 stays in the table but is no longer returned.
     */
    public AnalyticsEvent[] getQueuedAnalytics() {
        Cursor cursor = db.query(TABLE_ANALYTICS,
                allColumns, COLUMN_IS_UPLOADED + " = " + 0 + " AND " + COLUMN_TRY_COUNT + " < " + 2,
                null, null, null, null);
        // The array is sized to the row count and filled by cursor position, so row i lands at
        // index i. When no rows match, a zero-length array is returned. No ORDER BY is given, so
        // the query sets no order.
        AnalyticsEvent[] events = new AnalyticsEvent[cursor.getCount()];
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AnalyticsEvent event = cursorToAnalyticsEvent(cursor);
                    events[cursor.getPosition()] = event;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return events;
    }
}
