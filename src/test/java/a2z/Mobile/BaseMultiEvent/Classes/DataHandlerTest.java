/*
 * Tests the event database handler: opening databases that are missing or bundled, sharing one
 * connection between handlers, and replacing a database from a download. Handlers come from the
 * application by event id, and null means the current event. The helpers read the bundled asset
 * into bytes, wrap bytes in a fake HTTP 200 response, and read one integer from a count query. The
 * download tests pass both real SQLite bytes and an HTML page through saveDownloadedDB. One test
 * strips tables from a copy and expects updateDatabase to restore them.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

    /**
     * Reads the whole asset in 8192-byte chunks until read returns -1, so the result is a
     * byte-for-byte copy of the bundled file.
     */
    private static byte[] bundledDatabase() throws Exception {
        InputStream in = A2zApplication.getApp().getAssets().open("1001.sqlite");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Builds a response in memory that saveDownloadedDB can read; the request URL is only there
     * because the builder requires a request, and nothing is fetched.
     */
    private static Response download(byte[] body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://services.a2z.example/EventDB/1001.sqlite").build())
                .protocol(Protocol.HTTP_1_1).code(200)
                .body(ResponseBody.create(MediaType.parse("application/octet-stream"), body))
                .build();
    }

    /**
     * Expects a query that returns at least one row with an integer in its first column. The
     * cursor is closed so it does not hold the connection open.
     */
    private static int count(DataHandler handler, String sql) {
        Cursor cursor = handler.executeSql(sql);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }

    @Test
    public void aMissingDatabaseOpensOnlyWhenTheEventIsBundled() {
        A2zApplication app = A2zApplication.getApp();
        // Event 2002 is neither installed nor bundled, so running a query should throw
        // SQLiteException, and loading it without the network should return false.
        DataHandler other = app.getChirpEDataHandler("2002");
        try {
            other.executeSql("SELECT BoothID from Booth LIMIT 1;");
            fail("a missing event database must not open");
        } catch (SQLiteException expected) {
        }
        assertFalse(other.loadDatabaseWithoutNetwork(app, "2002"));

        // No database for the current event exists yet. loadDatabaseWithoutNetwork should copy the
        // bundled 1001 file, report true, and record 1001 as the current event id in the settings.
        DataHandler current = app.getChirpEDataHandler(null);
        assertFalse(current.databaseExists(app, "1001"));
        assertTrue(current.loadDatabaseWithoutNetwork(app, "1001"));
        assertTrue(current.databaseExists(app, "1001"));
        assertEquals("1001", app.getAppSettings(false).getChirpeEventId());
        // The bundled database holds 5 booths.
        assertEquals(5, count(current, "SELECT count(*) FROM Booth"));
        current.close();
    }

    @Test
    public void handlersShareOneConnectionUntilTheLastCloses() throws Exception {
        DataHandler.copyDatabase("1001.sqlite");
        A2zApplication app = A2zApplication.getApp();
        DataHandler outer = app.getChirpEDataHandler("1001");
        // Both handlers point at event 1001, one by its id and one through the current event, so
        // they should share a connection.
        DataHandler inner = app.getChirpEDataHandler(null);
        assertEquals(5, count(outer, "SELECT count(*) FROM Booth"));
        inner.executeSql("UPDATE Booth SET IsFavoriteOnDevice=1 WHERE BoothID=101").close();
        // Closing the inner handler twice must not close the connection the outer handler still
        // uses. The outer handler then reads the favorite written through the inner one.
        inner.close();
        inner.close();
        // The column name's case differs from the UPDATE above; SQLite matches identifiers without
        // regard to case.
        assertEquals(1, count(outer, "SELECT count(*) FROM Booth WHERE IsFavoriteonDevice=1"));
        outer.close();
    }

    @Test
    public void downloadReplacesTheDatabaseOnlyWithAnSQLiteFile() throws Exception {
        A2zApplication app = A2zApplication.getApp();
        // A download whose body is the bundled database is accepted and replaces the installed
        // copy.
        assertTrue(DataHandler.saveDownloadedDB(download(bundledDatabase()), "1001"));
        DataHandler handler = app.getChirpEDataHandler("1001");
        ContentValues note = new ContentValues();
        note.put("SavedNote", "ask about lead times");
        // update returns the number of rows changed, which is 1 for booth 102.
        assertEquals(1, handler.update("Booth", note, "BoothID=?", new String[]{"102"}));

        // An HTML body is rejected with false. The check below shows that the database holding the
        // saved note was left in place.
        assertFalse(DataHandler.saveDownloadedDB(download("<html>Service unavailable</html>".getBytes()), "1001"));
        assertEquals(1, count(handler, "SELECT count(*) FROM Booth WHERE SavedNote='ask about lead times'"));
        handler.close();
    }

    @Test
    public void updateDatabaseAddsTheLocalTablesADownloadLacks() throws Exception {
        A2zApplication app = A2zApplication.getApp();
        File server = new File(app.getCacheDir(), "server.sqlite");
        // Makes a server-side copy of the bundled database in the cache dir and opens it
        // read-write to change its schema.
        java.nio.file.Files.write(server.toPath(), bundledDatabase());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(server.getPath(), "", null, SQLiteDatabase.OPEN_READWRITE);
        // Dropping these two tables mimics a server copy that lacks the tables the app keeps on
        // the device.
        db.execSQL("DROP TABLE Appointment");
        db.execSQL("DROP TABLE BeaconMessageLog");
        db.close();

        assertTrue(DataHandler.saveDownloadedDB(download(java.nio.file.Files.readAllBytes(server.toPath())), "1001"));
        // After this download, updateDatabase is expected to create both missing tables again, so
        // sqlite_master lists 2 of them.
        DataHandler.updateDatabase(app, "1001");
        DataHandler handler = app.getChirpEDataHandler("1001");
        assertEquals(2, count(handler, "SELECT count(*) FROM sqlite_master WHERE name IN ('Appointment', 'BeaconMessageLog')"));
        handler.close();
    }
}
