/*
 * Reserves one pixel after each child in getItemOffsets and paints that pixel in the line colour
 * in onDraw, spanning the list's padded width or height. Any orientation other than
 * LinearLayoutManager.HORIZONTAL is handled as the vertical case.
 */
package cor.com.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cor.com.module.R;

/**
 * A 1px line between rows: HORIZONTAL draws horizontal lines under the rows of a vertical list,
 * VERTICAL draws vertical lines right of the items of a horizontal list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private final int mSize = 1;

    public RecycleViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, R.color.base_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // HORIZONTAL means the line itself is horizontal, so the space goes below each child.
        // Every child gets it, including the last.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line runs from the left padding edge to the right padding edge, inside the
                // pixel reserved below the child.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mSize, mPaint);
            } else {
                // The line is drawn right of each child, from the top padding edge to the bottom
                // padding edge.
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
