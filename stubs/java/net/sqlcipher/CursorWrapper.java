/*
 * Replacement of SQLCipher for Android (net.sqlcipher), which no registry serves for a desktop JVM:
 * only the members that greenDAO's encrypted helper calls. It hands each call on to Android's own
 * SQLite and does not encrypt.
 */
package net.sqlcipher;

/** Wraps one of Android's cursors as a SQLCipher cursor. */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
