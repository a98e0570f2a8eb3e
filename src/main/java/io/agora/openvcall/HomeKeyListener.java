/*
 * Turns a system broadcast into a callback. register subscribes the receiver to
 * ACTION_CLOSE_SYSTEM_DIALOGS, and each such broadcast whose reason extra is "homekey" calls the
 * listener. unregister removes it, so the two calls must be paired.
 */
package io.agora.openvcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the Home key (the system closing its dialogs for "homekey") while registered.
 */
public class HomeKeyListener {

    private final Context mContext;
    private final OnHomeKeyPressListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other reason, or a missing one, is ignored. Calling equals on the literal keeps
            // a null extra from throwing.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                mListener.onHomeKeyPress();
            }
        }
    };

    public HomeKeyListener(Context context, OnHomeKeyPressListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void register() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered, so call
     * this only after register.
     */
    public void unregister() {
        mContext.unregisterReceiver(mReceiver);
    }

    public interface OnHomeKeyPressListener {
        void onHomeKeyPress();
    }
}
