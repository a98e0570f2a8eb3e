/*
 * Shows a short toast with the given text, built on the application context so the toast does not
 * hold the caller's context.
 */
package xsimple.amap.android_placesearch.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }
}
