package com.lanlatec.im.engine;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's notices to a screen by name: a chat screen registers its event code, and the call and
 * send logic notices it (Message what 10000 a local call message built, 10001 sent, 10002 failed,
 * 10003 a call message changed).
 */
public class EventDot {

    private final Map<String, Handler.Callback> mDots = new HashMap<>();

    public synchronized void regist(String code, Handler.Callback callback) {
        mDots.put(code, callback);
    }

    public synchronized void unregist(String code) {
        mDots.remove(code);
    }

    public void notice(String code, Message message) {
        Handler.Callback callback;
        synchronized (this) {
            callback = mDots.get(code);
        }
        if (callback != null) {
            callback.handleMessage(message);
        }
    }
}
