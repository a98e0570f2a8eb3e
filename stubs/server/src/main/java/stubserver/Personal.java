/*
 * Stand-in for the app's backend (stubs/server): the "me" tab's endpoints (profile, skins,
 * feedback, share link, service contacts) and the attachments they upload and download.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Seeded from data-personal.json beside data.json; the skin packages lie in skins/ beside it.
 * Attachments are kept in memory; a skin's preview is a picture of its colour.
 */
class Personal {
    private static final String FILES = "api/v4/attachment/file/";

    static class Seed {
        String appName;
        String telephone;
        String email;
        List<JsonObject> skins = new ArrayList<>();
        List<JsonObject> holidaySkins = new ArrayList<>();
        List<JsonObject> extendFields = new ArrayList<>();
        List<Feedback> feedback = new ArrayList<>();
    }

    static class Feedback {
        String id;
        String userId;
        String content;
        String phone;
        String email;
        long feedbackTime;
        String replyContent;
        List<JsonObject> attrs = new ArrayList<>();
    }

    static void register(final StubServer server) throws IOException {
        final Data data = server.data;
        final Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(server.dataDir, "data-personal.json")),
                StandardCharsets.UTF_8)) {
            seed = StubServer.GSON.fromJson(reader, Seed.class);
        }
        // each member's extra card fields, the staff number filled with the member's id
        for (Data.Member m : data.members) {
            m.netMemberExtendField = new JsonArray();
            for (JsonObject field : seed.extendFields) {
                JsonObject own = field.deepCopy();
                own.addProperty("value", "工号".equals(StubServer.str(field, "name")) ? m.id : "");
                m.netMemberExtendField.add(own);
            }
        }
        final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        final Map<String, byte[]> heads = new ConcurrentHashMap<>();

        server.open("api/v4/custom/custom_attribute", (request, none) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("telephone", seed.telephone);
            answer.addProperty("email", seed.email);
            return answer;
        });

        // the app's download link, with the user who shares it
        server.endpoint("api/v4/emp/share_code", (request, user) -> {
            checkAppKey(data, StubServer.str(request, "appKey"));
            JsonObject answer = new JsonObject();
            answer.addProperty("qrcodeimgStr", "http://127.0.0.1:" + server.getPort() + "/app/download/" + data.appKey
                    + "?inviter=" + user.loginName);
            return answer;
        });

        server.endpoint("api/v4/skin/get_standard_skin_list", (request, user) -> seed.skins);

        // the holiday skins still in effect on pushDate (all of them without one)
        server.endpoint("api/v4/skin/get_holiday_skin_list", (request, user) -> {
            String pushDate = StubServer.str(request, "pushDate");
            List<JsonObject> list = new ArrayList<>();
            synchronized (seed) {
                for (JsonObject skin : seed.holidaySkins) {
                    if (pushDate == null || pushDate.isEmpty()
                            || StubServer.str(skin, "effectEndDate").compareTo(pushDate) >= 0) {
                        list.add(skin);
                    }
                }
            }
            return list;
        });

        // what the back office calls to publish a holiday skin (open, as IM's funcNotice/publish): the
        // skin (as the list answers it, its package one of skins/) is kept under its id, and the push
        // {type: holidaySkin, pushDate: now} goes to receiverIds, or to everyone without them
        server.open("api/v4/skin/publish_holiday_skin", (request, none) -> {
            String id = StubServer.str(request, "id");
            String url = String.valueOf(StubServer.str(request, "androidSkinUrl"));
            if (id == null || !url.startsWith("skin/") || !new File(new File(server.dataDir, "skins"), url.substring(5)).isFile()) {
                throw new StubServer.Refusal(1009, "皮肤或皮肤包不存在");
            }
            JsonObject skin = request.deepCopy();
            JsonElement receivers = skin.remove("receiverIds");
            JsonObject push = new JsonObject();
            push.addProperty("type", "holidaySkin");
            push.addProperty("pushDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            synchronized (seed) {
                seed.holidaySkins.removeIf(old -> id.equals(StubServer.str(old, "id")));
                seed.holidaySkins.add(skin);
            }
            if (receivers == null) {
                server.push.toAll(push.toString());
            } else {
                for (JsonElement receiver : receivers.getAsJsonArray()) {
                    server.push.toUser(receiver.getAsString(), push.toString());
                }
            }
            return push;
        });

        server.endpoint("api/v4/feedback/get_feedback_list", (request, user) -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (seed) {
                for (int i = seed.feedback.size() - 1; i >= 0; i--) {
                    Feedback f = seed.feedback.get(i);
                    if (f.userId.equals(user.id)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", f.id);
                        row.addProperty("content", f.content);
                        row.addProperty("feedbackTime", f.feedbackTime);
                        row.addProperty("replyStatus", f.replyContent == null ? "N" : "Y");
                        list.add(row);
                    }
                }
            }
            int limit = (int) StubServer.num(request, "limit", 20);
            int from = Math.min(list.size(), (int) (StubServer.num(request, "page", 1) - 1) * limit);
            return list.subList(from, Math.min(list.size(), from + limit));
        });

        server.endpoint("api/v4/feedback/get_feedback_detail", (request, user) -> {
            Feedback f = feedback(seed, StubServer.str(request, "id"), user);
            JsonObject detail = new JsonObject();
            detail.addProperty("appName", seed.appName);
            detail.addProperty("content", f.content);
            detail.addProperty("phone", f.phone);
            detail.addProperty("email", f.email);
            detail.addProperty("replyContent", f.replyContent);
            detail.add("attrs", StubServer.GSON.toJsonTree(f.attrs));
            return detail;
        });

        server.endpoint("api/v4/feedback/save_feedback", (request, user) -> {
            checkAppKey(data, StubServer.str(request, "appkey"));
            Feedback f = new Feedback();
            f.content = StubServer.str(request, "content");
            if (f.content == null || f.content.trim().isEmpty()) {
                throw new StubServer.Refusal(1004, "反馈内容不能为空");
            }
            JsonElement attrs = request.get("attrs");
            if (attrs != null && attrs.isJsonArray()) {
                for (JsonElement attr : attrs.getAsJsonArray()) {
                    String url = StubServer.str(attr.getAsJsonObject(), "attachmentUrl");
                    if (url == null || !url.startsWith(FILES) || !uploads.containsKey(url.substring(FILES.length()))) {
                        throw new StubServer.Refusal(1005, "附件不存在");
                    }
                    f.attrs.add(attr.getAsJsonObject());
                }
            }
            f.id = StubServer.newToken();
            f.userId = user.id;
            f.phone = StubServer.str(request, "phone");
            f.email = StubServer.str(request, "email");
            f.feedbackTime = System.currentTimeMillis();
            synchronized (seed) {
                seed.feedback.add(f);
            }
            return null;
        });

        // the user's own card: the fields it sends change, a picture comes as base64 JPEG
        server.endpoint("api/v4/emp/update_info", (request, user) -> {
            if (!user.id.equals(StubServer.str(request, "id"))) {
                throw new StubServer.Refusal(1006, "只能修改本人的信息");
            }
            synchronized (data) {
                String image = StubServer.str(request, "imageAddress");
                JsonElement fields = request.get("netMemberExtendField");
                if (fields != null && fields.isJsonArray()) {
                    for (JsonElement field : fields.getAsJsonArray()) {
                        editField(user, field.getAsJsonObject());
                    }
                }
                if (image != null) {
                    heads.put(user.id, Base64.getMimeDecoder().decode(image));
                    user.headTime = System.currentTimeMillis();
                }
                String[] texts = {"phone", "email", "telephone"};
                for (String key : texts) {
                    String value = StubServer.str(request, key);
                    if (value == null) {
                        continue;
                    }
                    if ("phone".equals(key)) {
                        user.phone = value;
                    } else if ("email".equals(key)) {
                        user.email = value;
                    } else {
                        user.telephone = value;
                    }
                }
                user.updateTime = System.currentTimeMillis();
            }
            return null;
        });

        // the file part "files" of a multipart form; the reply is the bare {url, fileName}
        server.raw("api/v4/attachment/upload-file", (exchange, user) -> {
            List<StubServer.Part> parts = StubServer.multipart(exchange);
            if (user == null) {
                throw new StubServer.Refusal(401, "登录已失效，请重新登录");
            }
            StubServer.Part file = null;
            for (StubServer.Part part : parts == null ? new ArrayList<StubServer.Part>() : parts) {
                if (file == null && "files".equals(part.name) && part.fileName != null) {
                    file = part;
                }
            }
            if (file == null) {
                throw new StubServer.Refusal(400, "no file");
            }
            String id = "upload/" + StubServer.newToken() + "/" + file.fileName;
            uploads.put(id, file.bytes);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", FILES + id);
            answer.addProperty("fileName", file.fileName);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });

        // uploads, the seeded skin packages, each skin's preview, and the other seeds' files
        server.raw(FILES, exchange -> {
            String path = exchange.getRequestURI().getPath().substring(FILES.length() + 1);
            byte[] bytes = uploads.containsKey(path) ? uploads.get(path) : server.files.get(FILES + path);
            File skin = new File(new File(server.dataDir, "skins"), path.substring(path.lastIndexOf('/') + 1));
            if (bytes == null && path.startsWith("skin/") && path.endsWith(".apk") && skin.isFile()) {
                bytes = Files.readAllBytes(skin.toPath());
            } else if (bytes == null && path.startsWith("skin/") && path.endsWith(".png")) {
                bytes = preview(seed, "skin/" + skin.getName());
            }
            send(exchange, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
        });

        // the members' pictures: the one each member uploaded
        server.raw("api/v4/attachment/head/", exchange -> {
            String file = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            byte[] bytes = heads.get(file.replaceAll("\\.jpg$", ""));
            send(exchange, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
        });
    }

    private static void checkAppKey(Data data, String appKey) throws StubServer.Refusal {
        if (!data.appKey.equals(appKey)) {
            throw new StubServer.Refusal(1003, "应用不存在");
        }
    }

    private static Feedback feedback(Seed seed, String id, Data.Member user) throws StubServer.Refusal {
        synchronized (seed) {
            for (Feedback f : seed.feedback) {
                if (f.id.equals(id) && f.userId.equals(user.id)) {
                    return f;
                }
            }
        }
        throw new StubServer.Refusal(1007, "反馈不存在");
    }

    /** Sets the value of the member's field of that name, when the member may change it. */
    private static void editField(Data.Member user, JsonObject edit) throws StubServer.Refusal {
        for (JsonElement own : user.netMemberExtendField) {
            JsonObject field = own.getAsJsonObject();
            if (StubServer.str(field, "name").equals(StubServer.str(edit, "name"))) {
                if (!"Y".equals(StubServer.str(field, "isEdit"))) {
                    throw new StubServer.Refusal(1008, "该字段不可修改");
                }
                field.addProperty("value", StubServer.str(edit, "value"));
                return;
            }
        }
        throw new StubServer.Refusal(1008, "该字段不存在");
    }

    /** A 96x96 PNG of the colour of the skin whose preview this is, or null. */
    private static byte[] preview(Seed seed, String previewImage) throws IOException {
        List<JsonObject> all = new ArrayList<>(seed.skins);
        all.addAll(seed.holidaySkins);
        for (JsonObject skin : all) {
            if (previewImage.equals(StubServer.str(skin, "previewImage"))) {
                int rgb = Integer.parseInt(StubServer.str(skin, "bgColor").substring(1), 16);
                byte[] row = new byte[1 + 96 * 3];
                for (int x = 0; x < 96; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                ByteArrayOutputStream pixels = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                    for (int y = 0; y < 96; y++) {
                        z.write(row);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                chunk(png, "IHDR", new byte[]{0, 0, 0, 96, 0, 0, 0, 96, 8, 2, 0, 0, 0});
                chunk(png, "IDAT", pixels.toByteArray());
                chunk(png, "IEND", new byte[0]);
                return png.toByteArray();
            }
        }
        return null;
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.write(head);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
