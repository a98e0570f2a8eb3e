/*
 * Shared keys and codes for the camera module: extra names for passing paths, positions, limits
 * and results between screens, and the request codes for permission and activity-result calls.
 */
package com.selvono.native_camera;

public class Constant {

    public static final String EXCESSIVE_TYPE = "EXCESSIVE_TYPE";//类型

    /**
     * These equal REQUEST_CODE_SYSTEM_CAMERA and REQUEST_CODE_SYSTEM_VIDEO, but permission results
     * and activity results come back through separate callbacks.
     */
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 1000;
    public static final int PERMISSION_VIDEO_REQUEST_CODE = 1001;

    public static final String PHOTO_PREVIEW_PATH = "PHOTO_PREVIEW_PATH";
    public static final String PHOTO_PREVIEW_POSITION = "PHOTO_PREVIEW_POSITION";
    public static final String SAVE_IMAGE_PATH = "temp_image";

    public static final String SELECT_ALBUM_PHOTO = "SELECT_ALBUM_PHOTO";
    public static final String SELECT_ALBUM_VIDEO = "SELECT_ALBUM_VIDEO";
    public static final String SELECT_MAX = "SELECT_MAX";
    public static final String RESULT_CAMERA = "RESULT_CAMERA";//拍照结果
    public static final String RESULT_VIDEO_PATH = "RESULT_VIDEO_PATH";
    public static final String RESULT_VIDEO_TIME = "RESULT_VIDEO_TIME";
    public static final String VIDEO_QUALITY = "VIDEO_QUALITY";//录制质量
    /**
     * These are not final, so unlike the constants above they are not inlined where used and can
     * be changed at runtime.
     */
    public static int REQUEST_CODE_SYSTEM_CAMERA = 1000;
    public static int REQUEST_CODE_SYSTEM_VIDEO = 1001;
    public static int REQUEST_CODE_ALBUM_PHOTO = 1002;
    public static int REQUEST_CODE_ALBUM_VIDEO = 1003;


}
