/*
 * Exposes -1 and -2, Android's layout values for match parent and wrap content, as static ints.
 */
package com.selvono.corweengine.engine.external;

import android.os.Build;

public class Compat {
    static int sdkInt = Build.VERSION.SDK_INT;
    public static int FILL;
    public static int WRAP;

    static {
        FILL = sdkInt >= 19 ? -1 : -1;
        WRAP = sdkInt >= 19 ? -2 : -2;
    }
}
