/*
 * Shows a clear icon as the right compound drawable only while the field is focused and non-empty,
 * refreshing it on every focus change and text change. A touch that ends over the icon empties the
 * field. The class keeps focus events for itself with its own focus listener and forwards them to
 * any listener a caller sets.
 */
package cor.com.module.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cor.com.module.R;

/**
 * An EditText with a clear button at its right end while it has focus and text; a tap on the
 * button empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {
    private final Drawable mClear;
    private OnFocusChangeListener mFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClear = ContextCompat.getDrawable(context, R.drawable.base_ic_clear);
        // The icon is a square 1.2 times the text size: 40px text gives a 48px icon.
        int size = (int) (getTextSize() * 1.2f);
        mClear.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        // Uses super, because this class's own override only stores the caller's listener. The
        // caller's listener then runs after the icon update.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClear();
                if (mFocusListener != null) {
                    mFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        // Sets the starting state. Drawables already on the view stay, because updateClear copies
        // them.
        updateClear();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mFocusListener = listener;
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = mClear != null && hasFocus() && length() > 0;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is tested, so any touch at the icon's column counts. With width 600, right
        // padding 20 and a 48px icon, a release at x of 532 or more clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            // setText("") triggers onTextChanged, which hides the icon. Returning true keeps the
            // touch from moving the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClear();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
