/*
 * Lays one default ProgressBar in the centre of a frame that shows or hides itself on request.
 */
package cor.com.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading spinner laid over content: show() while loading, hide() when done.
 */
public class ProgressView extends FrameLayout {

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Because the frame is clickable, it takes the touches while shown, so views under it
        // cannot be tapped.
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
