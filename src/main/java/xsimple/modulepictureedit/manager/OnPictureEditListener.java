package xsimple.modulepictureedit.manager;

import android.graphics.Bitmap;

/**
 * The picture editor's answer: the edited picture, or null when the user left without it.
 */
public interface OnPictureEditListener {
    void onBackBitmap(Bitmap bitmap);
}
