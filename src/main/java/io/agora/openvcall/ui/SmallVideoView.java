/*
 * A floating overlay that holds one video view and is placed directly in the WindowManager as a
 * non-focusable toast-type window. A constructor picks the box size and start position, and
 * updataView moves a caller's view into the inner frame. addToWindow and removeFromWindow attach
 * and detach the overlay, with isAddToWindow recording the state. onTouchEvent either drags the
 * overlay or reports a tap to the VideoViewClickListener. The position lives in mLayoutParams,
 * which every move writes before calling updateViewLayout, so the overlay must be attached before
 * it is dragged or moved.
 */
package io.agora.openvcall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class SmallVideoView extends FrameLayout {

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private FrameLayout mFrameLayout;
    private int mItemWidth;
    private  int mItemHeight;
    private float mTouchStartX;
    private float mTouchStartY ;
    private float x;
    private float y;
    /**
     * This flag is set only by addToWindow and cleared only by removeFromWindow. On KitKat and
     * later, it alone decides whether those calls act.
     */
    private boolean isAddToWindow;
    private VideoViewClickListener mOnClickListener;
    public void setOnVideoClickListener(VideoViewClickListener listener){
        this.mOnClickListener = listener;
    }

    public SmallVideoView(Context context){
        super(context);
        mContext = context;
        init();
    }
    public SmallVideoView(Context context,int size){
        super(context);
        mContext = context;
        init(size);
    }


    /**
     * The default box is a third of the screen width by a quarter of its height. On a 1080×1920
     * screen that is 360×480, placed at x 720, y 860.
     */
    private void init(){
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mFrameLayout = new FrameLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        layoutParams.width = outMetrics.widthPixels/3;
        layoutParams.height = outMetrics.heightPixels/4;
        mItemWidth = outMetrics.widthPixels/3;
        mItemHeight = outMetrics.heightPixels/4;
        mLayoutParams.x = mItemWidth * 2;
        mLayoutParams.y = mItemHeight * 2 - 100;
        Log.d("layoutParams","layoutParams---"+layoutParams.width +"    layoutParams.height   "+ layoutParams.height);
        mFrameLayout.setLayoutParams(layoutParams);
        this.addView(mFrameLayout);
    }
    /**
     * The box is a square of the given pixel size, placed from the screen's bottom-right corner.
     * On a 1080×1920 screen, its top-left corner sits at x 780, y 1420.
     */
    private void init(int size){
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mFrameLayout = new FrameLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mLayoutParams.x = outMetrics.widthPixels  - 300;
        mLayoutParams.y = outMetrics.heightPixels - 500;
        layoutParams.width = size;
        layoutParams.height = size;
        mItemWidth = size;
        mItemHeight = size;
        Log.d("layoutParams","layoutParams---"+layoutParams.width +"    layoutParams.height   "+ layoutParams.height);
        mFrameLayout.setLayoutParams(layoutParams);
        this.addView(mFrameLayout);
    }

    /**
     * Moves the given view into this overlay. The view is detached from its current parent, which
     * must be a FrameLayout for the cast to hold, and any view already shown here is removed
     * first, so the overlay shows at most one view at a time.
     */
    public void updataView(View view){
        if(view == null || mFrameLayout == null){
            return;
        }
        FrameLayout parent = (FrameLayout)view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
        View child = mFrameLayout.getChildAt(0);
        if(child != null){
            mFrameLayout.removeView(child);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The view is resized to the box size chosen by the constructor, overriding whatever size
        // it had before.
        lp.width = mItemWidth;
        lp.height = mItemHeight;
        view.setLayoutParams(lp);
        mFrameLayout.addView(view,0);
    }
    /**
     * 更新小悬浮窗位置
     */
    public void updateVideoViewPosition(int x,int y){
        // Coordinates are screen pixels for the top-left corner, since gravity is LEFT|TOP.
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    public boolean isAddToWindow(){
        return isAddToWindow;
    }

    /**
     * 添加到window
     */
    public boolean addToWindow(){
        if(mWindowManager == null){
            return false;
        }

        // From KitKat on, the isAddToWindow flag decides whether to add, and addView errors propagate.
        // On older versions the parent check stands in, and failures come back as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isAddToWindow) {
                mWindowManager.addView(this, mLayoutParams);
                isAddToWindow = true;
                return true;
            }
            return false;
        }

        try {
            if (getParent() == null) {
                mWindowManager.addView(this, mLayoutParams);
                isAddToWindow = true;
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }



    /**
     * 从window移除
     */
    public boolean removeFromWindow(){
        // Mirrors addToWindow, checking the flag from KitKat on and the parent before it.
        // removeViewImmediate finishes detaching the view before it returns.
        if(mWindowManager == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isAddToWindow) {
                mWindowManager.removeViewImmediate(this);
                isAddToWindow = false;
                return true;
            }
            return false;
        }

        try {
            if (getParent() != null) {
                mWindowManager.removeViewImmediate(this);
                isAddToWindow = false;
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }


    }

    /**
     * 触摸移动悬浮窗口
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Positions are tracked as the overlay's top-left corner if it were centred on the
                // finger: the raw coordinate minus half the measured size.
                mTouchStartX  = ((int)event.getRawX()) - (this.getMeasuredWidth() / 2);
                mTouchStartY = ((int)event.getRawY()) - (this.getMeasuredHeight() / 2);
                break;
            case MotionEvent.ACTION_UP:
                y = ((int)event.getRawY()) - (this.getMeasuredHeight() / 2);
                x = ((int)event.getRawX()) - (this.getMeasuredWidth() / 2);
                // A release within 10 pixels of the down point on both axes counts as a tap. For a
                // 200×200 overlay, down at raw (500,800) gives (400,700) and up at (505,806) gives
                // (405,706), so the listener fires instead of a final relayout.
                if(Math.abs(y - mTouchStartY) > 10 || Math.abs(x - mTouchStartX) > 10){
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                }else {
                    if(mOnClickListener != null){
                        mOnClickListener.onVideoViewClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move writes the centred position into mLayoutParams and relayouts at once,
                // so the overlay follows the finger.
                mLayoutParams.x = ((int)event.getRawX()) - (this.getMeasuredWidth() / 2);
                mLayoutParams.y = ((int)event.getRawY()) - (this.getMeasuredHeight() / 2);
                mWindowManager.updateViewLayout(this, mLayoutParams);
                return true;
            // Other actions, such as cancel or extra pointers, are not consumed.
            default:
                return false;
        }
        return true;
    }

    /**
     * Implemented by the owner to react to a tap that did not move the overlay.
     */
    public interface VideoViewClickListener{
        void onVideoViewClick();
    }
}
