/*
 * Stand-in for the app's backend (stubs/server): the files that the web pages upload and download
 * through the JavaScript bridge.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page's upload (multipart form, kept in memory) and the download of a file by its id. */
class Web {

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
            List<StubServer.Part> parts = StubServer.multipart(exchange);
            if (parts == null) {
                answer(exchange, 400, refusal(400, "not a multipart form"));
                return;
            }
            StoredFile file = null;
            JsonObject fields = new JsonObject();
            for (StubServer.Part part : parts) {
                if (part.fileName != null) {
                    file = new StoredFile();
                    file.name = part.fileName;
                    file.bytes = part.bytes;
                } else if (part.name != null) {
                    fields.addProperty(part.name, new String(part.bytes, StandardCharsets.UTF_8));
                }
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
            StubServer.readAll(exchange.getRequestBody());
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

}
