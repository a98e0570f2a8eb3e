/*
 * Stand-in for the light-app developer's IDE (a host program that can't be had here): it plays the
 * IDE's side of the Wi-Fi sync that the app's WebAppManager reads, for the light app in one folder.
 * On a WebSocket at ws://host:port it sends "connected" {port of its file server: the same port} and
 * "requestSync" {appid: the folder's name}. The app's confirm {cmd "confirm", type "requestSync"} gets
 * "syncList" {appid, files: the paths changed since the last list on this connection}, which the app
 * fetches from http://host:port/appid/path. Once it has fetched them all, the IDE asks again: with
 * nothing new the list is empty, and the app runs the light app from the folder the sync filled.
 */
package stubide;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Usage: Ide PORT FOLDER (e.g. 8091 stubs/server/lightapp/demo). Tests start it in-process:
 * new Ide(folder).start(InetAddress.getByName("127.0.0.1"), 0) gives the port.
 */
public class Ide implements AutoCloseable {
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final File folder;
    private final String appid;
    /** The app's connection that fetches the files now. */
    private volatile Session session;

    public Ide(File folder) {
        this.folder = folder;
        appid = folder.getName();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new Session());
                }
                List<String> segments = request.getRequestUrl().pathSegments();
                String path = String.join("/", segments.subList(1, segments.size()));
                File file = new File(folder, path);
                if (!appid.equals(segments.get(0)) || !file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    MockResponse answer = new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                    if (session != null) {
                        session.fetched(path);
                    }
                    return answer;
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    /** Listens at that address and port (0: a free one); gives the port. */
    public int start(InetAddress address, int port) throws IOException {
        server.start(address, port);
        return server.getPort();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** The app's paths of the folder's files. */
    private void list(File dir, String prefix, Map<String, Long> files) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                list(child, prefix + child.getName() + "/", files);
            } else {
                files.put(prefix + child.getName(), child.lastModified());
            }
        }
    }

    /** One connection of the app. */
    private final class Session extends WebSocketListener {
        private final Map<String, Long> listed = new HashMap<>();
        private final Set<String> waiting = new HashSet<>();
        private WebSocket socket;

        @Override
        public synchronized void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            session = this;
            JsonObject connected = new JsonObject();
            connected.addProperty("cmd", "connected");
            connected.addProperty("port", server.getPort());
            socket.send(connected.toString());
            requestSync();
        }

        @Override
        public synchronized void onMessage(WebSocket webSocket, String text) {
            JsonObject answer = gson.fromJson(text, JsonObject.class);
            if (!"confirm".equals(answer.get("cmd").getAsString()) || !"requestSync".equals(answer.get("type").getAsString())) {
                return;
            }
            Map<String, Long> files = new HashMap<>();
            list(folder, "", files);
            List<String> changed = new ArrayList<>();
            for (Map.Entry<String, Long> file : files.entrySet()) {
                if (!file.getValue().equals(listed.put(file.getKey(), file.getValue()))) {
                    changed.add(file.getKey());
                }
            }
            waiting.addAll(changed);
            JsonObject list = new JsonObject();
            list.addProperty("cmd", "syncList");
            list.addProperty("appid", appid);
            list.add("files", gson.toJsonTree(changed));
            socket.send(list.toString());
        }

        synchronized void fetched(String path) {
            if (waiting.remove(path) && waiting.isEmpty()) {
                requestSync();
            }
        }

        private void requestSync() {
            JsonObject request = new JsonObject();
            request.addProperty("cmd", "requestSync");
            request.addProperty("appid", appid);
            socket.send(request.toString());
        }
    }

    public static void main(String[] args) throws Exception {
        Ide ide = new Ide(new File(args[1]));
        int port = ide.start(InetAddress.getByName("0.0.0.0"), Integer.parseInt(args[0]));
        System.out.println("IDE stand-in: ws://<this machine>:" + port + " syncs the light app " + ide.appid);
    }
}
