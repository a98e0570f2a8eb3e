/*
 * Tests the chat's camera screen end to end, with a shadow Camera whose takePicture delivers real
 * JPEG bytes. The test opens a chat, taps its camera button and opens the camera screen from the
 * started intent. It fires the preview surface's callbacks so the screen can start the camera,
 * takes the shot and sends it. The camera's result is handed back to the chat, which sends an
 * IM_img message that the test finds in wangwu's store and checks for path and size.
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.VideoView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;

/** The chat's camera screen: a photo taken there comes back to the chat and is sent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi", shadows = IMRecorderVideoTest.PhotoCamera.class)
public class IMRecorderVideoTest {

    /** The device's camera: its shot is a 60 x 40 picture (Robolectric's camera hands on no bytes). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 60 by 40 bitmap is filled with one colour and compressed to JPEG at quality 90,
            // giving bytes a decoder can read and whose size the last asserts check after
            // rotation.
            Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.YELLOW);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            // The shutter callback runs before the jpeg one and the raw callback is never called;
            // a null shutter callback would throw here.
            shutter.onShutter();
            // The Camera argument is passed as null.
            jpeg.onPictureTaken(bytes.toByteArray(), null);
        }
    }

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aPhotoTakenOnTheCameraScreenComesBackToTheChatAndIsSent() throws Exception {
        Steps.allowPermissions();
        final IMEngine wangwu = IMTests.online("wangwu");
        IMChatActivity chat = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20001", "张三", 0)));
        tap(chat.findViewById(R.id.im_chat_more_camera));
        Intent start = Steps.nextScreen();
        IMRecorderVideoActivity camera = open(IMRecorderVideoActivity.class, start);
        // the preview's surface is there: the camera opens
        VideoView preview = camera.findViewById(R.id.mVideoView);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric makes no real surface, so each callback registered on the fake holder gets
        // surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Tapping the record button takes the photo; the send button must then be visible.
        tap(camera.findViewById(R.id.recorder_start));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_send).getVisibility());
        Screens.save(camera, "im-camera-photo");
        tap(camera.findViewById(R.id.btn_send));
        // Sending finishes the camera screen with RESULT_OK and a result intent that names the
        // image type and the file path.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("IM_img", result.getStringExtra("IM_message_type"));
        assertTrue(new File(result.getStringExtra("parcelable_select_camera")).isFile());

        // The start intent is passed as the request so the chat's request code can be matched.
        shadowOf(chat).receiveResult(start, Activity.RESULT_OK, result);
        // Read once, so chat 20001 must already be in wangwu's store once the result has been
        // handled.
        final IMChat target = wangwu.getChat("20001", 0);
        until(() -> "IM_img".equals(wangwu.getDbManager().loadLastMessage(target).getContentType())
                && wangwu.getDbManager().loadLastMessage(target).getStatus() == 1);
        IMMessage sent = wangwu.getDbManager().loadLastMessage(target);
        assertEquals(result.getStringExtra("parcelable_select_camera"), sent.getIMFileInfo().getPath());
        // the back camera's shot turned upright
        assertEquals(40, sent.getIMFileInfo().getWidth());
        assertEquals(60, sent.getIMFileInfo().getHeight());
    }
}
