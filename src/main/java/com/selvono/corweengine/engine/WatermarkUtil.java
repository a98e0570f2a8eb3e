/*
 * Builds a display-sized bitmap of light text repeated on a black ground and tilted 15 degrees,
 * then sets it as a view's tiled background. setWatermark runs createBitmap on a background thread
 * and applies the drawable on the UI thread. createBitmap keeps its result in the static bmp,
 * together with the text it drew, and reuses that bitmap while the text is unchanged. The text is
 * drawn on an oversized canvas, rotated, then center-cropped back to the real display size.
 */
package com.selvono.corweengine.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class WatermarkUtil {

    /**
     * These values enlarge the canvas so that it still covers the whole screen after rotation.
     */
    private static final double SIN = Math.sin(Math.PI / 12); // 15度的正弦值
    private static final double COS = Math.cos(Math.PI / 12); // 15度的余弦值

    private static final String WATERMARK_TEXT = "王小明";
    private static final int TEXT_SIZE = 50;
    private static final int DEGREES = -15;
    private static final int INDENT = 2; // 初始y坐标 = indent * textHeight
    private static final int SPACING = 4; // 水印间隔 间隔行距 = spacing * textHeight
    /**
     * These hold the last render; createBitmap redraws only when text differs from WATERMARK_TEXT
     * or bmp is null.
     */
    private static String text;
    private static Bitmap bmp;

    /**
     * 在后台生成水印图片，并设置为view的背景
     *
     * @param view
     * @param context
     */
    @SuppressLint("StaticFieldLeak")
    public static void setWatermark(final View view, final Context context) {
        new AsyncTask<Void, Void, BitmapDrawable>() {
            @Override
            protected BitmapDrawable doInBackground(Void... params) {
                createBitmap(context);
                // The drawable wraps the shared cached bmp, and REPEAT tiling fills views larger
                // than the display.
                BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), bmp);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                return drawable;
            }

            @Override
            protected void onPostExecute(BitmapDrawable drawable) {
                view.setBackground(drawable);
                super.onPostExecute(drawable);
            }
        }.execute();
    }

    private static void createBitmap(final Context context) {
        if (!WATERMARK_TEXT.equals(text) || bmp == null) {
            text = WATERMARK_TEXT;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            // Real metrics include the system bars, so the bitmap covers the full physical
            // display.
            display.getRealMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;

            // 放大画布，避免旋转-15度后出现空隙
            w = (int) (w * COS + h * SIN + TEXT_SIZE);
            // This is the bounding box of the screen rotated 15 degrees, plus a margin. It reads
            // dm.widthPixels because w was already overwritten. For a 1080x1920 screen, w =
            // 1043+497+50 ≈ 1590 and h = 280+1855+50 ≈ 2184.
            h = (int) (dm.widthPixels * SIN + h * COS + TEXT_SIZE);
            Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);

            canvas.drawColor(Color.parseColor("#000000"));// 背景

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#F7F7F7"));
            paint.setAntiAlias(true);

            paint.setTextAlign(Paint.Align.LEFT);
            // The text size scales with density; at density 3 it is 50 px.
            paint.setTextSize(TEXT_SIZE * dm.density / 3);
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();

            int startY = textHeight * INDENT;
            // Rows start INDENT text heights down and step SPACING text heights apart. Each row's
            // first x starts at -h and moves right as far as y moved down, which staggers the rows
            // diagonally.
            for (int x, y = startY; y < h; y += SPACING * textHeight) {
                for (x = -h - startY + y; x < w; x += textWidth) {
                    canvas.drawText(text, x, y, paint);
                }
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(DEGREES);
            // The rotated copy is larger than the source, so it can hold the tilted rectangle; the
            // source is recycled straight after.
            Bitmap rotated = Bitmap.createBitmap(icon, 0, 0, w, h, matrix, true);
            icon.recycle();
            icon = rotated;

            bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888); // 切旋转后的w和h
            Canvas cas = new Canvas(bmp);
            // These offsets center a display-sized crop inside the rotated image, which cuts away
            // its empty corners.
            int x = (icon.getWidth() - bmp.getWidth()) / 2;
            int y = (icon.getHeight() - bmp.getHeight()) / 2;
            Rect rectSrc = new Rect(x, y, x + dm.widthPixels, y + dm.heightPixels);
            Rect rectDest = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
            cas.drawBitmap(icon, rectSrc, rectDest, null);
            icon.recycle();
        }
    }
}
