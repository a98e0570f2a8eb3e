// Replacement of org.zywx.wbpalmstar.acedes.ACEDes (a web-container engine's class, not served by any registry):
// only the app context that the callers read. The Application sets it.
package org.zywx.wbpalmstar.acedes;

import android.content.Context;

public class ACEDes {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
