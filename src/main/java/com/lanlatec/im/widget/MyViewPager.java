/*
 * A ViewPager that adds nothing of its own; both constructors pass the context, and inflated XML
 * attributes, to ViewPager.
 */
package com.lanlatec.im.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the red-packet lists.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
