package cor.com.module.util;

import android.util.Log;

/**
 * Log with one tag; a null message is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "cor";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void w(Throwable tr) {
        Log.w(TAG, tr);
    }
}
