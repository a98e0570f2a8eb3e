package com.selvono.corweengine.base;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The socket to the IDE debugger (ws://ip:port): init opens it, its events go to the build's
 * listener, and xsimple.web.WebEngine sends the pages' console lines on it. No instance until init.
 */
public class WeWebSocket {
    private static WeWebSocket sInstance;
    private final WebSocket mSocket;
    private boolean mOpen;

    private WeWebSocket(final Build build) {
        final WeWebSocketMessageListener listener = build.getWeWebSocketMessageListener();
        Request request = new Request.Builder().url("ws://" + build.getWebIp() + ":" + build.getWebport()).build();
        mSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mOpen = true;
                listener.onOpen(response.message());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onFragment(bytes.utf8());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mOpen = false;
                listener.onClose(reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mOpen = false;
                listener.onError(String.valueOf(t.getMessage()));
            }
        });
    }

    /** Opens the socket that the build names (a new one replaces the last). */
    public static void init(Build build) {
        if (sInstance != null) {
            sInstance.mSocket.close(1000, null);
        }
        sInstance = new WeWebSocket(build);
    }

    public static WeWebSocket getInstance() {
        return sInstance;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void sendMessage(String message, String tag) {
        mSocket.send(message);
    }

    /** Where the debugger is and who hears its socket. */
    public abstract static class Build {
        public abstract String getWebIp();

        public abstract String getWebport();

        public abstract WeWebSocketMessageListener getWeWebSocketMessageListener();

        public abstract boolean isWeDebug();
    }

    public interface WeWebSocketMessageListener {
        void onOpen(String s);

        void onMessage(String s);

        /** A binary message, as text. */
        void onFragment(String s);

        void onClose(String s);

        void onError(String s);

        void onSynchronizeFiles(int filesDownloaded, int totalFile, String currentPath);
    }
}
