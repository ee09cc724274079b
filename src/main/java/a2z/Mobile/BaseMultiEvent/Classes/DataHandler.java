package a2z.Mobile.BaseMultiEvent.Classes;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.squareup.okhttp.Response;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Access to one event's database, the file databases/&lt;eventId&gt;.sqlite under the app's files
 * folder (the folder IOUtils.deleteDatabase clears). Handlers on the same file share one open
 * connection, which is closed when the last of them closes; replacing the file closes it at once.
 */
public class DataHandler {

    private static final String DB_FOLDER = "databases";
    private static final String DB_EXTENSION = ".sqlite";
    /** An unencrypted database opens with an empty key. */
    private static final String DB_KEY = "";
    /**
     * The 16 bytes every SQLite 3 database file starts with; a downloaded body is accepted only if
     * it begins with them.
     */
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes();

    /**
     * Tables the app writes itself; a downloaded database that lacks them gets them in
     * updateDatabase, so the appointments and beacon log can be put back after a sync.
     */
    private static final String[] LOCAL_TABLES = {
            "CREATE TABLE IF NOT EXISTS Appointment (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, Date TEXT,"
                    + " StartTime TEXT, EndTime TEXT, Title TEXT, Location TEXT, SenderID INTEGER, RecipientID INTEGER,"
                    + " Sender TEXT, Recipient TEXT, SenderType TEXT, RecipientType TEXT, Status INTEGER,"
                    + " HBPAppointment INTEGER, TableType TEXT, Message TEXT, Notes TEXT, Synced INTEGER, Local INTEGER)",
            "CREATE TABLE IF NOT EXISTS BeaconMessageLog (LogID INTEGER PRIMARY KEY AUTOINCREMENT, MessageID INTEGER,"
                    + " DateTimeEntered INTEGER)"
    };

    /**
     * Every field is read and written only while holding the OPEN lock.
     */
    private static final class SharedConnection {
        final SQLiteDatabase db;
        /**
         * The number of handlers currently holding this connection; it is closed when this reaches
         * zero.
         */
        int users;
        boolean replaced; // its file was replaced: it closes when its last user lets go

        SharedConnection(SQLiteDatabase db) {
            this.db = db;
        }
    }

    /**
     * Keyed by database file path, so handlers for the same event share one entry.
     */
    private static final Map<String, SharedConnection> OPEN = new HashMap<String, SharedConnection>();

    private final Context mContext;
    private final String mEventId;
    private SharedConnection mConnection;

    public DataHandler(Context context, String eventId) {
        // Only the application context is kept, so a handler keeps no activity alive.
        mContext = context.getApplicationContext();
        // A null or empty event id means the current event.
        mEventId = TextUtils.isEmpty(eventId) ? currentEventId(mContext) : eventId;
    }

    /** The lookup CFunctions.getConfig(context, "currentEventID") makes: the stored id, else the bundled event. */
    private static String currentEventId(Context context) {
        return context.getSharedPreferences("CHIRPE_SETTINGS", Context.MODE_PRIVATE)
                .getString("currentEventID", context.getString(R.string.chirpe_event_ID));
    }

