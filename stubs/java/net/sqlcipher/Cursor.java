/*
 * Replacement of SQLCipher for Android (net.sqlcipher), which no registry serves for a desktop JVM:
 * only the members that greenDAO's encrypted helper calls. It hands each call on to Android's own
 * SQLite and does not encrypt.
 */
package net.sqlcipher;

/** A result cursor of SQLCipher: Android's Cursor. */
public interface Cursor extends android.database.Cursor {
}
