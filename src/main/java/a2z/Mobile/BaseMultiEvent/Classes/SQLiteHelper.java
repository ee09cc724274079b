package a2z.Mobile.BaseMultiEvent.Classes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own analytics database (not an event database), shared by one helper.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "analytics.db";
    /**
     * Raising this runs onUpgrade, which discards every event not yet uploaded.
     */
    private static final int DATABASE_VERSION = 1;

    private static SQLiteHelper sHelper;

    /**
     * Synchronized so that concurrent first calls still create only one helper. It keeps the
     * application context because the instance is static.
     */
    public static synchronized SQLiteHelper getHelper(Context context) {
        if (sHelper == null) {
            sHelper = new SQLiteHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    private SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AnalyticsDataSource.TABLE_CREATE);
    }

    /** The queue holds only events waiting for upload, so a new version starts it afresh. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(AnalyticsDataSource.TABLE_DROP);
        onCreate(db);
    }
}
