// Replacement of the photo-edit library's OperateUtils (photosdk, a source-only library that no registry
// serves): fits the picture to the editor and makes the text and picture items for DrawMosaicView.
package photosdk.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import photosdk.mosaic.DrawMosaicView;

public class OperateUtils {
    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /** The bitmap scaled, in proportion, to fit the view (or the screen while the view has no size yet). */
    public Bitmap compressionFiller(Bitmap bitmap, View view) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The bitmap scaled, in proportion, to a part-th of the screen's width. */
    public Bitmap scaleBitmap(Bitmap bitmap, int part) {
        int width = Math.max(1, activity.getResources().getDisplayMetrics().widthPixels / part);
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A text item (24sp, white), or null for empty text; placed as getImageObject places it. */
    public TextObject getTextObject(String text, DrawMosaicView view, int quadrant, int x, int y) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, activity.getResources().getDisplayMetrics());
        return new TextObject(text, size, centerX(view, quadrant, x), centerY(view, quadrant, y));
    }

    /** A picture item centred in the view for quadrant 5, else at (x, y) of the view. */
    public ImageObject getImageObject(Bitmap bitmap, DrawMosaicView view, int quadrant, int x, int y) {
        return new ImageObject(bitmap, centerX(view, quadrant, x), centerY(view, quadrant, y));
    }

    private static float centerX(View view, int quadrant, int x) {
        return quadrant == 5 && view.getWidth() > 0 ? view.getWidth() / 2f : x;
    }

    private static float centerY(View view, int quadrant, int y) {
        return quadrant == 5 && view.getHeight() > 0 ? view.getHeight() / 2f : y;
    }
}
