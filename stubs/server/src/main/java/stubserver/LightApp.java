/*
 * Stand-in for the app's backend (stubs/server): what the light apps' bridge asks of servers. The
 * business-card scan service (its address is the app's setting config_scan_host) reads the QR code
 * printed on the card's picture and answers the vCard text in it; the to-do list answers the user's
 * to-dos, seeded from data-lightapp.json beside data.json.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class LightApp {

    /** A to-do of a user (login name): its status is "unread" until it is done. */
    static class Todo {
        int id;
        String user;
        String code;
        String name;
        String icon;
        String sort;
        int bubbleNum;
        String status;
    }

    static void register(final StubServer s) throws java.io.IOException {
        final List<Todo> todos;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(s.dataDir, "data-lightapp.json")), StandardCharsets.UTF_8)) {
            todos = StubServer.GSON.fromJson(r, new TypeToken<List<Todo>>() {}.getType());
        }

        // body {image: the card's JPEG in URL-safe base64}
        s.open("jsse/api/vcard", (request, session) -> {
            String image = StubServer.str(request, "image");
            if (image == null) {
                throw new StubServer.Refusal(400, "没有图片");
            }
            try {
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getUrlDecoder().decode(image.replaceAll("\\s", ""))));
                int w = picture.getWidth();
                int h = picture.getHeight();
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, picture.getRGB(0, 0, w, h, null, 0, w))));
                return new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (NotFoundException | NullPointerException e) {
                throw new StubServer.Refusal(404, "未识别到名片");
            } catch (Exception e) {
                throw new StubServer.Refusal(400, "图片无法读取");
            }
        });

        // form id (where the list starts, "0" for all), type (the status asked for); not in the envelope
        s.raw("api/v1/message/category", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("X-xSimple-AuthToken");
            Data.Member user = token == null ? null : s.data.sessions.get(token);
            Map<String, String> form = StubServer.form(exchange);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", user != null);
            answer.addProperty("errorCode", user != null ? "" : "401");
            answer.addProperty("errorMessage", user != null ? "" : "登录已失效，请重新登录");
            List<Todo> list = new ArrayList<>();
            String id = form.get("id");
            int from = id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
            for (Todo todo : user == null ? Collections.<Todo>emptyList() : todos) {
                String type = form.get("type");
                if (todo.user.equals(user.loginName) && todo.id > from && (type == null || type.isEmpty() || type.equals(todo.status))) {
                    list.add(todo);
                }
            }
            answer.add("list", StubServer.GSON.toJsonTree(list));
            byte[] bytes = StubServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(user != null ? 200 : 401, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
