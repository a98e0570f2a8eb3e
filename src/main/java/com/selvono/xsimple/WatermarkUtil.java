/*
 * Renders the watermark text into a cached full-screen bitmap and sets it as a view's tiled
 * background. createBitmap redraws only when the content from LogicEngine has changed or no bitmap
 * exists yet. It draws staggered rows of text on a canvas large enough to cover the display after
 * rotation, rotates that canvas by -15 degrees, and crops the centre back to display size.
 * setWatermark builds the bitmap on a background task and applies the drawable in onPostExecute.
 */
package com.selvono.xsimple;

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
import android.view.View;
import android.view.WindowManager;

import com.solsavan.engine.LogicEngine;

import cor.com.module.CoracleSdk;

public class WatermarkUtil {

    private static final int DEGREES = -15;
    private static final int SPACING = 4;
    private static final int INDENT = 2;
    private static final int TEXT_SIZE = 50;
    // 15度（弧度）
    private static final double SIN = Math.sin(0.2617993877991494);
    private static final double COS = Math.cos(0.2617993877991494);
    private static Bitmap bmp;
    private static String text;

    private static void createBitmap() {
        String water_content = LogicEngine.getInstance().getWatermarkContent();
        // The content string acts as the cache key, so unchanged text reuses bmp.
        if (!water_content.equals(text) || bmp == null) {
            text = water_content;
            int width;
            int height;
            WindowManager wm = (WindowManager) CoracleSdk.getSelvonoSdk().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            int DISPLAY_WIDTH = dm.widthPixels;
            int DISPLAY_HEIGHT = dm.heightPixels;

            // This is the bounding box of the display rotated by 15 degrees, plus the text size.
            // For a 1080x1920 display, width ≈ 0.259×1920 + 0.966×1080 + 50 ≈ 1590 and height ≈
            // 0.259×1080 + 0.966×1920 + 50 ≈ 2184.
            width = (int) (SIN * DISPLAY_HEIGHT + COS * DISPLAY_WIDTH + TEXT_SIZE);
            height = (int) (SIN * DISPLAY_WIDTH + COS * DISPLAY_HEIGHT + TEXT_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(bitmap);
            mCanvas.drawColor(Color.parseColor("#FFFFFF"));

            String text = LogicEngine.getInstance().getWatermarkContent();
            //设置画笔
            Paint textPaint = new Paint();
            textPaint.setColor(Color.parseColor("#F7F7F7"));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Text size scales with density: at density 3 it is 50 × 3 / 3 = 50 px.
            textPaint.setTextSize(TEXT_SIZE * dm.density / 3);

            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            int textW = rect.width();
            int textH = rect.height();

            // Rows start two text heights down and repeat every four text heights. The loop is
            // skipped when the text measures empty.
            for (int y = INDENT * textH; textH > 0 && textW > 0 && y < height; y += SPACING * textH) {
                // Each row's start moves right as y grows, which staggers the rows. x steps by one
                // text width, so the copies sit end to end.
                for (int x = -height - INDENT * textH + y; x < width; x += textW) {
                    mCanvas.drawText(text, x, y, textPaint);
                }
            }

            Matrix m = new Matrix();
            m.postRotate(DEGREES);
            // The rotated copy is larger than the source, so the source is recycled right after.
            Bitmap bmpRotate = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);

            bitmap.recycle();

            bmp = Bitmap.createBitmap(DISPLAY_WIDTH, DISPLAY_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas finalCanvas = new Canvas(bmp);

            // Centre crop: each offset is half the size difference, so the middle of the rotated
            // image fills the display.
            int left = (bmpRotate.getWidth() - DISPLAY_WIDTH) / 2;
            int top = (bmpRotate.getHeight() - DISPLAY_HEIGHT) / 2;
            finalCanvas.drawBitmap(bmpRotate, new Rect(left, top, left + DISPLAY_WIDTH, top + DISPLAY_HEIGHT), new Rect(0, 0, DISPLAY_WIDTH, DISPLAY_HEIGHT), null);
            bmpRotate.recycle();
        }
    }


    @SuppressLint("StaticFieldLeak")
    public static void setWatermark(View v) {
        // bmp is built off the main thread in doInBackground, and the drawable is attached to v in
        // onPostExecute.
        new AsyncTask<Void, Void, BitmapDrawable>() {

            @Override
            protected BitmapDrawable doInBackground(Void... params) {
                createBitmap();
                BitmapDrawable mDrawable = new BitmapDrawable(v.getContext().getResources(), bmp);
                mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                return mDrawable;
            }

            @Override
            protected void onPostExecute(BitmapDrawable result) {
                v.setBackground(result);
                super.onPostExecute(result);
            }
        }.execute();
    }
}
