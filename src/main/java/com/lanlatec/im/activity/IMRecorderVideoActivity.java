/*
 * Runs a full-screen capture screen that records an MP4 clip while the record button is held, or
 * takes a rotated JPEG on a tap, and returns the file path to the caller through the activity
 * result. The camera is opened in surfaceCreated, which onResume also calls directly when the
 * surface is already valid. A long press builds and starts a MediaRecorder on the unlocked camera,
 * and releasing the button goes through onRecordCompleted and stopRecording to the send and cancel
 * buttons. Send routes by mAction to sendImage, or to sendVideo, which has the media scanner index
 * the clip before finishing. The fields mCamera, mediaRecorder, isRecording, mAction and imageFile
 * carry state between these steps, and isRecording is also set after a photo is taken.
 */
package com.lanlatec.im.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.utils.FilePathUtils;
import com.lanlatec.im.widget.RecorderProgress;

import cor.com.module.util.DateUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.views.PromptDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photosdk.utils.FileUtils;

import xsimple.modulepictureedit.manager.OnPictureEditListener;
import xsimple.modulepictureedit.manager.PictureManager;

/**
 * 视频录制Activity
 */
public class IMRecorderVideoActivity extends IMBaseActivity
        implements View.OnClickListener, SurfaceHolder.Callback,
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
        View.OnLongClickListener, View.OnTouchListener {

    /**
     * Used as the wake lock tag both in init and when onResume recreates the lock.
     */
    private static final String CLASS_LABEL = "RecordActivity";
    private static final String TAG = "RecorderVideoActivity";
    /**
     * Absolute path of the video output, set in initTempFile and again in initRecorder; sendVideo
     * returns without doing anything while this is empty.
     */
    String localPath = "";
    private Camera mCamera;
    /**
     * Holds the same values as Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT, which
     * switchCamera uses as its case labels and assigns back here.
     */
    private int frontCamera = 0;// 0是后置 1是前置
    /**
     * Set while a clip is being recorded and also after a photo has been taken, so doTakePicture
     * and onKeyDown treat it as meaning a capture is awaiting a decision.
     */
    boolean isRecording = false;
    /**
     * Defaults used by initRecorder when the camera reports no supported video sizes; otherwise
     * initCamera replaces both.
     */
    private int videoWidth = 1280;
    private int videoHeight = 720;
    private SurfaceHolder mSurfaceHolder;
    private MediaRecorder mediaRecorder;
    private PowerManager.WakeLock mWakeLock;
    private VideoView mVideoView;
    private TextView mActionTips;
    private TextView btn_switch;
    private TextView mEditButton;
    private RecorderProgress btnStart;
    ImageView mSend;
    ImageView mCancel;
    private Chronometer chronometer;
    /**
     * startTime is set when recording actually starts and feeds dur; currentTime is set in
     * onLongClick and drives the one-second minimum in onRecordCompleted.
     */
    private Long startTime;
    private Long currentTime;
    int screenWidth;
    int screenHeight;
    /**
     * Recorded length in milliseconds, clamped to the 10000 ms recorder limit in stopRecording.
     */
    private Long dur;
    private File tempFile;
    public static final int VIDEO_TYPE = 1;
    public static final int IMAGE_TYPE = 2;
    /**
     * Either VIDEO_TYPE or IMAGE_TYPE; decides what the send button returns and whether the edit
     * button is shown.
     */
    private int mAction;
    // 视频扫描
    MediaScannerConnection msc = null;
    ProgressDialog progressDialog = null;

    @Override
    protected void initContentView() {
        // Fullscreen is requested before setContentView so the layout is inflated into a window
        // without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.im_activity_recorder);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void init() {
        // Order matters: the wake lock keeps the screen on during capture, the temp file path must
        // exist before any recording, and the views must be bound before onResume touches
        // mSurfaceHolder.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
        mWakeLock.acquire();
        initTempFile();
        initViews();
    }

    /**
     * 初始化临时文件
     */
    private void initTempFile() {
        String defaultVideoFilePath = FilePathUtils.getIntance(this).getDefaultVideoFilePath();

        if (TextUtils.isEmpty(defaultVideoFilePath)) {
            finish();
            return;
        }

        // Names the file from the current time in milliseconds plus a fixed suffix, giving a name
        // of the form <millis>_Compress.mp4 inside the default video directory.
        this.tempFile = new File(defaultVideoFilePath, String.format("%s%s.mp4", System.currentTimeMillis(), "_Compress"));
        this.localPath = tempFile.getAbsolutePath();

    }

    private void initViews() {
        mActionTips = (TextView) findViewById(R.id.action_tips);
        mSend = (ImageView) findViewById(R.id.btn_send);
        mCancel = (ImageView) findViewById(R.id.btn_cancel);

        mSend.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        btn_switch = (TextView) findViewById(R.id.switch_btn);
        btn_switch.setOnClickListener(this);
        btn_switch.setVisibility(View.VISIBLE);

        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        btnStart = (RecorderProgress) findViewById(R.id.recorder_start);
        mEditButton = (TextView) findViewById(R.id.edit_pic_bt);
        mEditButton.setOnClickListener(this);

        btnStart.setOnLongClickListener(this);
        btnStart.setOnTouchListener(this);
        btnStart.setOnClickListener(this);

        mSurfaceHolder = mVideoView.getHolder();
        // Push-buffer surfaces are what the legacy Camera preview needs on old Android releases;
        // newer releases set this type automatically and ignore the call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        chronometer = (Chronometer) findViewById(R.id.chronometer);

        // Send and cancel stay hidden until a photo or clip has been captured, when
        // showActionButton reveals them.
        closeActionButton();
    }

    public void back(View v) {
        // The recorder is released before the camera because the recorder holds the camera while
        // it is unlocked.
        releaseRecorder();
        releaseCamera();
        finish();
    }

    protected void onResume() {
        super.onResume();
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
            mWakeLock.acquire();
        }
        // If the surface is still valid on resume, surfaceCreated will not fire again, so it is
        // called directly to reopen the camera that onPause released.
        mSurfaceHolder.addCallback(this);
        if (mCamera == null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            surfaceCreated(mSurfaceHolder);
        }
    }

    /**
     * 初始化相机
     */
    @SuppressLint("NewApi")
    private boolean initCamera() {
        try {
            if (frontCamera == 0) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

            Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Picture and preview sizes are chosen by area closest to the display's width times
            // height; an empty size list yields null, and the NullPointerException that follows is
            // a RuntimeException caught below, so the method reports failure.
            Size pictureSize = getOptimalCameraSize(parameters.getSupportedPictureSizes(), width, height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            Size optimalPreviewSize = getOptimalCameraSize(parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

            //设置视频大小
            Size optimalVideoSize = getOptimalCameraSize(parameters.getSupportedVideoSizes(), 1280, 720);
            if (null != optimalVideoSize) {
                this.videoWidth = optimalVideoSize.width;
                this.videoHeight = optimalVideoSize.height;
            }

            mCamera.setParameters(parameters);
            mCamera.lock();
            mSurfaceHolder = mVideoView.getHolder();
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceHolder.addCallback(this);
            // Rotates the preview by 90 degrees so the sensor image shows upright on the portrait
            // layout.
            mCamera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            Log.e("Camera", " init Camera fail  " + e.getMessage());
            return false;
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        // A recording in progress when the activity pauses is finished first, so it is either kept
        // or, if under one second, discarded before the recorder and camera go.
        if (isRecording && mediaRecorder != null) {
            onRecordCompleted();
        }
        releaseRecorder();
        releaseCamera();
        if (mWakeLock != null) {
            // Nulling the lock lets onResume create and acquire a fresh one.
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Used by the cancel button; also resets the progress ring so it does not keep showing a
     * partial recording.
     */
    private void release() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        releaseRecorder();
        releaseCamera();
        if (null != btnStart)
            btnStart.reset();
    }

    /**
     * 按钮点击处理：发送、取消、切换摄像头、拍照、编辑图片
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_send) {
            // mAction is set by onLongClick for clips and by the JPEG callback for photos, so send
            // returns whatever was captured last.
            if (mAction == VIDEO_TYPE) {
                sendVideo(null);
            } else if (mAction == IMAGE_TYPE) {
                sendImage();
            }
        } else if (i == R.id.btn_cancel) {
            release();
            // Only the temp video file is deleted on cancel; a taken photo stays in the picture
            // directory.
            if (null != tempFile && tempFile.exists()) {
                tempFile.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
        } else if (i == R.id.switch_btn) {
            switchCamera();
        } else if (i == R.id.recorder_start) {
            doTakePicture();
        } else if (i == R.id.edit_pic_bt) {
            PictureManager pictureManager = new PictureManager(IMRecorderVideoActivity.this);
            // The editor hands back the edited bitmap, which overwrites imageFile at JPEG quality
            // 100 before sending; a null bitmap leaves the user on the capture screen with the
            // switch button back and edit hidden.
            pictureManager.openPictureEdit(imageFile.getAbsolutePath(), new OnPictureEditListener() {
                @Override
                public void onBackBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        FileUtils.writeImage(bitmap, imageFile.getAbsolutePath(), 100);
                        sendImage();
                    } else {
                        mEditButton.setVisibility(View.GONE);
                        btn_switch.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // Only tracks the latest holder; the preview is not restarted on size changes.
        mSurfaceHolder = surfaceHolder;
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Opens the camera if needed and starts the preview; onResume and the too-short path of
     * onRecordCompleted call it directly to reopen a released camera.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        if (null == mCamera) {
            if (!initCamera()) {
                showFailDialog();
                return;
            }
        }

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            showFailDialog();
            return;
        }
    }

    /**
     * 开始录像
     *
     * @return 成功为true否则为false
     */
    public boolean startRecording() {
        // Refuses a second start so a repeated long press cannot restart an active recorder.
        if (isRecording) {
            return false;
        }

        if (mediaRecorder == null) {
            if (!initRecorder()) {
                return false;
            }
        }
        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(this);

        try {
            // start throws on some devices or states; on failure the camera and recorder are
            // released and the activity finishes, so no half-initialised recorder is left behind.
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtil.e("拍摄视频》》》》" + e.getMessage());
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(this, getString(R.string.im_video_shooting_error), Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        mActionTips.setVisibility(View.GONE);

        isRecording = true;
        // Recording start time used by stopRecording to compute dur.
        startTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 初始化录像机
     */
    @SuppressLint("NewApi")
    private boolean initRecorder() {
        if (mCamera == null) {
            if (!initCamera()) {
                showFailDialog();
                return false;
            }
        }
        mVideoView.setVisibility(View.VISIBLE);
        // MediaRecorder requires the preview stopped and the camera unlocked before setCamera, and
        // the sources must be set before the output format, encoders after it and prepare last;
        // reordering these calls throws IllegalStateException.
        mCamera.stopPreview();
        mediaRecorder = new MediaRecorder();// 创建mediarecorder对象
        mCamera.unlock();
        mediaRecorder.setCamera(mCamera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // The hint matches the 90-degree display rotation: the rear sensor needs 90 degrees and
        // the mirrored front sensor 270 for upright playback.
        if (frontCamera == 1) {// 前摄像头图像顺时针旋转270 即可
            mediaRecorder.setOrientationHint(270);
        } else {
            mediaRecorder.setOrientationHint(90);
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoSize(this.videoWidth, this.videoHeight);
        // 640 × 8192 = 5242880 bits per second for the video track.
        mediaRecorder.setVideoEncodingBitRate(640 * 8192);

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        this.localPath = tempFile.getAbsolutePath();
        mediaRecorder.setOutputFile(localPath);
        // When this limit is reached the recorder calls onInfo, which stops recording and asks
        // whether to send.
        mediaRecorder.setMaxDuration(10000);// 设置最大时长 单位毫秒
        mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

        try {
            mediaRecorder.prepare();
            return true;

        } catch (IllegalStateException e) {
            Log.e("camera", "IllegalStateException >>>>" + e.getMessage());

        } catch (IOException e) {
            Log.e("camera", "IOException >>>>" + e.getMessage());
        }
        // After a failed prepare the recorder is dropped and the camera relocked so this process
        // can use it again.
        releaseRecorder();
        mCamera.lock();
        return false;
    }

    /**
     * 停止录像
     */
    public void stopRecording() {
        if (mediaRecorder != null) {
            // Listeners are cleared first so no info or error callback re-enters stopRecording
            // during teardown.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                // stop throws a RuntimeException when no valid data was recorded; isRecording is
                // only cleared on success and the exception is just logged.
                mediaRecorder.stop();
                isRecording = false;
            } catch (Exception e) {
                LogUtil.e("stopRecording >>>> " + e.getMessage());
            }
        }
        releaseRecorder();
        if (null != chronometer)
            chronometer.stop();
        // The camera is released after every recording, so a new preview needs surfaceCreated to
        // reopen it.
        if (null != mCamera) {
            mCamera.stopPreview();
            releaseCamera();
        }
        if (null != btnStart)
            btnStart.reset();
        // Example: a clip released at 10350 ms gives dur 10350, clamped here to 10000.
        dur = System.currentTimeMillis() - startTime;
        if (dur > 10000)
            dur = 10000l;

    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }

    }

    /**
     * 释放相机
     */
    protected void releaseCamera() {
        // Exceptions from stopping or releasing are swallowed so pause and destroy paths never
        // fail here.
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 切换前后摄像头
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public void switchCamera() {

        // Switching only works with an open camera and needs at least two cameras; the button is
        // disabled while the old camera is released and the other one opened.
        if (mCamera == null) {
            return;
        }
        if (Camera.getNumberOfCameras() >= 2) {
            btn_switch.setEnabled(false);
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            switch (frontCamera) {
                // The newly opened camera keeps its default parameters; only display orientation
                // and preview are set, not the sizes and focus mode chosen in initCamera.
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    frontCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;

                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    frontCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                    break;
            }

            try {
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mVideoView.getHolder());
                mCamera.startPreview();
            } catch (IOException e) {
                // If the preview cannot attach to the surface, the camera is released and mCamera
                // stays null, so later captures do nothing until the camera is reopened.
                mCamera.release();
                mCamera = null;
            }
            btn_switch.setEnabled(true);
        }
    }

    private void sendImage() {
        Intent intent = new Intent();
        // Uses the same two result keys as sendVideo, with the message type telling the caller
        // which kind of file the path points to.
        intent.putExtra("parcelable_select_camera", imageFile.getAbsolutePath());
        intent.putExtra("IM_message_type", "IM_img");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 扫描并发送录制的视频
     */
    public void sendVideo(View view) {
        // Flow: show the progress dialog, connect; on connection scan localPath as video; on scan
        // completion disconnect and finish with the path reported by the scanner.
        if (TextUtils.isEmpty(this.localPath))
            return;

        if (msc == null) {
            msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    msc.disconnect();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("parcelable_select_camera", path);
                    intent.putExtra("IM_message_type", "IM_video");
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onMediaScannerConnected() {
                    msc.scanFile(localPath, "video/*");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("processing...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        msc.connect();

    }

    /**
     * MediaRecoder监听：达到最大时长时停止录像并询问是否发送
     */
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // On info code 800 this stops recording, restores the capture controls and asks whether to
        // send; the negative button finishes without setting a result, so the caller sees a
        // cancel.
        if (what == 800) {
            stopRecording();
            btn_switch.setVisibility(View.VISIBLE);
            chronometer.stop();
            btnStart.setVisibility(View.VISIBLE);
            if (localPath == null)
                return;
            // Skips the prompt if the activity is already finishing, since a dialog cannot be
            // shown on a window that is going away.
            if (isFinishing())
                return;
            new PromptDialog.Builder(this).setMessage(getString(R.string.im_whether_send)).
                    setPositiveButton(R.string.im_sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendVideo(null);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setCancelable(false).show();

        }
    }

    /**
     * 录像错误监听
     */
    public void onError(MediaRecorder mr, int what, int extra) {
        // Any recorder error ends the recording through the same teardown as a normal stop and
        // tells the user.
        stopRecording();
        Toast.makeText(this, "Recording error has occurred. Stopping the recording", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a fixed name in the external storage root,
     * replacing the previous file each call.
     */
    public void saveBitmapFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "a" + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause normally releases these first; the null checks make the repeat calls here
        // no-ops.
        releaseCamera();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    /**
     * 获取权限失败提示
     */
    private void showFailDialog() {
        // Any camera setup or preview failure ends here, with a missing-permission message, and
        // the activity finishes.
        Toast.makeText(this, getString(R.string.im_missing_permission), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Set by the JPEG callback for each photo; used by send, edit and Back, and null until a photo
     * is taken.
     */
    File imageFile;

    @Override
    public boolean onLongClick(View v) {
        // mAction is set before starting so that showActionButton later hides the edit button for
        // clips.
        mAction = VIDEO_TYPE;
        if (!startRecording()) {
            return false;
        }

        // Baseline for the one-second minimum checked in onRecordCompleted.
        currentTime = System.currentTimeMillis();
        btn_switch.setVisibility(View.INVISIBLE);
        mEditButton.setVisibility(View.GONE);

        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        btnStart.start();

        // Returns false; it is onTouch consuming the release that keeps that release from also
        // counting as a tap and taking a picture.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (i == R.id.recorder_start) {
            // While recording, the release ends the clip and the event is consumed, so the view's
            // own click handling never runs for it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isRecording) {
                    onRecordCompleted();
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void onRecordCompleted() {
        isRecording = false;
        // Example: releasing 600 ms after the long press gives 600 < 1000, so the clip is stopped
        // and discarded, the preview reopened, and the next recording writes over the same temp
        // path.
        if (System.currentTimeMillis() - currentTime < 1000) {
            stopRecording();
            surfaceCreated(mSurfaceHolder);
            if (null != mActionTips)
                mActionTips.setVisibility(View.VISIBLE);
            Toast.makeText(IMRecorderVideoActivity.this, getString(R.string.im_can_not_less_than_one_second), Toast.LENGTH_SHORT).show();
            return;
        }

        stopRecording();
        btn_switch.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);

        // Shows send and cancel; for clips the edit button stays hidden.
        showActionButton();
    }

    /**
     * Restores the capture controls when Back leaves the photo review state.
     */
    private void showSwitchButtom() {
        btn_switch.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);
        mEditButton.setVisibility(View.GONE);
    }

    /**
     * Hides the record button so capture cannot restart while the user decides; the switch button
     * is hidden only when the edit button view exists.
     */
    private void showActionButton() {
        if (null != mSend)
            mSend.setVisibility(View.VISIBLE);
        if (null != mCancel)
            mCancel.setVisibility(View.VISIBLE);
        if (null != btnStart)
            btnStart.setVisibility(View.GONE);
        if (null != mEditButton) {
            if (mAction == VIDEO_TYPE) {
                mEditButton.setVisibility(View.GONE);
            } else {
                mEditButton.setVisibility(View.VISIBLE);
            }
            btn_switch.setVisibility(View.GONE);
        }
    }

    private void closeActionButton() {
        if (null != mSend)
            mSend.setVisibility(View.GONE);
        if (null != mCancel)
            mCancel.setVisibility(View.GONE);
    }

    public void doTakePicture() {
        if (isRecording) {
            // A tap while isRecording is set completes the capture instead of taking a picture.
            onRecordCompleted();
        } else {
            if (null != mActionTips)
                mActionTips.setVisibility(View.GONE);
            if (mCamera != null) {
                try {
                    // The raw callback is null; the picture arrives as JPEG bytes in
                    // mJpegPictureCallback, and preview stops after the shot.
                    mCamera.takePicture(mShutterCallback, null, mJpegPictureCallback);
                } catch (Exception e) {
                    Log.e("camera", "takePicture >>> " + e.getMessage());
                }
            }
        }
    }

    private File createImageFile() {
        // Name is "image_" plus DateUtil's current-time string plus ".jpg", inside the default
        // picture directory.
        String fileName = String.format("%s%s%s", "image_", DateUtil.curTime2Str(), ".jpg");

        File file = new File(FilePathUtils.getIntance(this).getDefaultPicturePath(), fileName);
        return file;
    }


    /**
     * Only logs; passing a non-null shutter callback makes the legacy Camera API play the shutter
     * sound.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            Log.e("doTakePicture", "mShutterCallback ");
        }
    };

    private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.e("doTakePicture", "mJpegPictureCallback ");
            // isRecording is set true afterwards to mark a photo awaiting send, edit or Back,
            // regardless of whether decoding or saving succeeded.
            mAction = IMAGE_TYPE;
            imageFile = createImageFile();
            Bitmap b = null;
            if (null != data) {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                mCamera.stopPreview();
                isRecording = false;
            }
            if (null != b) {
                Bitmap rotaBitmap = null;
                // setDisplayOrientation rotates only the preview, so the JPEG still has sensor
                // orientation and must be turned 270 degrees for the front camera or 90 for the
                // rear to match.
                if (frontCamera == 1) {
                    rotaBitmap = getRotateBitmap(b, 270.0f);// 前置摄像头旋转270
                } else {
                    rotaBitmap = getRotateBitmap(b, 90.0f);// 后置摄像头旋转90
                }
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    BufferedOutputStream bos = new BufferedOutputStream(out);
                    rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isRecording = true;
            showActionButton();
        }
    };

    /**
     * 获取旋转后的bitmap
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        // createBitmap with a rotation matrix produces rotated bounds: a 1920 × 1080 bitmap
        // rotated 90 degrees comes back 1080 × 1920.
        Matrix m = new Matrix();
        m.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a video recording ends it as releasing the button would. Otherwise, Back
        // while isRecording is set returns to the live preview, deleting any taken picture,
        // instead of leaving. Otherwise it falls through to onBackPressed, which releases
        // everything and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRecording == true) {
            if (mediaRecorder != null) {
                onRecordCompleted();
                return true;
            }
            isRecording = false;
            closeActionButton();
            showSwitchButtom();
            if (imageFile != null)
                imageFile.delete();
            // The camera stays open after a photo with only its preview stopped, so restarting the
            // preview is enough to return to live capture.
            mCamera.startPreview();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Compares aspect ratios with a 0.2 tolerance: 1280 × 720 gives 1.78 and matches 16:9, while
     * 640 × 480 gives 1.33 and differs by 0.44.
     */
    private boolean equalRate(Size s, float rate) {
        float r = (float) (s.width) / (float) (s.height);
        return (Math.abs(r - rate) <= 0.2);
    }

    /**
     * 选择最相近屏幕尺寸的相机分辨率
     *
     * @param list         相机支持的分辨率
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @return 最终选择的尺寸，列表为空时返回null
     */
    private Camera.Size getOptimalCameraSize(List<Size> list, int screenWidth, int screenHeight) {
        // Returns null for a null or empty list; the caller's list is sorted in place.
        if (list == null || list.isEmpty()) {
            return null;
        }
        sortCameraSize(list);
        // Target area is width times height, so a 1080 × 1920 display asks for 2073600.
        int minIndex = binarySearch(list, screenWidth * screenHeight);
        return list.get(minIndex);
    }

    /**
     * 二分法查找面积最接近目标值的尺寸下标
     */
    private int binarySearch(List<Size> list, int targetSize) {
        // Narrows a start..end window over the sorted list by area until it spans at most one
        // step, returning at once on an exact match; a one-entry list skips the loop and returns
        // index 0.
        int size = list.size();
        int start = 0;
        int end = size - 1;
        int middle = 0;
        while (start != end) {
            middle = (end + start) / 2;
            int span = end - start;
            Size curSize = list.get(middle);
            int current = curSize.width * curSize.height;
            if (targetSize == current) {
                return middle;
            } else if (targetSize > current) {
                start = middle;
            } else {
                end = middle;
            }
            if (span <= 1) {
                break;
            }
        }
        // highSize is read at start and lowSize at end, so offset1 is minus the gap and offset2
        // the end's distance above the target; start wins when the target lies at or below the
        // midpoint.
        Size lowSize = list.get(end);
        Size highSize = list.get(start);
        int high = highSize.width * highSize.height;
        int low = lowSize.width * lowSize.height;
        int offset1 = high - low;
        int offset2 = low - targetSize;
        // Example: areas 307200, 921600, 2073600 and target 1000000 end with start 1 and end 2;
        // half the gap is 576000, below 1073600, so index 1 (1280 × 720) is returned.
        if (Math.abs(offset1 / 2) <= Math.abs(offset2)) {
            return start;
        } else {
            return end;
        }
    }

    /**
     * 按高度、再按宽度升序排序
     */
    private void sortCameraSize(List<Size> list) {
        // Orders by height, then width, both ascending; binarySearch relies on this order to
        // approximate ascending area.
        Collections.sort(list, new Comparator<Size>() {
            public int compare(Size lhs, Size rhs) {
                int ret = 0;
                ret = lhs.height - rhs.height;
                if (ret == 0) {
                    if (lhs.width == rhs.width) {
                        ret = 0;
                    } else if (lhs.width > rhs.width) {
                        ret = 1;
                    } else {
                        ret = -1;
                    }

                }
                return ret;
            }

        });
    }

    /**
     * Orders sizes by width alone, so sizes with equal width compare equal whatever their height.
     */
    class CameraSizeComparator implements Comparator<Size> {
        public int compare(Size lhs, Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            }
            else if (lhs.width > rhs.width) {
                return 1;
            }
            else {
                return -1;
            }
        }
    }
}
