package cor.com.module.util;

import android.content.Context;

/**
 * The same helpers as PhoneUtil under the name some callers use.
 */
public class PhoneUtile {

    public static int dp2px(Context context, int dp) {
        return PhoneUtil.dp2px(context, dp);
    }

    public static int getWidthPixels(Context context) {
        return PhoneUtil.getWidthPixels(context);
    }

    public static int getHeightPixels(Context context) {
        return PhoneUtil.getHeightPixels(context);
    }
}
