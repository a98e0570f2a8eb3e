/*
 * Runs one capture request and then finishes. onCreate picks a path from the "type" extra: for the
 * camera it checks the permission and then starts an image-capture intent that writes to mPath,
 * and for the screen it asks the system for capture consent and then runs screenShot. Every path
 * ends in answer, which reports to AccessInstance's callback and closes the activity. An unknown
 * type, a refused permission or a cancelled screen answers null, which the callback receives as
 * error "cancel". mPath is read once in onCreate and is then used by the camera intent, the file
 * check and the bitmap save.
 */
package com.selvono.access_native.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.selvono.access_native.control.AccessInstance;

import cor.com.module.util.FilePathUtils;
import cor.com.module.util.ImageUtil;
import cor.com.module.util.PermissionUtil;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Invisible step of control.AccessInstance. Extra "type": "1" takes a photo into the file "path",
 * "5" saves a screenshot of the screen into "path". Both answer AccessInstance's callback with the
 * path.
 */
public class AccessPictureActivity extends Activity {
    public static final String TYPE_PHOTO = "1";
    public static final String TYPE_SCREEN_SHOT = "5";
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_SCREEN_SHOT = 5;

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("path");
        String type = getIntent().getStringExtra("type");
        if (TYPE_PHOTO.equals(type)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PHOTO);
            } else {
                startCamera();
            }
        } else if (TYPE_SCREEN_SHOT.equals(type) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_SHOT);
        } else {
            answer(null);
        }
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size picture into the file at mPath through this URI, so
        // the result intent is not used for the image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FilePathUtils.getUri(this, new File(mPath)));
        // This grants the camera app write access to the URI; without it the camera app cannot
        // write the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission was requested, so index 0 is the camera. An empty result array, as
        // when the request is interrupted, is treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            PermissionUtil.showMissingPermissionDialog(this);
            answer(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from either the camera or the capture consent dialog lands here and answers
        // null.
        if (resultCode != RESULT_OK) {
            answer(null);
        } else if (requestCode == REQUEST_PHOTO) {
            // A RESULT_OK from the camera with no file at mPath still answers null.
            answer(new File(mPath).exists() ? mPath : null);
        } else if (requestCode == REQUEST_SCREEN_SHOT) {
            screenShot(resultCode, data);
        }
    }

    /**
     * Mirrors the screen once into an image reader and saves the first frame as PNG.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void screenShot(int resultCode, Intent data) {
        final MediaProjection projection = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(resultCode, data);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        // With maxImages 1, the reader holds a single frame; acquireLatestImage takes it, and it
        // must be closed before another frame can arrive.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        final VirtualDisplay display = projection.createVirtualDisplay("screenShot", width, height, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // new Handler() binds to the calling thread, which is the main thread in onActivityResult,
        // so onImageAvailable and answer run on the main thread.
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                Image image = r.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                int rowWidth = plane.getRowStride() / plane.getPixelStride();
                Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                image.close();
                // Teardown after the first frame: removing the listener stops a second save, and
                // the display, the projection and the reader are then released in that order.
                r.setOnImageAvailableListener(null, null);
                display.release();
                projection.stop();
                r.close();
                boolean saved = ImageUtil.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height), 100, mPath);
                answer(saved ? mPath : null);
            }
        }, new Handler());
    }

    /**
     * Answers AccessInstance's callback with the path, or with an error when it is null.
     */
    private void answer(String path) {
        // When no callback is set, the result is dropped, but the activity still finishes.
        AccessInstance.AccessCallBack callBack = AccessInstance.getInstance(this).getAccessCallBack();
        if (callBack != null) {
            if (path == null) {
                callBack.error("cancel");
            } else {
                callBack.success(path);
            }
        }
        finish();
    }
}
