/*
 * A touch listener that feeds every event into a GestureDetector and turns detected gestures into
 * two overridable callbacks, onDoubleTap and onSingleTapUp, which do nothing by default. onTouch
 * stores the touched view first so the callbacks can report which view the gesture came from.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class  OnDoubleTapListener implements View.OnTouchListener {
    private GestureDetector mGestureDetector;
    private View mView;

    public OnDoubleTapListener(Context context){
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        return mGestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            OnDoubleTapListener.this.onDoubleTap(mView, e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            OnDoubleTapListener.this.onSingleTapUp(mView, e);
            return super.onSingleTapUp(e);
        }
    }
    /**
     * 用户双击事件
     */
    public void onDoubleTap(View v, MotionEvent e){}

    /**
     * 普通点击事件
     */
    public void onSingleTapUp(View v, MotionEvent e){}
}
