package com.lanlatec.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanlatec.im.R;

/** The banner over a chat that tells a voice message plays through the earpiece, while it does. */
public class HookHfView extends TextView {

    public HookHfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.im_voice_play_hook);
        setVisibility(View.GONE);
    }

    public void showVoiceHFOrHook() {
        setVisibility(View.VISIBLE);
    }

    public void hideVoiceHFOrHook() {
        setVisibility(View.GONE);
    }
}
