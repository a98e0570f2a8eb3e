/*
 * Drives the light app's media calls under Robolectric. Each test opens the seeded app through
 * LightApps and makes a CorNative call with a callback id. It then plays every screen that call
 * starts: it takes the started intent from the shadow activity and hands a result back. The camera
 * flow runs from the app to ExcessiveActivity and then to the capture intent, so results go back
 * in reverse order. LightApps.ok and answer parse only the last callback the view loaded, so each
 * check must come before the next call replaces that answer.
 */
package com.selvono.corweengine;

import static com.selvono.corweengine.LightApps.call;
import static com.selvono.corweengine.LightApps.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.selvono.access_native.activity.AccessPictureActivity;
import com.selvono.access_native.entity.FilesResult;
import com.selvono.access_native.utils.MediaRecordUtil;
import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.native_camera.MediaStoreProvider;
import com.selvono.native_camera.activity.ExcessiveActivity;
import com.selvono.native_camera.activity.PhotoPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Photos, videos and screenshots for the page, through the camera app and the pickers; recording and playing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeMediaTest {
    /**
     * The light app's screen, opened fresh in setUp for each test; every page call and every
     * answer in these tests goes through its web view.
     */
    private EBrowserActivity app;

    @Before
    public void setUp() throws Exception {
        // Pictures and recordings are written under the external storage directory, so storage
        // must read as mounted before the app opens and touches its folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs every AsyncTask body on the calling thread, so an AsyncTask started during a call
        // has finished by the time the call or the looper idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = LightApps.open();
        // Granted after open and before any camera call, so the camera calls run with the
        // permission already present.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Writes a blank, fully transparent ARGB PNG of the given size at path, making the parent
     * folders first and overwriting any file there; picture(p, 400, 300) gives a 400×300 image, a
     * real file the app can decode or scale.
     */
    private static void picture(String path, int width, int height) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The page asks for a photo; the camera app answers resultCode (having taken it when OK). */
    private String camera(JSONObject options, int id, int resultCode) throws Exception {
        // The app answers this call by starting ExcessiveActivity for a result, and that activity
        // in turn starts the capture intent.
        call(app, "CorNative", "photoForCamera", options, id);
        ShadowActivity.IntentForResult toExcessive = shadowOf(app).getNextStartedActivityForResult();
        // Built from the exact intent the app sent, so ExcessiveActivity sees the options passed
        // in, such as destinationType or imgWidth.
        ExcessiveActivity excessive = Robolectric.buildActivity(ExcessiveActivity.class, toExcessive.intent).setup().get();
        ShadowActivity.IntentForResult toCamera = shadowOf(excessive).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // The capture target is read from ExcessiveActivity's preferences: the file is named after
        // the package name plus "temp_image", and the key is temp_image. An empty string comes
        // back if nothing was stored.
        String path = excessive.getSharedPreferences(app.getPackageName() + "temp_image", 0).getString("temp_image", "");
        // A cancelled capture leaves nothing at the path, as a camera app that took no photo
        // would.
        if (resultCode == Activity.RESULT_OK) {
            picture(path, 400, 300);
        }
        // Results go back in the reverse of the launch order. The camera's result goes to
        // ExcessiveActivity first, then the code and intent ExcessiveActivity set are forwarded to
        // the app.
        shadowOf(excessive).receiveResult(toCamera.intent, resultCode, new Intent());
        shadowOf(app).receiveResult(toExcessive.intent, shadowOf(excessive).getResultCode(), shadowOf(excessive).getResultIntent());
        // Drains the main looper so the app's answer has been loaded into the view before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return path;
    }

    @Test
    public void cameraAlbumPreviewAndScreenshot() throws Exception {
        // With destinationType path, data.path in the answer is the very temp path the capture was
        // written to.
        String path = camera(new JSONObject().put("destinationType", "path"), 8, Activity.RESULT_OK);
        assertEquals(path, ok(app, 8).getJSONObject("data").getString("path"));
        // With base64, the image comes back as text and the path is empty. The length check only
        // shows that some encoded image arrived, not its size.
        camera(new JSONObject().put("destinationType", "base64").put("imgWidth", 40).put("imgheight", 30), 9, Activity.RESULT_OK);
        JSONObject base64 = ok(app, 9).getJSONObject("data");
        assertEquals("", base64.getString("path"));
        assertTrue(base64.getString("base64").length() > 100);
        // With default options, a cancelled capture answers [10,0,1]: id 10, hasNext 0 (final),
        // and code 1 rather than the success code 0 that ok requires.
        camera(new JSONObject(), 10, Activity.RESULT_CANCELED);
        assertEquals("[10,0,1]", LightApps.answer(app).toString());

        String chosen = new File(Environment.getExternalStorageDirectory(), "DCIM/red.png").getPath();
        picture(chosen, 200, 100);
        // maxNumber 3 must reach the picker intent as SELECT_MAX.
        call(app, "CorNative", "photoForAlbum", new JSONObject().put("maxNumber", 3), 11);
        ShadowActivity.IntentForResult toPicker = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(3, toPicker.intent.getIntExtra("SELECT_MAX", 0));
        ArrayList<FilesResult> picked = new ArrayList<>();
        picked.add(new FilesResult(chosen, "", ""));
        // Answers as the album picker would, with one FilesResult for the chosen file in the
        // SELECT_ALBUM_PHOTO list.
        shadowOf(app).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_ALBUM_PHOTO", picked));
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray photos = ok(app, 11).getJSONArray("data");
        assertEquals(1, photos.length());
        // The page gets a numbered PNG under a temp folder, a different path from DCIM/red.png.
        assertTrue(photos.getJSONObject(0).getString("path").matches(".*/temp/\\d+\\.png"));

        // showPhotos takes no callback id. With two paths and curIndex 1, the preview opens on the
        // second one, the camera photo.
        call(app, "CorNative", "showPhotos", new JSONObject().put("path", new JSONArray().put(chosen).put(path)).put("curIndex", 1));
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("PHOTO_PREVIEW_POSITION", 0));
        assertEquals(2, preview.getStringArrayListExtra("PHOTO_PREVIEW_PATH").size());

        // screenShot starts AccessPictureActivity with type "5". The test builds it and cancels
        // whatever it starts for a result, and the page gets the failure answer [12,0,1].
        call(app, "CorNative", "screenShot", 12);
        Intent toShot = shadowOf(app).getNextStartedActivity();
        assertEquals("5", toShot.getStringExtra("type"));
        AccessPictureActivity shot = Robolectric.buildActivity(AccessPictureActivity.class, toShot).setup().get();
        shadowOf(shot).receiveResult(shadowOf(shot).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[12,0,1]", LightApps.answer(app).toString());
    }

    @Test
    public void recordAndPlay() throws Exception {
        // The test then creates the file at the recorder's current record path itself, so
        // stopRecord has a file to report. createNewFile returning true shows it did not exist
        // yet.
        call(app, "CorNative", "startRecord", new JSONObject().put("timeLimit", 60), 14);
        File take = new File(MediaRecordUtil.getIntance(app).getRecordPath());
        assertTrue(take.createNewFile());
        call(app, "CorNative", "stopRecord", 15);
        assertEquals(take.getPath(), ok(app, 15).getJSONObject("data").getString("path"));

        // Every source the shadow media player opens reports a 1000 ms duration with no
        // preparation delay, so playback can complete on the looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        call(app, "CorNative", "playRecord", new JSONObject().put("path", take.getPath()), 16);
        // 1100 ms of looper time passes the 1000 ms duration, so the completion answer with
        // isComple true has been sent by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ok(app, 16).getJSONObject("data").getBoolean("isComple"));
    }

    @Test
    public void aVideoFromTheCameraAndPlayingOne() throws Exception {
        // Registers MediaStoreProvider under the media store authority. The insert below and any
        // query of the returned Uri then reach a working provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        clip.getParentFile().mkdirs();
        assertTrue(clip.createNewFile());
        // The row carries the clip's file path in the DATA column, which is the only place that
        // path is stored.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.BUCKET_ID, "1");
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Video.Media.DURATION, 4000);
        // taken is the content Uri that the camera step hands back below.
        Uri taken = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        // the camera app records the clip into the media store
        call(app, "CorNative", "videoForCamera", new JSONObject().put("videoQuality", "high"), 17);
        ShadowActivity.IntentForResult toExcessive = shadowOf(app).getNextStartedActivityForResult();
        ExcessiveActivity excessive = Robolectric.buildActivity(ExcessiveActivity.class, toExcessive.intent).setup().get();
        ShadowActivity.IntentForResult toCamera = shadowOf(excessive).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, toCamera.intent.getAction());
        // videoQuality "high" must arrive at the camera as EXTRA_VIDEO_QUALITY 1.
        assertEquals(1, toCamera.intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0));
        // The camera's result carries only the Uri. The page's path can only come from the DATA
        // column of the inserted row.
        shadowOf(excessive).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent().setData(taken));
        shadowOf(app).receiveResult(toExcessive.intent, shadowOf(excessive).getResultCode(), shadowOf(excessive).getResultIntent());
        assertEquals(clip.getPath(), ok(app, 17).getJSONObject("data").getString("path"));

        // playVideo takes no callback id. It hands the file on with ACTION_VIEW and the video/mp4
        // type.
        call(app, "CorNative", "playVideo", new JSONObject().put("path", clip.getPath()));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
    }
}
