/*
 * Opens the editor through PictureManager on a generated 200×150 picture written to the cache dir.
 * The listener records the bitmap handed back and writes it over that file. Tests press tool
 * buttons and send synthetic swipes to the mosaic view, reading pixels through getBitmapByView
 * before and after to show that mosaic, blur, pen, eraser, text and crop each change the picture.
 * The text and crop screens are built from the intents the editor starts for a result, and their
 * answers are fed back with receiveResult.
 */
package xsimple.modulepictureedit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solsavan.R;
import com.solsavan.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import photosdk.mosaic.DrawMosaicView;
import photosdk.utils.FileUtils;
import xsimple.modulepictureedit.manager.OnPictureEditListener;
import xsimple.modulepictureedit.manager.PictureManager;

/** The picture editor as a chat's camera opens it (PictureManager): its tools change the picture's pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditTest {
    /**
     * The pen colour as ARGB. It is checked exactly on the returned bitmap, and only by rough
     * channel ranges in the file read back from disk.
     */
    private static final int PEN = 0xffe8132b;

    /**
     * Gets one entry for each onBackBitmap call, null included.
     */
    private final List<Bitmap> answers = new ArrayList<>();
    private File picture;
    private PictureEditActivity editor;
    private DrawMosaicView mosaic;

    private static void idle() {
        // Advances the paused clock by 100 ms, so delayed posts due in that time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A picture whose neighbouring pixels differ, with no red and no white in it, opened in the editor. */
    @Before
    public void openEditor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                // Red stays in 0..119, green in 60..179 and blue in 40..189, so the picture holds
                // no pen red and no pure white. For example, pixel (1, 1) is rgb(37, 113, 98), and
                // its neighbours differ.
                bitmap.setPixel(x, y, Color.rgb(x * 37 % 120, 60 + y * 53 % 120, 40 + (x + y) * 29 % 150));
            }
        }
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        picture = new File(camera.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new PictureManager(camera).openPictureEdit(picture.getPath(), new OnPictureEditListener() {
            @Override
            public void onBackBitmap(Bitmap edited) {
                // as the camera screen does: the edited picture is written over the photo
                answers.add(edited);
                if (edited != null) {
                    FileUtils.writeImage(edited, picture.getPath(), 100);
                }
            }
        });
        // Idled after building so that layout and the image load run before the tests read the
        // view's size.
        editor = Robolectric.buildActivity(PictureEditActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        idle();
        mosaic = (DrawMosaicView) editor.findViewById(R.id.mosaic);
    }

    private void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // A down event, ten evenly spaced moves, then an up, all 1 ms apart on one row. For a
        // stroke from 72 to 288, the moves fall at 93.6, 115.2 and so on, up to 288.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    @Test
    public void mosaicPenAndEraserChangeThePixelsAndTheEditedPictureGoesBack() throws Exception {
        // Positions are fractions of the view's size, not of the 200×150 picture.
        int w = mosaic.getWidth();
        int h = mosaic.getHeight();
        Bitmap before = editor.getBitmapByView(mosaic);
        tap(R.id.photo_mosaic);
        // Mosaic at 40% of the height and pen at 60%. The eraser then runs from 10% to 50% of the
        // width at 60%, over the left part of the pen stroke.
        swipe(mosaic, w * 0.2f, w * 0.8f, h * 0.4f);
        tap(R.id.photo_darw);
        swipe(mosaic, w * 0.2f, w * 0.8f, h * 0.6f);
        tap(R.id.photo_mosaic);
        tap(R.id.mosaic_clear);
        swipe(mosaic, w * 0.1f, w * 0.5f, h * 0.6f);
        Screens.save(editor, "picture_edit");
        tap(R.id.photo_over);

        assertEquals(1, answers.size());
        Bitmap edited = answers.get(0);
        int changed = 0;
        // Scans the middle half of the mosaic row. For a width of 400 that is x from 100 to 299,
        // 200 pixels, of which more than 160 must have changed.
        for (int x = (int) (w * 0.25f); x < w * 0.75f; x++) {
            changed += edited.getPixel(x, (int) (h * 0.4f)) != before.getPixel(x, (int) (h * 0.4f)) ? 1 : 0;
        }
        assertTrue("mosaic changed " + changed, changed > w * 0.4f);
        // At 70% of the width only the pen stroke remains. At 30% the pen was erased again, so the
        // original pixel shows.
        assertEquals(PEN, edited.getPixel((int) (w * 0.7f), (int) (h * 0.6f)));
        assertEquals(before.getPixel((int) (w * 0.3f), (int) (h * 0.6f)), edited.getPixel((int) (w * 0.3f), (int) (h * 0.6f)));
        assertTrue(editor.isFinishing());
        // The file written by the listener is decoded again, and its pen pixel is checked only by
        // channel ranges.
        int saved = BitmapFactory.decodeFile(picture.getPath()).getPixel((int) (w * 0.7f), (int) (h * 0.6f));
        assertTrue(Integer.toHexString(saved), Color.red(saved) > 200 && Color.green(saved) < 60);
    }

    private int differing(Bitmap a, Bitmap b, int y) {
        int count = 0;
        // Compares the middle half of the given row, the same span the first test checks.
        for (int x = (int) (a.getWidth() * 0.25f); x < a.getWidth() * 0.75f; x++) {
            count += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void blurChangesTheSwipedPixelsOtherwiseThanTheMosaic() throws Exception {
        int w = mosaic.getWidth();
        int y = (int) (mosaic.getHeight() * 0.5f);
        Bitmap before = editor.getBitmapByView(mosaic);
        tap(R.id.photo_mosaic);
        // The glass tool is what gives the blur checked below.
        tap(R.id.mosaic_glass);
        swipe(mosaic, w * 0.2f, w * 0.8f, y);
        Bitmap blurred = editor.getBitmapByView(mosaic);
        Screens.save(editor, "picture_edit_blur");
        assertTrue("blur changed " + differing(before, blurred, y), differing(before, blurred, y) > w * 0.4f);
        // the mosaic over the same stroke paints other pixels than the blur did
        tap(R.id.mosaic_mosaic);
        swipe(mosaic, w * 0.2f, w * 0.8f, y);
        Bitmap mosaicked = editor.getBitmapByView(mosaic);
        // A lower bar of 30% of the width, since some blurred pixels may end up the same after the
        // mosaic.
        assertTrue("mosaic over blur changed " + differing(blurred, mosaicked, y), differing(blurred, mosaicked, y) > w * 0.3f);
    }

    @Test
    public void theTextAndTheCropComeBackToTheEditor() throws Exception {
        int w = mosaic.getWidth();
        int h = mosaic.getHeight();
        tap(R.id.photo_add_text);
        ShadowActivity.IntentForResult forText = shadowOf(editor).getNextStartedActivityForResult();
        addTextActivity text = Robolectric.buildActivity(addTextActivity.class, forText.intent).setup().get();
        ((EditText) text.findViewById(R.id.et_add_text)).setText("你好");
        text.findViewById(R.id.tv_add_text_done).performClick();
        // The text screen's own result code and intent are handed to the editor, as the system
        // would deliver them.
        shadowOf(editor).receiveResult(forText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();
        int white = 0;
        Bitmap withText = editor.getBitmapByView(mosaic);
        // Counts pure white pixels in a 40-row band across the middle half; the picture itself has
        // none.
        for (int x = w / 4; x < w * 3 / 4; x++) {
            for (int y = h / 2 - 20; y < h / 2 + 20; y++) {
                white += withText.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue("white text pixels " + white, white > 20);

        // a tap on the text opens it again to be changed
        swipe(mosaic, w / 2f, w / 2f, h / 2f);
        Intent again = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("你好", again.getStringExtra("addText_text"));
        assertEquals(Color.WHITE, again.getIntExtra("addText_text_color", 0));

        tap(R.id.photo_tailor);
        ShadowActivity.IntentForResult forCrop = shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen works on the file at this path and writes its result back over it, as
        // the second decode shows.
        String path = forCrop.intent.getStringExtra("camera_path");
        int fullWidth = BitmapFactory.decodeFile(path).getWidth();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, forCrop.intent).setup().get();
        idle();
        ImageCropActivity.CropView cropView = (ImageCropActivity.CropView) ((FrameLayout) crop.findViewById(R.id.fl_crop)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Drags the frame's top-left corner to its centre. The assertion below expects half the
        // width within 2 pixels: a 600-pixel-wide file gives 298 to 302.
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cropView.frame.left, cropView.frame.top, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, cropView.frame.centerX(), cropView.frame.centerY(), 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, cropView.frame.centerX(), cropView.frame.centerY(), 0));
        crop.findViewById(R.id.tv_crop_done).performClick();
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(fullWidth / 2f, cropped.getWidth(), 2);

        Bitmap beforeCrop = editor.getBitmapByView(mosaic);
        shadowOf(editor).receiveResult(forCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // Once the crop's result is delivered, the editor shows a different picture at its centre.
        assertNotEquals(beforeCrop.getPixel(w / 2, h / 2), editor.getBitmapByView(mosaic).getPixel(w / 2, h / 2));
    }

    @Test
    public void theEditedPictureHasThePhotosProportions() {
        tap(R.id.photo_over);
        Bitmap edited = answers.get(0);
        // 200/150 is about 1.333. The edited bitmap must keep that ratio within 0.01, even though
        // its size in pixels may differ.
        assertEquals(200f / 150, (float) edited.getWidth() / edited.getHeight(), 0.01f);
    }
}
