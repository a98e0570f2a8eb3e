package com.selvono.corweengine.base;

import okhttp3.WebSocket;

/**
 * The socket to the IDE debugger. Only what xsimple.web.WebEngine calls: the instance (none until
 * the debugger's connection is opened by the light-app engine) and sending a message on it.
 */
public class WeWebSocket {
    private static WeWebSocket sInstance;
    private final WebSocket mSocket;

    private WeWebSocket(WebSocket socket) {
        mSocket = socket;
    }

    public static WeWebSocket getInstance() {
        return sInstance;
    }

    public void sendMessage(String message, String tag) {
        mSocket.send(message);
    }
}
