/*
 * Stand-in for SQLCipher's SQLiteException (the served SQLCipher AAR's native library can't load
 * on a JVM): what the SQLiteDatabase stand-in throws when Android's SQLite fails.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
