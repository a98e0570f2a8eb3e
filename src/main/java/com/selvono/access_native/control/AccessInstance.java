/*
 * Launches the recording dialog, the photo and screenshot screens and the location-correction
 * screen from the current Context, and sends card images to VCardUtils for upload. One shared
 * instance holds the latest Context and the latest AccessCallBack. Each launching method stores
 * its callback before starting its screen, and getAccessCallBack hands that callback out
 * afterwards. Recording and photo launches first check that external storage is mounted, and stop
 * with a toast if it is not.
 */
package com.selvono.access_native.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.selvono.access_native.R;
import com.selvono.access_native.activity.AccessPictureActivity;
import com.selvono.access_native.activity.AccessRecordDialog;
import com.selvono.access_native.activity.Map_change_error_Activity;
import com.selvono.access_native.utils.VCardUtils;

import cor.com.module.util.FilePathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * 调用录音，拍照、截图等功能
 */

public class AccessInstance {

    /**
     * Single shared instance. It keeps the Context of the latest getInstance call, so each call
     * starts its screen from the activity that asks.
     */
    private static AccessInstance instance = null;
    private Context mContext;

    /**
     * Callback of the most recent goRecord, screenShot, goPicture or correctLocation call; a
     * second call before the first one finishes replaces the first caller's callback.
     */
    private AccessCallBack mAccessCallBack = null;

    private AccessInstance(Context context) {
        this.mContext = context;
    }

    public static AccessInstance getInstance(Context context) {
        if (instance == null) {
            instance = new AccessInstance(context);
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * 开始录音
     */

    public void goRecord(AccessCallBack accessCallBack) {
        // Storage must be mounted; otherwise isSD shows a toast, and the callback is neither
        // stored nor called.
        if (!isSD()) {
            return;
        }
        mAccessCallBack = accessCallBack;
        AccessRecordDialog recordDialog = new AccessRecordDialog(mContext, R.style.signin_dialog_style);
        recordDialog.show();
    }

    /**
     * 打开录音
     *
     * @param path 录音文件的路径
     */
    private void openRecord(String path) {
        // A missing file shows the file_does_not_exist toast through isExists, and no dialog
        // opens; otherwise the dialog is built with the path, unlike the dialog in goRecord.
        if (!isExists(new File(path))) {
            return;
        }
        AccessRecordDialog recordDialog = new AccessRecordDialog(mContext, R.style.signin_dialog_style, path);
        recordDialog.show();
    }

    /**
     * 判断文件是否存在
     */
    private boolean isExists(File f) {
        if (f == null || !f.exists()) {
            Toast.makeText(mContext, mContext.getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断sd卡是否存在
     */
    private boolean isSD() {
        // Only MEDIA_MOUNTED passes; read-only, removed or shared states all fail with a toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, mContext.getString(R.string.please_insert_sd_card), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 开始截图
     */

    public void screenShot(String titleStr, AccessCallBack accessCallBack) {
        // Unlike goPicture there is no storage check here; titleStr travels in the same "path"
        // extra that goPicture uses for its output file, with type "5" where goPicture sends "1".
        mAccessCallBack = accessCallBack;
        //截屏调用
        Intent intent = new Intent(mContext, AccessPictureActivity.class);
        intent.putExtra("type", "5");
        intent.putExtra("path", titleStr);
        mContext.startActivity(intent);
    }

    /**
     * 名片识别：type 为 1 时拍照，否则从相册选择图片
     */

    public void goVCardDiscern(String uploadUrl, Context ct, int type, AccessCallBack callBack) {
        // Both branches end in VCardUtils.upVCard with one image path; an empty uploadUrl picks
        // the overload without a URL, and any other value is passed through. Errors from either
        // source go straight to callBack.error.
        if (type == 1) {
            goPicture(new AccessCallBack() {
                @Override
                public void success(String result) {
                    if (uploadUrl.equals("")) {
                        VCardUtils.getInstance().upVCard(ct, result, callBack);
                    } else {
                        VCardUtils.getInstance().upVCard(uploadUrl, ct, result, callBack);
                    }
                }

                @Override
                public void error(String message) {
                    callBack.error(message);
                }
            });
        } else {
            // Image picking goes through the AccessInstance of the com.selvono.access package, not
            // this class, and only the first returned path is uploaded.
            com.selvono.access.AccessInstance.getInstance(mContext)
                    .startChooseImage(1, new com.selvono.access.AccessInstance.NativeImgCallBack() {
                @Override
                public void resultImgCall(List<String> paths, boolean isOriginal) {
                    if (uploadUrl.equals("")) {
                        VCardUtils.getInstance().upVCard(ct, paths.get(0), callBack);
                    } else {
                        VCardUtils.getInstance().upVCard(uploadUrl, ct, paths.get(0), callBack);
                    }
                }

                @Override
                public void error(String errorStr) {
                    callBack.error(errorStr);
                }
            });
        }
    }

    /**
     * 开始拍照
     */

    @SuppressLint("SimpleDateFormat")
    public void goPicture(AccessCallBack accessCallBack) {
        if (!isSD()) {
            return;
        }
        mAccessCallBack = accessCallBack;
        // Names have one-second resolution, so two photos taken within the same second map to the
        // same file under the base path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = format.format(new Date()) + ".png";
        File file = new File(FilePathUtils.getSDIntance().getBasePath(), fileName);
        //拍照调用
        Intent intent = new Intent(mContext, AccessPictureActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("type", "1");
        mContext.startActivity(intent);
    }

    /**
     * 纠偏地图
     *
     * @param s  纬度
     * @param s1 经度
     * @param b  是否显示地图
     * @param s2 地址
     * @param s3 标题
     */

    public void correctLocation(String s, String s1, Boolean b, String s2, String s3, AccessCallBack qrCode) {
        mAccessCallBack = qrCode;
        Intent i = new Intent();
        i.putExtra("latitude", s);
        i.putExtra("longitude", s1);
        i.putExtra("showMap", b);
        i.putExtra("address", s2);
        i.putExtra("title", s3);
        i.putExtra("sCallback", mAccessCallBack + "");
        i.setClass(mContext, Map_change_error_Activity.class);
        // mContext must be an Activity, because the result comes back through
        // startActivityForResult with request code 1001; any other Context type fails this cast.
        Activity act = (Activity) mContext;
        act.startActivityForResult(i, 1001);
    }

    public AccessCallBack getAccessCallBack() {
        return mAccessCallBack;
    }

    /**
     * Result channel for every request here: success carries the result string, which
     * goVCardDiscern passes on as the image path, and error carries a message.
     */
    public interface AccessCallBack {

        void success(final String result);

        void error(String message);
    }
}
