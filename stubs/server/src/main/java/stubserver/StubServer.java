/*
 * Stand-in for the app's backend (stubs/server): a small HTTP server, its state in memory, seeded
 * from data.json beside it. It answers each endpoint that the app calls from the request and its
 * state, in the envelope the app reads ({res, code, msg, data}), checks the session token that
 * login hands out, and publishes pushes to the MQTT broker.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: StubServer PORT BROKER_URL [DATA_FILE]. Tests start it in-process: new StubServer(0, broker,
 * file).start(), then getPort().
 */
public class StubServer {

    /** An endpoint: the request's JSON (null when empty) and the caller's session (null before login). */
    public interface Endpoint {
        Object answer(JsonObject request, Data.Member session) throws Refusal;
    }

    /**
     * An endpoint of files: it reads the request itself (bytes, query); an answer of bytes is sent as
     * it is, any other goes in the envelope. The session is null when the token is missing or invalid.
     */
    public interface RawEndpoint {
        Object answer(HttpExchange exchange, Data.Member session) throws Refusal, IOException;
    }

    /** The server refuses a request: res 0 with this code and message. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, RawEndpoint> raw = new HashMap<>();
    final Data data;
    final Push push;
    /** The data file's folder: the areas' own seed files lie beside it. */
    final File dataDir;
    /** Files that the seeds name under api/v4/attachment/file/ (path → bytes), served with the uploads. */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    public StubServer(int port, String broker, File dataFile) throws IOException {
        data = Data.load(dataFile);
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        push = new Push(broker, data.appKey);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        Session.register(this);
        Contacts.register(this);
        Login.register(this);
        IM.register(this);
        Expression.register(this);
        Maps.register(this);
        RedPacket.register(this);
        Web.register(this);
        Personal.register(this);
        LightApp.register(this);
        Work.register(this);
    }

    /** An endpoint that needs no session (start-up and login). */
    void open(String path, Endpoint endpoint) {
        open.put(path, endpoint);
    }

    void raw(String path, RawEndpoint endpoint) {
        raw.put(path, endpoint);
    }

    /** An endpoint of a logged-in user: the session token must be valid. */
    void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint that reads and answers the exchange itself (files). */
    void raw(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext("/" + path, handler);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        push.close();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            Object result;
            if (raw.containsKey(path)) {
                String token = String.valueOf(exchange.getRequestHeaders().getFirst("X-xSimple-AuthToken"));
                result = raw.get(path).answer(exchange, data.sessions.get(token));
                if (result instanceof byte[]) {
                    byte[] bytes = (byte[]) result;
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
            } else if (open.containsKey(path)) {
                JsonObject request = readBody(exchange);
                result = open.get(path).answer(request, null);
            } else if (endpoints.containsKey(path)) {
                String token = exchange.getRequestHeaders().getFirst("X-xSimple-AuthToken");
                Data.Member user = token == null ? null : data.sessions.get(token);
                if (user == null) {
                    throw new Refusal(401, "登录已失效，请重新登录");
                }
                result = endpoints.get(path).answer(readBody(exchange), user);
            } else {
                status = 404;
                throw new Refusal(404, "no such endpoint: " + path);
            }
            answer.addProperty("res", 1);
            answer.addProperty("code", 200);
            answer.addProperty("msg", "成功");
            answer.add("data", GSON.toJsonTree(result));
        } catch (Refusal refusal) {
            answer.addProperty("res", 0);
            answer.addProperty("code", refusal.code);
            answer.addProperty("msg", refusal.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("res", 0);
            answer.addProperty("code", 400);
            answer.addProperty("msg", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's body, all of it. */
    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream body = in) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = body.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /** A form's fields (a=1&b=2). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** A part of a multipart form: its field's name, its file's name (null for a plain field) and its bytes. */
    static final class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The parts of a multipart form; null when the request is no multipart form. */
    static List<Part> multipart(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        List<Part> parts = new ArrayList<>();
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(head);
            Matcher fileName = PART_FILENAME.matcher(head);
            Part part = new Part();
            part.name = name.find() ? name.group(1) : null;
            part.fileName = fileName.find() ? fileName.group(1) : null;
            part.bytes = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    /** The request's JSON object (empty when there is none), with the GET parameters joined. */
    static JsonObject readBody(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonElement json = body.isEmpty() ? null : JsonParser.parseString(body);
        JsonObject request = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        // GET parameters join the body's (the map screens ask with them)
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!request.has(kv[0])) {
                request.addProperty(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return request;
    }

    static String str(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject request, String key, long def) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String broker = args.length > 1 ? args[1] : "tcp://127.0.0.1:1883";
        File file = new File(args.length > 2 ? args[2] : "data.json");
        StubServer server = new StubServer(port, broker, file).start();
        System.out.println("stub server on http://127.0.0.1:" + server.getPort() + "/ (data " + file + ", broker " + broker + ")");
    }
}
