/*
 * Runs the device side of the Wi-Fi sync. connectIde opens an OkHttp WebSocket whose listener
 * parses each JSON message into a ReceiveCommand and routes it to the WifiSyncListener. A
 * "syncList" message then drives sync, which downloads each listed file through download. The root
 * folder and file port must be set before a file list arrives, because sync and download read
 * them. mIp comes from connectIde, and mConnected is the flag that messages, close and failure
 * update.
 */
package com.selvono.corweengine.ide;

import android.content.Context;

import com.google.gson.Gson;
import com.selvono.corweengine.ide.command.ReceiveCommand;
import com.selvono.corweengine.ide.entity.SyncEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The developer's Wi-Fi sync with the IDE: a socket to ws://ip:port takes its commands; after a
 * confirmed sync request the IDE lists the app's files, which come from its file server
 * (http://ip:filePort/appid/path) into the root folder, appid/path.
 */
public class WebAppManager {
    private static WebAppManager sInstance;
    /**
     * One client serves both the socket and the file downloads.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    private File mWebAppRootDir;
    private String mIp;
    private int mFilePort;
    /**
     * The socket of the latest connectIde; confirm callbacks send through whatever it holds at the
     * moment they run.
     */
    private WebSocket mSocket;
    /**
     * Set true only by a "connected" command and false on close or failure, so it stays false
     * between opening the socket and the IDE's first answer.
     */
    private boolean mConnected;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized WebAppManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebAppManager();
        }
        return sInstance;
    }

    public void setmWebAppRootDir(File webAppRootDir) {
        mWebAppRootDir = webAppRootDir;
    }

    public void setFilePort(int filePort) {
        mFilePort = filePort;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The URI is built first, so a malformed ip or port throws URISyntaxException before any
     * socket is opened. The method then returns true at once, and the outcome arrives later
     * through the listener.
     */
    public boolean connectIde(String ip, String port, final WifiSyncListener listener) throws URISyntaxException {
        URI uri = new URI("ws://" + ip + ":" + port);
        mIp = ip;
        mSocket = mClient.newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                final ReceiveCommand command = mGson.fromJson(text, ReceiveCommand.class);
                // An empty message (Gson gives null) is dropped without an answer, and so is any
                // message arriving while isEnable is false.
                if (command == null || !listener.isEnable()) {
                    return;
                }
                // The answer echoes the command's name as its type, along with its appid. The
                // listener decides whether and when to call it.
                CommandCallback confirm = new CommandCallback() {
                    @Override
                    public void confirm() {
                        mSocket.send("{\"cmd\":\"confirm\",\"type\":\"" + command.getCmd() + "\",\"appid\":\"" + command.getAppid() + "\"}");
                    }
                };
                // Command names other than these three fall through and are ignored.
                if ("connected".equals(command.getCmd())) {
                    mConnected = true;
                    listener.onConnected(command);
                } else if ("requestSync".equals(command.getCmd())) {
                    listener.onRequestSyncReceived(command, confirm);
                } else if ("syncList".equals(command.getCmd())) {
                    listener.onSyncListReceived(command, confirm);
                    // The downloads run inside onMessage, on the same thread, and only after
                    // onSyncListReceived returns.
                    sync(command, listener);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mConnected = false;
                // The listener gets the code and reason as the socket reports them; remote is
                // passed as true in every case.
                listener.onLostConnect(code, reason, true);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mConnected = false;
                listener.onConnectError();
            }
        });
        return true;
    }

    /**
     * Builds the list of targets, announces it, then downloads them one by one, reporting each
     * with its 1-based index and the total.
     */
    private void sync(ReceiveCommand command, WifiSyncListener listener) {
        List<SyncEntity> entities = new ArrayList<>();
        if (command.getFiles() != null) {
            for (String path : command.getFiles()) {
                // Each path is taken relative to the app's own folder, root/appid/path.
                File out = new File(mWebAppRootDir, command.getAppid() + File.separator + path);
                // With appid "a", the path "../../f" resolves beside the root and is left out,
                // while "../b/f" resolves to root/b/f and is kept.
                if (isInside(mWebAppRootDir, out)) {
                    entities.add(new SyncEntity(path, out));
                }
            }
        }
        listener.onSyncStart(entities);
        // Keeps the last non-zero code, so a single failure makes the whole sync non-zero. Codes
        // 0, 404, 0 give 404, and 404 followed by -1 gives -1.
        int result = 0;
        for (int i = 0; i < entities.size(); i++) {
            SyncEntity entity = entities.get(i);
            int code = download("http://" + mIp + ":" + mFilePort + "/" + command.getAppid() + "/" + entity.getPath(), entity.getOutFile());
            result = code != 0 ? code : result;
            listener.onOneFileSyncCompleted(code, entity, i + 1, entities.size());
        }
        // When no file is accepted, onSyncStart still gets an empty list, but no completion is
        // reported.
        if (!entities.isEmpty()) {
            listener.onSyncCompleted(result, entities);
        }
    }

    private static boolean isInside(File root, File file) {
        try {
            // The separator is appended so that a sibling such as root-old isn't taken as inside;
            // the root itself doesn't count either. Path errors count as outside.
            return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns 0 when the file is written, the HTTP status for an unsuccessful answer, and -1 for
     * any exception, such as a failed connection or an unwritable file.
     */
    private int download(String url, File out) {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return response.code();
            }
            // If a folder can't be made, the FileOutputStream below throws, and the result is -1.
            out.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    os.write(buffer, 0, n);
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
