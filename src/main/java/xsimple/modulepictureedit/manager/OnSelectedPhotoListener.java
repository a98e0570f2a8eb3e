/*
 * Declares the callback that a photo or video picker uses to hand back a chosen bitmap, a list of
 * paths, or an empty selection.
 */
package xsimple.modulepictureedit.manager;

import android.graphics.Bitmap;

import java.util.List;

public interface OnSelectedPhotoListener {
    void onSelectedPhoto(Bitmap bitmap);
    void onSelectePhoto(List<String> path);
    void onNullSelect();
}
