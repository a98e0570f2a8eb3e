package cor.com.module.widget.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The unread badge of a tab: white text on a round-ended coloured background.
 */
public class MsgView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mStrokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setIncludeFontPadding(false);
        mBackground.setColor(Color.RED);
        setBackground(mBackground);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    /**
     * A white ring of this many pixels around the badge; 0 for none.
     */
    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        mBackground.setStroke(width, Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBackground.setCornerRadius(h / 2f);
    }
}
