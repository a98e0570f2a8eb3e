package cor.com.module.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window adjustResize does not shrink the content for the soft keyboard: this
 * resizes the content's first child to the visible height whenever that changes.
 */
public class AndroidBug5497Workaround {
    private final View mChild;
    private int mUsableHeightPrevious;

    /**
     * @param content the activity's android.R.id.content view
     */
    public static void assistActivity(View content) {
        if (content instanceof FrameLayout && ((FrameLayout) content).getChildCount() > 0) {
            new AndroidBug5497Workaround(((FrameLayout) content).getChildAt(0));
        }
    }

    private AndroidBug5497Workaround(View child) {
        mChild = child;
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChild.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChild.getLayoutParams();
        // a difference of more than a quarter of the screen is the keyboard
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        mChild.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }
}
