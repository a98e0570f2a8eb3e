/*
 * Wraps a SQLite helper that creates the record table the first time the database is opened. open
 * must run before createrecord, because the database handle is set only by open. close releases
 * the helper and its database.
 */
package xsimple.amap.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The path records: one row a fix (time stamp, latitude, longitude), in the database "record.db".
 */
public class DbAdapter {
    private final Helper helper;
    private SQLiteDatabase db;

    public DbAdapter(Context context) {
        helper = new Helper(context);
    }

    public DbAdapter open() {
        // getWritableDatabase creates the file and runs onCreate on first use.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public long createrecord(String timestamp, String latitude, String longitude) {
        ContentValues values = new ContentValues();
        values.put("date", timestamp);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        // Returns the new row id, or -1 when SQLite rejects the insert; all three values are
        // stored as text.
        return db.insert("record", null, values);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The file name and version 1 decide whether onCreate runs when the database is first
            // opened.
            super(context, "record.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, latitude TEXT, longitude TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
