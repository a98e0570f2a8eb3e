/*
 * Runs the picture editor's expression panel against seeded server data. The editor is opened
 * through PictureManager with a plain grey PNG, built from the intent that call starts, and the
 * panel is opened with photo_add_pic. The test places a built-in emoji, downloads the first
 * offered pack into external storage, and places one of the pack's pictures. It then removes the
 * pack from the manager screen and watches the tab and the files disappear. waitFor alternates
 * looper time with real sleeps, so posted UI work and work on other threads both get to progress.
 */
package xsimple.moduleExpression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solsavan.database.table.Member;
import com.selvono.xsimple.Steps;
import com.solsavan.R;
import com.solsavan.Screens;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cor.com.module.util.FilePathUtils;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import photosdk.mosaic.DrawMosaicView;
import xsimple.modulepictureedit.activity.PictureEditActivity;
import xsimple.modulepictureedit.manager.OnDrawLineListener;
import xsimple.modulepictureedit.manager.PictureManager;

/**
 * The expression panel as the picture editor shows it (its stickers): a pack seeded on the server
 * downloads, gets its tab and pages, shows in the manager, and is removed there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressionTest {
    /**
     * The manager screen's start is read from this application's shadow, not the editor's.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs up to 200 rounds of 50 ms of looper time plus 50 ms of real sleep, about 10 s of wall
     * time, before failing. The condition is checked after each idle, so even a condition that is
     * already true costs one idle.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        fail("timed out");
    }

    @Before
    public void logIn() throws Exception {
        // Marked as mounted so the downloaded pack can be written under the express directory
        // checked later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Fails here if the login does not give a Member, rather than later in an unrelated step.
        assertTrue(Steps.login("zhangsan", "123456") instanceof Member);
    }

    private static void click(RecyclerView list, int position) throws Exception {
        // Waits until the holder at that position is bound. After the click, one idle lets the
        // work the click posts run.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The page that the pager shows. */
    private static RecyclerView page(ViewPager pager) throws Exception {
        waitFor(() -> pager.getChildCount() > 0);
        return (RecyclerView) pager.getChildAt(0);
    }

    /**
     * Renders the mosaic view to a bitmap through the editor and reads its middle pixel, which the
     * checks compare with a sticker's colour.
     */
    private static int centre(PictureEditActivity editor) {
        DrawMosaicView mosaic = (DrawMosaicView) editor.findViewById(R.id.mosaic);
        return editor.getBitmapByView(mosaic).getPixel(mosaic.getWidth() / 2, mosaic.getHeight() / 2);
    }

    @Test
    public void aPackDownloadsShowsInThePanelAndInTheManagerAndIsRemoved() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // A single-colour 120×90 picture, so a sticker placed at the centre shows as a different
        // pixel there.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        new PictureManager(chat).openPictureEdit(bytes.toByteArray(), (OnDrawLineListener) null);
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.photo_add_pic).performClick();
        RecyclerView tabs = (RecyclerView) editor.findViewById(R.id.rv_expression_tabs);
        ViewPager pager = (ViewPager) editor.findViewById(R.id.vp_expression);
        // Two tabs and six pages before any download. After the download the pack's tab sits at 1
        // and the download tab at 2, which is why later clicks use 1 for the pack and 2 for the
        // manager.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals(6, pager.getAdapter().getCount());

        // an emoji goes on the picture
        click(page(pager), 12);
        // The expected colour is read from the emoji's own drawable at (12, 12).
        int emoji = BitmapFactory.decodeResource(editor.getResources(), R.drawable.k_n_d_f012).getPixel(12, 12);
        assertEquals(emoji, centre(editor));

        // the packs to download, then the first one downloaded
        editor.findViewById(R.id.photo_add_pic).performClick();
        click(tabs, 1);
        final RecyclerView grid = (RecyclerView) editor.findViewById(R.id.rv_down_expression);
        // The download grid offers three packs.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        click(grid, 0);
        waitFor(() -> tabs.getAdapter().getItemCount() == 3);
        File cat = new File(FilePathUtils.getSDIntance().mkdirsSubFile("/express") + "/20001/down/cat");
        assertTrue(new File(cat, "icon.png").isFile());
        // Seven entries in the unpacked folder: icon.png and six more.
        assertEquals(7, cat.list().length);
        waitFor(() -> "已下载".equals(((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_imag)).getText().toString()));
        Screens.save(editor, "expression_download");

        // the pack's tab: its pictures, one of them on the picture
        click(tabs, 1);
        // The pack's tab has a single page.
        assertEquals(1, pager.getAdapter().getCount());
        click(page(pager), 0);
        assertEquals(Color.rgb(220, 149, 31), centre(editor));

        // the manager lists the pack and removes it
        editor.findViewById(R.id.photo_add_pic).performClick();
        click(tabs, 2);
        editor.findViewById(R.id.tv_expression_manage).performClick();
        ExpressionManagerActivity manager = Robolectric.buildActivity(ExpressionManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView rows = (RecyclerView) manager.findViewById(R.id.rv_expression_packages);
        // Checks the adapter's data, not the rows on screen: the manager lists exactly one pack.
        assertEquals(1, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        Screens.save(manager, "expression_manager");
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_remove).performClick();
        // The button with this id carries the OK label, as the next assertion checks; clicking it
        // confirms the removal.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.base_prompt_negative);
        assertEquals(editor.getString(android.R.string.ok), ((TextView) ok).getText().toString());
        ok.performClick();
        // After removal the tab count is back to 2, the pack's folder is gone and the manager's
        // list is empty.
        waitFor(() -> tabs.getAdapter().getItemCount() == 2);
        assertFalse(cat.exists());
        assertEquals(0, ((BaseQuickAdapter) rows.getAdapter()).getData().size());
    }
}
