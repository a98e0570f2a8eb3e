/*
 * Draws a two-state toggle. The back drawable fills the padded area, and a white circle is drawn
 * over it at the left or right end depending on isChecked(). The constructor builds the default
 * back as a StateListDrawable of two rounded GradientDrawables. setBackDrawable,
 * drawableStateChanged and verifyDrawable keep whichever back is set in step with the view's
 * drawable state, so the track's look follows checked changes. setCheckedNoEvent swaps the
 * listener out around setChecked, which is why the listener is also kept in a field.
 */
package cor.com.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cor.com.module.R;

/**
 * An iOS-style switch: a rounded track (the back drawable, drawn in the button's state, so a state
 * list can tell checked and enabled apart) with a white knob at the left (off) or right (on).
 * A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    /**
     * Knob paint; the shadow layer set in the constructor is drawn under the circle, offset one
     * pixel down.
     */
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mBackDrawable;
    /**
     * Copy of the listener handed to the superclass, so setCheckedNoEvent can put it back after
     * clearing it.
     */
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(2f, 0f, 1f, 0x33000000);
        setClickable(true);
        StateListDrawable back = new StateListDrawable();
        // A state list uses the first entry whose states the view has, so the checked entry must
        // come before the empty set, which matches every state.
        back.addState(new int[]{android.R.attr.state_checked}, track(getResources().getColor(R.color.theme_backround_colors)));
        back.addState(new int[]{}, track(getResources().getColor(R.color.base_line)));
        setBackDrawable(back);
    }

    private GradientDrawable track(int color) {
        GradientDrawable d = new GradientDrawable();
        // With a radius above half the track height, both ends come out as full half-circles.
        d.setCornerRadius(999);
        d.setColor(color);
        return d;
    }

    public void setBackDrawable(Drawable drawable) {
        // Unhooks the old drawable so its invalidations no longer reach this view.
        if (mBackDrawable != null) {
            mBackDrawable.setCallback(null);
        }
        mBackDrawable = drawable;
        if (drawable != null) {
            // The callback lets the drawable redraw this view; verifyDrawable must accept it for
            // that to work.
            drawable.setCallback(this);
            // Picks the state-list entry for the current state at once, not at the next state
            // change.
            drawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state without telling the OnCheckedChangeListener.
     */
    public void setCheckedNoEvent(boolean checked) {
        // setChecked only notifies the listener registered with the superclass, so clearing it
        // there silences this one change; mListener is untouched and restores it.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, View ignores invalidations coming from the back drawable.
        return who == mBackDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mBackDrawable != null) {
            // Re-selects the state-list entry whenever checked, pressed or enabled changes;
            // setChecked reaches this through refreshDrawableState.
            mBackDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 51 x 31 dp. resolveSize keeps it unless the spec is EXACTLY or an
        // AT_MOST smaller than it; at density 2 that is 102 x 62 px.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec), resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBackDrawable != null) {
            mBackDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
            mBackDrawable.draw(canvas);
        }
        // The knob sits 8% of the height inside the track: for h = 62, inset is 4.96 and radius is
        // 26.04.
        float inset = h * 0.08f;
        float radius = h / 2f - inset;
        // The centre is half a height from the left or right inner edge, so the knob shares its
        // centre with the track's round end.
        float cx = getPaddingLeft() + (isChecked() ? w - h / 2f : h / 2f);
        canvas.drawCircle(cx, getPaddingTop() + h / 2f, radius, mThumbPaint);
    }
}
