/*
 * Launches the system camera or video recorder on behalf of its caller and hands back the captured
 * file's details as result extras. The EXCESSIVE_TYPE extra picks the mode. The matching
 * permissions are checked or requested first, and the capture starts either right away or from
 * onRequestPermissionsResult. For photos the target path is stored in SharedPreferences before the
 * camera starts, then read back and cleared in onActivityResult. For video the path and duration
 * are read from the URI the recorder returns.
 */
package com.selvono.native_camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Window;

import com.selvono.access_native.FileImageUtil;
import com.selvono.native_camera.Constant;

import cor.com.module.util.PermissionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExcessiveActivity extends Activity {
    /**
     * Holds the pending photo path under the key "temp_image" between launching the camera and
     * receiving its result.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The file name is the package name with "temp_image" appended directly, and the file is
        // private to this app.
        mPreferences = getSharedPreferences(getPackageName() + "temp_image", Context.MODE_PRIVATE);
        int type = getIntent().getIntExtra("EXCESSIVE_TYPE", 0);
        // Any other type finishes at once without setResult, so the caller sees RESULT_CANCELED.
        if (type == Constant.REQUEST_CODE_SYSTEM_CAMERA) {
            cameraPermission();
        } else if (type == Constant.REQUEST_CODE_SYSTEM_VIDEO) {
            videoPermission();
        } else {
            finish();
        }
    }

    private void cameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // PERMISSION_CAMERA_REQUEST_CODE and PERMISSION_VIDEO_REQUEST_CODE must match the codes checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constant.PERMISSION_CAMERA_REQUEST_CODE);
        } else {
            startCamera();
        }
    }

    private void videoPermission() {
        // Requests both permissions together if either is missing, so the callback's grantResults
        // has CAMERA at index 0 and RECORD_AUDIO at index 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, Constant.PERMISSION_VIDEO_REQUEST_CODE);
        } else {
            startVideo();
        }
    }

    private void startCamera() {
        // Only builds a path and does not create the file; the camera app writes to it.
        File imageFile = createImageFile();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("autofocus", true);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri(imageFile.getAbsolutePath()));
        startActivityForResult(cameraIntent, Constant.REQUEST_CODE_SYSTEM_CAMERA);
    }

    private File createImageFile() {
        // The name is the local date and time down to the second plus ".png", so two captures
        // within the same second get the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String nativeName = time + ".png";
        String path = FileImageUtil.getIntance(this).getDefaultPicturePath();
        File file = new File(path, nativeName);
        return file;
    }

    private void startVideo() {
        // Passed as EXTRA_VIDEO_QUALITY, where 0 asks for low quality and 1 for high; an absent
        // extra gives 0.
        int videoQuality = getIntent().getIntExtra("VIDEO_QUALITY", 0);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        startActivityForResult(intent, Constant.REQUEST_CODE_SYSTEM_VIDEO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform delivers when the request is interrupted, is
        // treated like a denial.
        if (grantResults.length > 0) {
            if (requestCode == Constant.PERMISSION_CAMERA_REQUEST_CODE) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    PermissionUtil.showMissingPermissionDialog(this);
                }
            } else if (requestCode == Constant.PERMISSION_VIDEO_REQUEST_CODE) {
                // Video needs both grants; the indexes follow the order in which the two
                // permissions were requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startVideo();
                } else {
                    PermissionUtil.showMissingPermissionDialog(this);
                }
            }
        } else {
            PermissionUtil.showMissingPermissionDialog(this);
        }
    }

    private Uri getPhotoUri(String path) {
        // commit writes synchronously, so the path is persisted before the camera activity starts.
        mPreferences.edit().putString("temp_image", path).commit();
        // From Android N, handing a file URI to another app throws for apps targeting N or later,
        // so a FileProvider content URI is used; its authority, the package name plus
        // ".fileProvider", must match a provider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture closes with RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == Constant.REQUEST_CODE_SYSTEM_CAMERA) {
            Intent intent = new Intent();
            // Returns the stored path, or "" if none was stored; clear then removes every key in
            // this preferences file.
            intent.putExtra("RESULT_CAMERA", mPreferences.getString("temp_image", ""));
            mPreferences.edit().clear().commit();
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == Constant.REQUEST_CODE_SYSTEM_VIDEO) {
            // Without data no result is set, so the caller sees RESULT_CANCELED even though the
            // recorder reported success.
            if (data == null) {
                finish();
                return;
            }
            Uri uri = data.getData();
            // Used only for its column names; the query itself asks for all columns.
            String[] videoProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
            String videoPath = "";
            long duration = 0;
            // Reads DATA and DURATION of the first row. If there is no URI or no row, they stay ""
            // and 0.
            Cursor cursor = uri == null ? null : getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                videoPath = cursor.getString(cursor.getColumnIndex(videoProjection[0]));
                duration = cursor.getLong(cursor.getColumnIndex(videoProjection[1]));
            }
            if (cursor != null) {
                cursor.close();
            }
            Intent intent = new Intent();
            intent.putExtra("RESULT_VIDEO_PATH", videoPath);
            // DURATION is in milliseconds and is sent as a long.
            intent.putExtra("RESULT_VIDEO_TIME", duration);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
