package cor.com.module;

import android.content.Context;

/**
 * Holds the application context for the code that has no context of its own (prefs, paths, strings).
 * The Application calls init first; the web engines call it again with the same context.
 */
public class CoracleSdk {
    private static CoracleSdk sSdk;
    private final Context mContext;

    private CoracleSdk(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sSdk = new CoracleSdk(context.getApplicationContext());
    }

    public static CoracleSdk getSelvonoSdk() {
        return sSdk;
    }

    public Context getContext() {
        return mContext;
    }
}
