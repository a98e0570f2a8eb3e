// Stand-in for the AMap SDK (com.amap.api): the real map renders with native code and its location and search
// services ask AMap's servers, neither of which can be had here. Icons from resources (drawn from the
// drawable at its own size) or from bitmaps; each call makes its own bitmap, as the callers recycle them.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Set by the map view and the location client: the context that resources are read from. */
    public static void init(Context c) {
        if (context == null && c != null) {
            context = c.getApplicationContext();
        }
    }

    public static BitmapDescriptor fromResource(int resId) {
        Drawable d = context.getResources().getDrawable(resId);
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return new BitmapDescriptor(b.copy(Bitmap.Config.ARGB_8888, false));
        }
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
