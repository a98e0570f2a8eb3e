/*
 * Draws a vertically centred column of index characters and maps touches to one of them. Each row
 * is charHeight tall, so touch mapping and drawing share one layout. While a finger is down or
 * moving, the touched character appears in an optional dialog text view and is looked up in an
 * optional section indexer. Any other action hides the dialog. setSideBar replaces the characters,
 * makes the view visible and redraws it.
 */
package com.selvono.xsimple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cor.com.module.util.LogUtil;

import java.util.List;

/**
 * 侧边栏 快速定位
 */
public class SideBar extends View {
    private char[] charArr;//字母表
    private Paint paint;
    private TextView mDialogText;
    private SectionIndexer sectionIndexer = null;
    private int charHeight;//字母表中每个字母高度


    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setTextSize(dip2px(getContext(), 12));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setColor(0xff999999);
        Rect rect = new Rect();
        paint.getTextBounds("#", 0, 1, rect);
        // Row height is the measured height of '#' plus 10dp. At density 2 that adds 20 px to the
        // glyph height.
        charHeight = rect.height() + dip2px(getContext(), 10);
    }

    public void setSideBar(List<Character> chars) {
        char[] c = new char[chars.size()];
        for (int i = 0; i < chars.size(); i++) {
            // Unboxes each Character, so a null element would throw here.
            c[i] = chars.get(i);
        }
        setSideBar(c);
    }

    public void setSideBar(char[] c) {
        charArr = c;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The event is still consumed when there are no characters, so touches do not fall through
        // to views below.
        if (null == charArr || 0 == charArr.length)
            return true;
        // The column is centred vertically. Example: height 1000, 20 chars, charHeight 40 gives
        // columnHeight=800 and columnTop=100, and a touch at y=260 maps to j=(260-100)/40=4.
        int columnHeight = charHeight * charArr.length;
        int columnTop = (getHeight() - columnHeight) / 2;
        int j = (int) ((event.getY() - columnTop) / (float) charHeight);
        // Clamping maps touches above or below the column to the first or last character.
        if (j >= charArr.length) {
            j = charArr.length - 1;
        } else if (j < 0) {
            j = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mDialogText != null) {
                mDialogText.setVisibility(VISIBLE);
                mDialogText.setText(charArr[j] + "");
            }
            if (null == sectionIndexer)
                return true;
            // Exceptions from the indexer are logged and do not end touch handling.
            try {
                int position = sectionIndexer.getPositionForSection(charArr[j]);
                if (position == -1) {
                    return true;
                }
                sectionIndexer.getSectionForPosition(position);
            } catch (Exception e) {
                LogUtil.w(e);
            }

        } else {
            // Up, cancel and any other action hide the dialog text.
            if (mDialogText != null) {
                mDialogText.setVisibility(INVISIBLE);
            }
        }

        return true;
    }

    protected void onDraw(Canvas canvas) {
        if (null == charArr || 0 == charArr.length) {
            return;
        }
        int k = charHeight * charArr.length;
        // The first baseline sits half a row below the column's top, inside the band that touch
        // mapping assigns to index 0.
        int i = (getHeight() - k) / 2 + charHeight / 2;
        for (int j = 0; j < charArr.length; j++) {
            final float xPos = getWidth() / 2;
            final float yPos = charHeight * j + i;
            canvas.drawText(String.valueOf(charArr[j]), xPos, yPos, paint);
        }
        super.onDraw(canvas);

    }


    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10dp at density 1.75 gives 17.5 + 0.5 = 18.
        return (int) (dpValue * scale + 0.5f);
    }

}
