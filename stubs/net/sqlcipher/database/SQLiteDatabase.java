/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native library does
 * not run on the JVM, so every call is handed on to android.database.sqlite.SQLiteDatabase. The
 * file is plain SQLite, which is what SQLCipher writes with an empty key; a non-empty key cannot be
 * honoured here and is refused.
 */
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        // A non-empty password throws here, unlike SQLCipher, which opens the file with it.
        if (password != null && !password.isEmpty()) {
            throw new UnsupportedOperationException("encrypted databases need SQLCipher's native library");
        }
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void close() {
        database.close();
    }
}
