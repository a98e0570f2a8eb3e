/*
 * A LinearLayout with nothing of its own; both constructors pass straight through, and the
 * two-argument one is what lets it be inflated from XML.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The call screen's bar of controls.
 */
public class AGLinearLayout extends LinearLayout {

    public AGLinearLayout(Context context) {
        super(context);
    }

    public AGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