    private static File databaseFile(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), DB_FOLDER), fileName);
    }

    private static File eventDatabaseFile(Context context, String eventId) {
        return databaseFile(context, eventId + DB_EXTENSION);
    }

    /**
     * Opens the event's database on first use. A missing database of an event bundled in the
     * assets is copied from there first; otherwise a missing or unreadable one throws SQLiteException.
     */
    public SQLiteDatabase getMyDatabase() {
        String path = eventDatabaseFile(mContext, mEventId).getPath();
        synchronized (OPEN) {
            // A replaced connection still points at the old file, so it is given up even while it
            // is open.
            if (mConnection != null && mConnection.db.isOpen() && !mConnection.replaced) {
                return mConnection.db;
            }
            // Drops this handler's count on its stale connection first, so it is never counted
            // twice and the old connection can close.
            close();
            SharedConnection connection = OPEN.get(path);
            // An entry whose connection was closed elsewhere is replaced with a fresh one.
            if (connection == null || !connection.db.isOpen()) {
                if (!new File(path).exists()) {
                    try {
                        // copyDatabase takes the OPEN lock again; Java monitors are reentrant, so
                        // this thread does not block itself.
                        copyDatabase(mEventId + DB_EXTENSION);
                    } catch (IOException e) {
                        // not bundled: the open below reports the missing database
                    }
                }
                connection = new SharedConnection(SQLiteDatabase.openDatabase(path, DB_KEY, null, SQLiteDatabase.OPEN_READWRITE));
                OPEN.put(path, connection);
            }
            connection.users++;
            mConnection = connection;
            return connection.db;
        }
    }

    /**
     * Runs the statement at once (counting the rows steps through it), so an UPDATE passed here
     * takes effect and an SQL error is thrown here rather than at the caller's first move.
     */
    public Cursor executeSql(String sql) {
        Cursor cursor = getMyDatabase().rawQuery(sql, null);
        cursor.getCount();
        return cursor;
    }

    public long insert(String table, ContentValues values) {
        return getMyDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getMyDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getMyDatabase().delete(table, whereClause, whereArgs);
    }

    /** Releases this handler's use of the connection; a second call does nothing. */
    public void close() {
        synchronized (OPEN) {
            if (mConnection == null) {
                return;
            }
            mConnection.users--;
            // The entry is removed only if it still maps to this connection; replaceWith has
            // already removed a replaced one, and a newer connection to the same path must stay.
            if (mConnection.users <= 0 && mConnection.db.isOpen()) {
                mConnection.db.close();
                String path = eventDatabaseFile(mContext, mEventId).getPath();
                if (OPEN.get(path) == mConnection) {
                    OPEN.remove(path);
                }
            }
            mConnection = null;
        }
    }

    /**
     * Checks the given event, not this handler's own.
     */
    public boolean databaseExists(Context context, String eventId) {
        return eventDatabaseFile(context, eventId).exists();
    }

    /**
     * Makes the event's database available offline: a missing one is copied from the bundled
     * asset &lt;eventId&gt;.sqlite (single-event builds carry one), then the settings are read from
     * the current event and its Google Analytics set up. False when there is no database for the event.
     */
    public boolean loadDatabaseWithoutNetwork(Context context, String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        // An existing file is used as it is and is never overwritten by the asset.
        if (!databaseExists(context, eventId)) {
            try {
                copyDatabase(eventId + DB_EXTENSION);
            } catch (IOException e) {
                // No asset of that name: the event has no offline database.
                return false;
            }
        }
        // Settings are read only once the database file is known to exist.
        A2zApplication.getApp().initAppSettings();
        A2zApplication.getApp().initGoogleAnalytics();
        return true;
    }

    /** Copies the asset of that name over the database file of the same name. */
    public static void copyDatabase(String fileName) throws IOException {
        Context context = A2zApplication.getApp();
        File target = databaseFile(context, fileName);
        // The thread id in the name keeps two threads writing the same target out of one temp
        // file; the target itself changes only through the rename.
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part"); // one per writer
        // The databases folder does not exist before the first copy.
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(fileName);
        try {
            writeStream(in, part);
        } finally {
            in.close();
        }
        replaceWith(part, target);
    }

    /**
     * Writes a downloaded database (the response body) as the event's database. The current file
     * is kept when the body is not an SQLite database or cannot be read in full.
     */
    public static boolean saveDownloadedDB(Response response, String eventId) {
        Context context = A2zApplication.getApp();
        File target = eventDatabaseFile(context, eventId);
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part"); // one per writer
        target.getParentFile().mkdirs();
        try {
            InputStream in = response.body().byteStream();
            try {
                writeStream(in, part);
            } finally {
                in.close();
            }
            // A body that is not a database, such as an error page or one shorter than the header,
            // is discarded before the current file is touched.
            if (!isSQLiteFile(part)) {
                part.delete();
                return false;
            }
            replaceWith(part, target);
            return true;
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }

    /** Adds to a freshly saved event database the local tables the app writes itself. */
    public static void updateDatabase(Context context, String eventId) {
        DataHandler handler = new DataHandler(context, eventId);
        try {
            // The finally block releases this handler's count even when a CREATE fails.
            SQLiteDatabase db = handler.getMyDatabase();
            for (String ddl : LOCAL_TABLES) {
                // IF NOT EXISTS makes a repeat run on a database that already has these tables
                // change nothing.
                db.execSQL(ddl);
            }
        } finally {
            handler.close();
        }
    }

    private static void writeStream(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }

    private static boolean isSQLiteFile(File file) throws IOException {
        byte[] header = new byte[SQLITE_HEADER.length];
        InputStream in = new FileInputStream(file);
        try {
            // A first read shorter than the header counts as not SQLite.
            return in.read(header) == header.length && Arrays.equals(header, SQLITE_HEADER);
        } finally {
            in.close();
        }
    }

    /** Closes any open connection to the target, drops its journal files and moves the new file in. */
    private static void replaceWith(File part, File target) throws IOException {
        synchronized (OPEN) {
            // With the entry removed, the next getMyDatabase opens a new connection on the new
            // file.
            SharedConnection connection = OPEN.remove(target.getPath());
            if (connection != null) {
                // a handler still reading keeps the old file until it closes
                connection.replaced = true;
                // When it is still in use, the last close() closes it, because users then drops to
                // zero.
                if (connection.users <= 0 && connection.db.isOpen()) {
                    connection.db.close();
                }
            }
            // A journal or WAL file left from the old database would otherwise be read against the
            // new file.
            for (String suffix : new String[]{"-journal", "-wal", "-shm"}) {
                new File(target.getPath() + suffix).delete();
            }
            // renameTo reports failure by returning false, not by throwing; the old target file
            // then stays in place.
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("Cannot replace " + target);
            }
        }
    }
}
