/*
 * Stand-in for the app's backend (stubs/server): the files that the web pages upload and download
 * through the JavaScript bridge.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page's upload (multipart form, kept in memory) and the download of a file by its id. */
class Web {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static class StoredFile {
        String name;
        byte[] bytes;
    }

    static void register(final StubServer server) {
        final Map<String, StoredFile> files = new ConcurrentHashMap<>();

        // the file part is the one with a filename; the other parts are returned as given
        server.raw("api/v4/h5/upload", exchange -> {
            if (session(server, exchange) == null) {
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                answer(exchange, 400, refusal(400, "not a multipart form"));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(at + 9).replace("\"", "");
            StoredFile file = null;
            JsonObject fields = new JsonObject();
            for (int start = text.indexOf(boundary); start >= 0; ) {
                int next = text.indexOf(boundary, start + boundary.length());
                if (next < 0) {
                    break;
                }
                int headEnd = text.indexOf("\r\n\r\n", start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(head);
                Matcher fileName = FILENAME.matcher(head);
                int from = headEnd + 4;
                int to = next - 2;
                if (fileName.find()) {
                    file = new StoredFile();
                    file.name = fileName.group(1);
                    file.bytes = java.util.Arrays.copyOfRange(body, from, to);
                } else if (name.find()) {
                    fields.addProperty(name.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
                }
                start = next;
            }
            if (file == null) {
                answer(exchange, 400, refusal(400, "no file in the form"));
                return;
            }
            String id = StubServer.newToken();
            files.put(id, file);
            JsonObject data = new JsonObject();
            data.addProperty("fileId", id);
            data.addProperty("fileName", file.name);
            data.addProperty("size", file.bytes.length);
            data.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/api/v4/h5/download?fileId=" + id);
            data.add("fields", fields);
            JsonObject ok = new JsonObject();
            ok.addProperty("res", 1);
            ok.addProperty("code", 200);
            ok.addProperty("msg", "成功");
            ok.add("data", data);
            answer(exchange, 200, ok);
        });

        server.raw("api/v4/h5/download", exchange -> {
            if (session(server, exchange) == null) {
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            Matcher id = Pattern.compile("(?:^|&)fileId=([^&]*)").matcher(query == null ? "" : query);
            StoredFile file = id.find() ? files.get(URLDecoder.decode(id.group(1), "UTF-8")) : null;
            if (file == null) {
                answer(exchange, 404, refusal(404, "no such file"));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("Content-Disposition",
                    "attachment; filename*=UTF-8''" + URLEncoder.encode(file.name, "UTF-8"));
            exchange.sendResponseHeaders(200, file.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file.bytes);
            }
        });
    }

    /** The caller's session, or null after answering 401. */
    private static Data.Member session(StubServer server, HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-xSimple-AuthToken");
        Data.Member user = token == null ? null : server.data.sessions.get(token);
        if (user == null) {
            readAll(exchange.getRequestBody());
            answer(exchange, 401, refusal(401, "登录已失效，请重新登录"));
        }
        return user;
    }

    private static JsonObject refusal(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("res", 0);
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = StubServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
