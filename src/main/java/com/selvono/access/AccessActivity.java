/*
 * A go-between activity. AccessInstance starts it with a type extra. onCreate opens the picker or
 * camera using that type as the request code. onActivityResult turns the returned intent into a
 * call on the listener that AccessInstance stored, then finishes. The listener is read from the
 * singleton when the result arrives.
 */
package com.selvono.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvono.access_native.entity.FilesResult;
import com.selvono.native_camera.Constant;
import com.selvono.native_camera.activity.ExcessiveActivity;
import com.selvono.native_camera.activity.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Invisible step of AccessInstance: starts the camera (ExcessiveActivity) or the photo picker
 * (PhotoSelectorActivity, up to SELECT_MAX) and hands the result to AccessInstance's callback.
 */
public class AccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the launch is skipped, so a second picker or camera is not opened. The
        // earlier launch's result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // With no extra the type is 0. Every type except the album one opens the camera.
        int type = getIntent().getIntExtra(Constant.EXCESSIVE_TYPE, 0);
        Intent intent;
        if (type == Constant.REQUEST_CODE_ALBUM_PHOTO) {
            intent = new Intent(this, PhotoSelectorActivity.class);
            // Passes on the caller's limit, or 9 if the extra is absent.
            intent.putExtra(Constant.SELECT_MAX, getIntent().getIntExtra(Constant.SELECT_MAX, 9));
        } else {
            intent = new Intent(this, ExcessiveActivity.class);
            intent.putExtra(Constant.EXCESSIVE_TYPE, Constant.REQUEST_CODE_SYSTEM_CAMERA);
        }
        // The type doubles as the request code, which is what onActivityResult branches on.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccessInstance access = AccessInstance.getInstance(this);
        if (requestCode == Constant.REQUEST_CODE_ALBUM_PHOTO) {
            AccessInstance.NativeImgCallBack callBack = access.getNativeImgCallBack();
            if (callBack != null) {
                if (resultCode == RESULT_OK && data != null) {
                    List<FilesResult> files = data.getParcelableArrayListExtra(Constant.SELECT_ALBUM_PHOTO);
                    List<String> paths = new ArrayList<>();
                    for (FilesResult file : files) {
                        paths.add(file.getPath());
                    }
                    // Paths follow the order of the returned list. isOriginal is always false from
                    // here.
                    callBack.resultImgCall(paths, false);
                } else {
                    callBack.error("cancel");
                }
            }
        } else {
            AccessInstance.AccessCallBack callBack = access.getAccessCallBack();
            String path = data == null ? null : data.getStringExtra(Constant.RESULT_CAMERA);
            if (callBack != null) {
                // A missing or empty path counts as failure, even with RESULT_OK.
                if (resultCode == RESULT_OK && path != null && !path.isEmpty()) {
                    callBack.success(path);
                } else {
                    callBack.error("cancel");
                }
            }
        }
        // Finishes in every branch, including when no listener is set.
        finish();
    }
}
