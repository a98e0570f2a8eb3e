/*
 * Keeps its GradientDrawable background as a field so the corner radius can follow the view's
 * height.
 */
package cor.com.module.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A badge: white text on a red background with round ends.
 */
public class MaterialBadgeTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        mBackground.setColor(0xFFE50011);
        setBackground(mBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A radius of half the height turns the short ends into semicircles. A 20px tall badge
        // gets radius 10, and a square badge becomes a circle.
        mBackground.setCornerRadius(h / 2f);
    }
}
