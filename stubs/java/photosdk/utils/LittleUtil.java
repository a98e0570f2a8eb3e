// Replacement of the photo-edit library's LittleUtil (photosdk, a source-only library that no registry
// serves): the dp conversion that the workspace calls.
package photosdk.utils;

import android.app.Activity;

public class LittleUtil {
    /** dp in pixels on the activity's screen. */
    public static int getPixelsFromDp(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
