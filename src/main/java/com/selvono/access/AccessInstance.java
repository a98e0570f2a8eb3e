/*
 * Keeps one shared instance whose context is replaced on each getInstance call, and stores the
 * latest camera and album listeners. start launches AccessActivity with the type and limit, and
 * AccessActivity later reads the listener back through the getters. Only one listener of each kind
 * is kept, so a second request before the first result replaces the first listener.
 */
package com.selvono.access;

import android.content.Context;
import android.content.Intent;

import com.selvono.native_camera.Constant;
import com.solsavan.entity.MemEntity;

import cor.com.module.util.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The native access that the other parts use: take a photo, choose photos from the albums, open a
 * file. Each call uses the Context given to getInstance just before it.
 */
public class AccessInstance {

    private static AccessInstance instance;
    private Context mContext;
    private AccessCallBack mAccessCallBack;
    private NativeImgCallBack mNativeImgCallBack;

    public static AccessInstance getInstance(Context context) {
        if (instance == null) {
            instance = new AccessInstance();
        }
        // The context is replaced even when the instance already exists, so start uses the context
        // given last.
        instance.mContext = context;
        return instance;
    }

    /**
     * 拍照：成功时回调照片的路径
     */
    public void goPicture(AccessCallBack callBack) {
        mAccessCallBack = callBack;
        // The limit 1 is sent, but AccessActivity's camera branch does not read SELECT_MAX.
        start(Constant.REQUEST_CODE_SYSTEM_CAMERA, 1);
    }

    /**
     * 从相册选择图片，最多 max 张；选中的路径按选择的顺序回调
     */
    public void startChooseImage(int max, NativeImgCallBack callBack) {
        mNativeImgCallBack = callBack;
        // max is passed unchanged. AccessActivity forwards it as SELECT_MAX to the picker.
        start(Constant.REQUEST_CODE_ALBUM_PHOTO, max);
    }

    private void start(int type, int max) {
        Intent intent = new Intent(mContext, AccessActivity.class);
        intent.putExtra(Constant.EXCESSIVE_TYPE, type);
        intent.putExtra(Constant.SELECT_MAX, max);
        mContext.startActivity(intent);
    }

    public AccessCallBack getAccessCallBack() {
        return mAccessCallBack;
    }

    public NativeImgCallBack getNativeImgCallBack() {
        return mNativeImgCallBack;
    }

    /**
     * 用能查看该类型的应用打开文件
     */
    public void openFile(Context context, File file) {
        // Uses the context argument, not the stored mContext.
        FilePathUtils.openFile(context, file);
    }

    public interface AccessCallBack {
        void success(String result);

        void error(String message);
    }

    public interface NativeImgCallBack {
        void resultImgCall(List<String> paths, boolean isOriginal);

        void error(String message);
    }

    public interface SeleUsersCallBack {
        void success(ArrayList<MemEntity> seledUsers);

        void error(String msg);
    }
}
