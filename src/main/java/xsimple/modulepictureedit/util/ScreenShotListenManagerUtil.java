/*
 * Watches the media store's external images and hands the listener the path of the newest image
 * when that path contains a screenshot keyword. One process-wide instance holds the application
 * context. startListen registers a single observer on the main looper, and each change
 * notification calls handleChange, which queries the store again. mLastPath holds the last path
 * reported, so repeated notifications for the same image reach the listener once.
 */
package xsimple.modulepictureedit.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听: 相册里新增的图片路径像截屏(含 screenshot/截屏/截图)时, 把路径交给监听者
 */
public class ScreenShotListenManagerUtil {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "截屏", "截图"};
    private final Context mContext;
    private OnScreenShotListener mListener;
    private String mLastPath;
    private ContentObserver mObserver;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManagerUtil(Context context) {
        mContext = context;
    }

    private static ScreenShotListenManagerUtil sInstance;

    /**
     * Only the first call's context is used, and only its application context is kept; later calls
     * return the same instance whatever context they pass.
     */
    public static synchronized ScreenShotListenManagerUtil newInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenShotListenManagerUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Calling startListen again keeps the observer already registered instead of adding a
        // second one.
        if (mObserver != null) {
            return;
        }
        // The main-looper handler makes onChange, and so the query and the listener call, run on
        // the main thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        handleChange();
                    }
                };
        // true also delivers changes to URIs below the images collection, such as a single
        // inserted image.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mObserver);
    }

    private void handleChange() {
        Cursor cursor = null;
        // Any exception while querying or reading ends the check with no callback; the finally
        // block still closes the cursor.
        try {
            // Sorting by DATE_ADDED descending puts the most recently added image in the first
            // row, and only its path column is fetched.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // mLastPath changes only when a keyword matches, so a second notification for an image
            // already reported stops here, and so does a newest image whose path is missing.
            if (path == null || path.equals(mLastPath)) {
                return;
            }
            // Lowercasing lets a folder or file named like "Screenshots/Screenshot_1.png" match
            // the keyword "screenshot"; the Chinese keywords are not changed by it.
            String lower = path.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    mLastPath = path;
                    if (mListener != null) {
                        mListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // 没有读取相册的权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
