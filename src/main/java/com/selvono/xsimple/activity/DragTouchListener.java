/*
 * Lets a view be dragged with the finger while keeping it inside the host activity's main layout.
 * A press stores the press time and the raw screen position. Each move shifts the view by the raw
 * distance travelled since the previous event, pulls any edge that crosses the main layout's
 * bounds back inside without changing the view's size, and stores the new position for the next
 * move. The listener always returns false.
 */
package com.selvono.xsimple.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * webview拖动悬浮事件
 */
class DragTouchListener implements View.OnTouchListener {

    /**
     * Press timestamp; on release the elapsed time is checked against a 200 ms threshold.
     */
    long downTime;
    /**
     * Raw screen coordinates of the previous event. They are raw rather than view-relative because
     * the view itself moves during the drag.
     */
    int lastX;
    int lastY;
    /**
     * Its mMainLayout supplies the width and height that the dragged view is clamped to.
     */
    final WebActivity activity;

    DragTouchListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int cur_padding_Y = 0;
        int cur_padding_X = 0;
        int currentY = 0;
        int currentX = 0;
        long currentMs;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取按下的时间，以后判定单击与长按事件
                downTime = System.currentTimeMillis();
                // 获取相对于按钮的坐标.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                currentMs = System.currentTimeMillis();
                //判定为单击
                if (currentMs - downTime < 200) {

                } else {
                    //长按事件

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Incremental delta, for example last raw X 300 and now 312 gives dx 12.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // 控制上下左右滑动边界问题.
                currentX = v.getLeft() + dx - cur_padding_X;
                currentY = v.getBottom() + dy + cur_padding_Y;
                int currentRight = v.getRight() + dx + cur_padding_X;
                int currentTop = v.getTop() + dy - cur_padding_Y;
                // 如果左越界
                if (currentX < 0) {
                    currentRight += (-currentX);
                    currentX = 0;
                }

                // 如果上越界
                if (currentTop < 0) {
                    currentY += (-currentTop);
                    currentTop = 0;
                }

                // 右边越界
                if (currentRight > activity.mMainLayout.getWidth()) {
                    currentX -= (currentRight - activity.mMainLayout.getWidth());
                    currentRight = activity.mMainLayout.getWidth();
                }

                // 下边越界
                if (currentY > activity.mMainLayout.getHeight()) {
                    currentTop -= (currentY - activity.mMainLayout.getHeight());
                    currentY = activity.mMainLayout.getHeight();
                }
                // Arguments are left, top, right, bottom. Here currentX is the left edge and
                // currentY is the bottom edge.
                v.layout(currentX, currentTop, currentRight, currentY);
                // 重新获取相对于按钮坐标.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                v.postInvalidate();
                break;

            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
