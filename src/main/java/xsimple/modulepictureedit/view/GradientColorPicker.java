/*
 * Draws a horizontal bar that runs through COLORS and reports touched colours to one listener.
 * onSizeChanged rebuilds the gradient shader for the new width, and onDraw fills the whole view
 * with it. onTouchEvent turns the touch's x into a colour with colorAt, which interpolates between
 * the same evenly spaced stops. It keeps the colour found at ACTION_DOWN in mStartColor and sends
 * both colours on every event.
 */
package xsimple.modulepictureedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours from white through the rainbow to black. Touching it picks the colour under the
 * finger: the listener gets the colour where the touch began and the one under the finger now.
 */
public class GradientColorPicker extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int startColor, int endColor);
    }

    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener mListener;
    private int mStartColor;

    public GradientColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Null positions space the eight colours evenly across the width, which is what colorAt's
        // arithmetic assumes; CLAMP holds the end colours past the edges.
        mPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    /** The bar's colour at x. */
    private int colorAt(float x) {
        // x is clamped to the bar and scaled onto the 7 gaps between stops; Math.max(1, …) avoids
        // dividing by zero before layout. Example: width 700, x 350 gives f = 0.5 × 7 = 3.5, so i
        // = 3 and t = 0.5, halfway from green (0,255,0) to cyan (0,255,255), which is
        // rgb(0,255,128).
        float f = Math.max(0, Math.min(1, x / Math.max(1, getWidth()))) * (COLORS.length - 1);
        // At the right edge f is 7, so i is held at 6 and t becomes 1. That gives COLORS[7],
        // black, without reading past the array.
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int color = colorAt(event.getX());
        // Only ACTION_DOWN sets mStartColor, so moves and the release report the colour where the
        // touch began along with the current one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartColor = color;
        }
        if (mListener != null) {
            mListener.onColorChangeListener(mStartColor, color);
        }
        // Returning true claims the gesture, so the later move and up events keep coming to this
        // view.
        return true;
    }
}
