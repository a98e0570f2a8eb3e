package xsimple.modulepictureedit.manager;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;

/**
 * The picture editor's answer for a picture given as bytes: the edited picture and the points of each
 * stroke drawn on it.
 */
public interface OnDrawLineListener {
    void onDrawLineListener(Bitmap bitmap, List<List<PointF>> lines);
}
