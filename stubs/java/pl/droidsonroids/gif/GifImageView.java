// Replacement of android-gif-drawable's GifImageView (pl.droidsonroids.gif): the served library decodes with
// native code that does not load on a desktop JVM. This one decodes with the platform (animated from Android 9 on).
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import java.io.IOException;

/** An ImageView that plays a GIF resource; other images show as usual. */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageResource(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(drawable);
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
                return;
            } catch (IOException | RuntimeException notDecodable) {
                // an XML drawable, say: shown the usual way below
            }
        }
        super.setImageResource(resId);
    }
}
