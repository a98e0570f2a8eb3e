/*
 * Paints a diagonal band across the top right corner and writes the text rotated 45 degrees along
 * it. The setters change the text or the band colour and call invalidate so onDraw repaints.
 */
package cor.com.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A label on a band across the view's upper right corner, e.g. "new" on an app icon.
 */
public class SlantedTextView extends View {
    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBandPaint.setColor(0xFFE50011);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public SlantedTextView setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
        return this;
    }

    public SlantedTextView setSlantedBackgroundColor(int color) {
        mBandPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float size = Math.min(w, getHeight());
        // The band's edges cut the top and right sides at 35% and 75% of the smaller side. A
        // 100x100 view gives a band from (25,0)-(65,0) on top to (100,35)-(100,75) on the right.
        float near = size * 0.35f, far = size * 0.75f;
        mPath.reset();
        mPath.moveTo(w - far, 0);
        mPath.lineTo(w - near, 0);
        mPath.lineTo(w, near);
        mPath.lineTo(w, far);
        mPath.close();
        canvas.drawPath(mPath, mBandPaint);
        float mid = (near + far) / 2;
        // The band's centre line joins (w-55, 0) and (w, 55) in the 100px case, so the text centre
        // is its midpoint, (w-27.5, 27.5).
        float cx = w - mid / 2, cy = mid / 2;
        canvas.save();
        canvas.rotate(45, cx, cy);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred vertically on cy.
        canvas.drawText(mText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        canvas.restore();
    }
}
