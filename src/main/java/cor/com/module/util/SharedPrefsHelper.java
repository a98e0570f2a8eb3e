/*
 * Reads and writes key-value pairs in a private preferences file obtained through the SDK's
 * context, choosing the typed call from the runtime class of the default or value. Callers that
 * name no file share one default file.
 */
package cor.com.module.util;

import android.content.Context;
import android.content.SharedPreferences;

import cor.com.module.CoracleSdk;

/**
 * App-wide preferences. The type of the default decides how a value is read (Boolean, Integer,
 * Long, Float, else String); put stores a value under its own type.
 */
public class SharedPrefsHelper {
    private static final String DEFAULT_FILE = "cor_module_prefs";

    private static SharedPreferences prefs(String file) {
        // Needs the SDK object and its context to be set up before any get or put. MODE_PRIVATE
        // keeps the file to this app.
        return CoracleSdk.getSelvonoSdk().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static <T> T get(String key, T defValue) {
        return get(DEFAULT_FILE, key, defValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T defValue) {
        SharedPreferences sp = prefs(file);
        Object value;
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            // Any other default, such as a Double, is passed as its toString text, and the result
            // is the stored String or that text.
            value = sp.getString(key, defValue == null ? null : defValue.toString());
        }
        // The default must have the type the key was put with, because SharedPreferences throws
        // ClassCastException when the key holds another type.
        return (T) value;
    }

    public static void put(String key, Object value) {
        put(DEFAULT_FILE, key, value);
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes through putString(null), which the Android editor treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after this sees the new value.
        editor.apply();
    }
}
