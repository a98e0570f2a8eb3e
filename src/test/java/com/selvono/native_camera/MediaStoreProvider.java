/*
 * An in-memory SQLite database stands in for the platform media store, with identical "images" and
 * "video" tables. A query or insert picks its table from the URI's second path segment. A query
 * whose URI ends in a row id ignores the caller's selection and matches that id alone.
 */
package com.selvono.native_camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's media store for the tests (Robolectric has none): tables "images" and "video" of
 * content://media/external/{images,video}/media.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Passing null makes the database live in memory only, so each provider instance starts
        // empty.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_added INTEGER, duration INTEGER, _display_name TEXT,"
                    + " mime_type TEXT, is_pending INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        // Segment 1 is "images" or "video", which match the table names created in onCreate.
        return db.query(uri.getPathSegments().get(1), projection, id == null ? selection : "_id=?",
                id == null ? args : new String[]{id}, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that number
        // is appended to the given URI.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    /**
     * Changes no rows and reports zero.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
