/*
 * Stand-in for the app's backend (stubs/server): the IM service and its file service (under mchl/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Messages (each stored, then pushed to its receivers as {"type":"im","msg":{param,msgContent}}),
 * who read them, recalls, history, discussion groups and their members, the chats' settings, do-not-disturb,
 * favourites, and files named by their sha.
 */
class IM {

    static final String WITHDRAWAL_SINGLE = "MESSAGE_WITHDRAWAL_SINGLE_CHAT";
    static final String WITHDRAWAL_GROUP = "MESSAGE_WITHDRAWAL_GROUP_CHAT";

    /** A stored message: who sent it to which chat (a user's id, or a group's), and whom it reached. */
    static class Msg {
        long id;
        String vId;
        String sender;
        String chatType;
        String target;
        List<String> receivers;
        /** The receivers who have read it. */
        List<String> readers = new ArrayList<>();
        JsonObject wire;
        /** When it was recalled (ms), 0 while it stands. */
        long recalled;
    }

    static class Group {
        String id;
        String name;
        String type;
        List<String> members = new ArrayList<>();
    }

    static class File {
        String name;
        byte[] bytes;
    }

    private final StubServer server;
    private final Data data;
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** user → "setting:type:id" → value (chats' settings and do-not-disturb). */
    private final Map<String, Map<String, Object>> settings = new HashMap<>();
    private final Map<String, List<JsonObject>> favourites = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private long seq;
    private long groupSeq = 1000;
    private long favouriteSeq;

    private IM(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    static void register(StubServer server) {
        new IM(server).endpoints();
    }

    private static boolean isGroup(String chatType) {
        return "group".equals(chatType) || "discuss".equals(chatType);
    }

    private void endpoints() {
        server.endpoint("mchl/im/v1/message/send", (request, user) -> {
            JsonObject param = request.getAsJsonObject("param");
            JsonObject body = request.getAsJsonObject("msgContent");
            if (param == null || body == null || !param.has("receiverIds") || param.getAsJsonArray("receiverIds").size() == 0) {
                throw new StubServer.Refusal(400, "消息没有接收人");
            }
            String chatType = StubServer.str(param, "chatType");
            String target = param.getAsJsonArray("receiverIds").get(0).getAsString();
            synchronized (this) {
                List<String> receivers = new ArrayList<>();
                String groupName = null;
                if (isGroup(chatType)) {
                    Group group = member(target, user);
                    groupName = group.name;
                    receivers.addAll(group.members);
                } else {
                    for (JsonElement id : param.getAsJsonArray("receiverIds")) {
                        if (data.member(id.getAsString()) == null) {
                            throw new StubServer.Refusal(404, "用户不存在");
                        }
                        receivers.add(id.getAsString());
                    }
                }
                receivers.remove(user.id);
                Msg msg = store(user, chatType, target, groupName, receivers, body.deepCopy());
                JsonObject answer = new JsonObject();
                answer.addProperty("virtualMsgId", msg.vId);
                answer.addProperty("unReadCount", receivers.size());
                return answer;
            }
        });

        server.endpoint("mchl/im/v1/message/retract", (request, user) -> {
            String vId = StubServer.str(request, "virtualMsgId");
            synchronized (this) {
                Msg msg = null;
                for (Msg m : messages) {
                    if (m.vId.equals(vId)) {
                        msg = m;
                    }
                }
                if (msg == null) {
                    throw new StubServer.Refusal(404, "消息不存在");
                }
                if (!msg.sender.equals(user.id)) {
                    throw new StubServer.Refusal(403, "只能撤回自己发送的消息");
                }
                msg.recalled = System.currentTimeMillis();
                JsonObject push = new JsonObject();
                push.addProperty("type", "im");
                push.add("msg", recallLine(msg));
                for (String receiver : msg.receivers) {
                    server.push.toUser(receiver, push.toString());
                }
                return null;
            }
        });

        // a chat's messages, the latest first (sessionId: the other user, or the group)
        server.endpoint("mchl/im/v1/message/history", (request, user) -> {
            String type = StubServer.str(request, "type");
            String session = String.valueOf(StubServer.str(request, "sessionId"));
            int pageNo = (int) StubServer.num(request, "pageNo", 1);
            int pageSize = (int) StubServer.num(request, "pageSize", 20);
            List<JsonObject> list = new ArrayList<>();
            synchronized (this) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    boolean inChat = "funcNotice".equals(type)
                            ? type.equals(m.chatType) && m.target.equals(session) && m.receivers.contains(user.id)
                            : isGroup(type)
                            ? m.target.equals(session) && (m.sender.equals(user.id) || m.receivers.contains(user.id))
                            : !isGroup(m.chatType) && (m.sender.equals(user.id) && m.target.equals(session)
                            || m.sender.equals(session) && m.receivers.contains(user.id));
                    if (inChat) {
                        list.add(m.recalled > 0 ? recallLine(m) : m.wire);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            int from = Math.min((pageNo - 1) * pageSize, list.size());
            answer.add("msgs", StubServer.GSON.toJsonTree(list.subList(from, Math.min(from + pageSize, list.size()))));
            return answer;
        });

        // who of a message's receivers read it and who did not (asked by its sender)
        server.endpoint("mchl/im/v1/message/readers", (request, user) -> {
            String vId = StubServer.str(request, "virtualMsgId");
            JsonObject answer = new JsonObject();
            synchronized (this) {
                for (Msg m : messages) {
                    if (m.vId.equals(vId) && m.sender.equals(user.id)) {
                        JsonArray read = new JsonArray();
                        JsonArray unread = new JsonArray();
                        for (String id : m.receivers) {
                            JsonObject u = new JsonObject();
                            u.addProperty("userId", id);
                            u.addProperty("userName", data.member(id).userName);
                            (m.readers.contains(id) ? read : unread).add(u);
                        }
                        answer.add("read", read);
                        answer.add("unread", unread);
                        return answer;
                    }
                }
            }
            throw new StubServer.Refusal(404, "消息不存在");
        });

        // a light app's back end publishes a notice to users: the chat of its funcKey (type funcNotice)
        server.open("mchl/im/v1/funcNotice/publish", (request, none) -> {
            String key = StubServer.str(request, "funcKey");
            JsonArray ids = request.getAsJsonArray("receiverIds");
            if (key == null || ids == null || ids.size() == 0) {
                throw new StubServer.Refusal(400, "通知没有应用或接收人");
            }
            List<String> receivers = new ArrayList<>();
            for (JsonElement id : ids) {
                if (data.member(id.getAsString()) == null) {
                    throw new StubServer.Refusal(404, "用户不存在");
                }
                receivers.add(id.getAsString());
            }
            Data.Member app = new Data.Member();
            app.id = key;
            app.userName = StubServer.str(request, "funcName");
            JsonObject body = request.deepCopy();
            body.remove("receiverIds");
            synchronized (this) {
                JsonObject answer = new JsonObject();
                answer.addProperty("virtualMsgId", store(app, "funcNotice", key, null, receivers, body).vId);
                return answer;
            }
        });

        server.endpoint("mchl/im/v1/group/create", (request, user) -> {
            synchronized (this) {
                Group group = new Group();
                group.id = String.valueOf(groupSeq++);
                group.type = "2";
                group.members.add(user.id);
                List<String> names = new ArrayList<>();
                JsonArray users = request.has("userList") ? request.getAsJsonArray("userList") : new JsonArray();
                for (JsonElement e : users) {
                    Data.Member m = data.member(StubServer.str(e.getAsJsonObject(), "userId"));
                    if (m == null) {
                        throw new StubServer.Refusal(404, "用户不存在");
                    }
                    if (!group.members.contains(m.id)) {
                        group.members.add(m.id);
                        names.add(m.userName);
                    }
                }
                if (names.isEmpty()) {
                    throw new StubServer.Refusal(400, "请选择群成员");
                }
                group.name = user.userName + "、" + String.join("、", names);
                groups.put(group.id, group);
                notice(user, group, user.userName + "邀请" + String.join("、", names) + "加入了群聊");
                // and a system message about the group to each member invited
                JsonObject invited = new JsonObject();
                invited.addProperty("type", "IM_system");
                invited.addProperty("content", user.userName + "邀请你加入了群聊");
                store(user, "system", group.id, group.name, group.members.subList(1, group.members.size()), invited);
                return result(group);
            }
        });

        server.endpoint("mchl/im/v1/group/join", (request, user) -> {
            synchronized (this) {
                Group group = groups.get(StubServer.str(request, "groupId"));
                if (group == null) {
                    throw new StubServer.Refusal(404, "群组不存在");
                }
                if (!group.members.contains(user.id)) {
                    group.members.add(user.id);
                    notice(user, group, user.userName + "加入了群聊");
                }
                return result(group);
            }
        });

        server.endpoint("mchl/im/v1/group/members", (request, user) -> {
            synchronized (this) {
                return result(member(StubServer.str(request, "groupId"), user)).get("userList");
            }
        });

        for (final String op : new String[]{"top", "read", "delete"}) {
            server.endpoint("mchl/im/v1/session/" + op, (request, user) -> {
                long now = System.currentTimeMillis();
                setting(user, op + ":" + StubServer.str(request, "sessionType") + ":" + StubServer.str(request, "sessionId"),
                        request.get("flag").getAsBoolean());
                if ("read".equals(op) && request.get("flag").getAsBoolean()) {
                    read(user, StubServer.str(request, "sessionType"), String.valueOf(StubServer.str(request, "sessionId")));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("lastUpdateTime", now);
                return answer;
            });
        }

        // do-not-disturb answers in the IM service's own envelope, code 0 on success, as its callers
        // read it; type 1 is the user's own setting (status, voice, vibrate), whatever key it names
        final String[] flags = {"nonDisturbStatus", "nonDisturbVoice", "nonDisturbVibrate"};
        server.raw("mchl/im/v1/disturb/set", (exchange, user) -> {
            JsonObject request = disturbRequest(exchange, user);
            for (String flag : flags) {
                setting(user, "disturb:" + disturbKey(request, user) + flag,
                        request.has(flag) && request.get(flag).getAsBoolean());
            }
            return "{\"code\":\"0\",\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
        });

        server.raw("mchl/im/v1/disturb/get", (exchange, user) -> {
            JsonObject request = disturbRequest(exchange, user);
            JsonObject data = new JsonObject();
            synchronized (this) {
                for (String flag : flags) {
                    data.addProperty(flag, Boolean.TRUE.equals(settings(user).get("disturb:" + disturbKey(request, user) + flag)));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("msg", "成功");
            answer.add("data", data);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });

        favouriteEndpoints();
        fileEndpoints();
    }

    private void favouriteEndpoints() {
        server.endpoint("mchl/im/v1/favorites/add", (request, user) -> {
            long now = System.currentTimeMillis();
            synchronized (this) {
                List<JsonObject> list = favourites.computeIfAbsent(user.id, k -> new ArrayList<>());
                for (JsonElement e : request.getAsJsonArray("favoriteList")) {
                    JsonObject status = e.getAsJsonObject();
                    JsonObject favourite = new JsonObject();
                    favourite.addProperty("appKey", data.appKey);
                    favourite.add("content", status.get("content"));
                    favourite.addProperty("createDatetime", String.valueOf(now));
                    favourite.addProperty("updateDatetime", String.valueOf(now));
                    favourite.addProperty("favoritesId", String.valueOf(++favouriteSeq));
                    favourite.addProperty("favoritesType", StubServer.str(status, "type"));
                    favourite.addProperty("favoritesUserId", user.id);
                    favourite.addProperty("source", StubServer.str(status, "source"));
                    favourite.addProperty("userId", StubServer.str(status, "userId"));
                    favourite.addProperty("userName", StubServer.str(status, "userName"));
                    list.add(favourite);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("failCount", 0);
            return answer;
        });

        // the user's favourites, the latest first, of a type and holding a word when they are given
        server.endpoint("mchl/im/v1/favorites/list", (request, user) -> {
            String type = StubServer.str(request, "favoriteType");
            String word = StubServer.str(request, "content");
            int pageNo = (int) StubServer.num(request, "pageNo", 1);
            int pageSize = (int) StubServer.num(request, "pageSize", 20);
            List<JsonObject> found = new ArrayList<>();
            synchronized (this) {
                List<JsonObject> list = favourites.getOrDefault(user.id, new ArrayList<>());
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject f = list.get(i);
                    JsonObject content = f.getAsJsonObject("content");
                    String text = content == null ? "" : StubServer.str(content, "text") + " " + StubServer.str(content, "fileName");
                    if ((type == null || type.isEmpty() || type.equals(StubServer.str(f, "favoritesType")))
                            && (word == null || word.isEmpty() || text.contains(word))) {
                        found.add(f);
                    }
                }
            }
            int from = Math.min((pageNo - 1) * pageSize, found.size());
            JsonObject answer = new JsonObject();
            answer.add("list", StubServer.GSON.toJsonTree(found.subList(from, Math.min(from + pageSize, found.size()))));
            return answer;
        });

        server.endpoint("mchl/im/v1/favorites/delete", (request, user) -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : request.getAsJsonArray("favoritesIds")) {
                ids.add(e.getAsString());
            }
            synchronized (this) {
                favourites.getOrDefault(user.id, new ArrayList<>()).removeIf(f -> ids.contains(StubServer.str(f, "favoritesId")));
            }
            return null;
        });
    }

    private void fileEndpoints() {
        // the request's bytes are the file; it is named by its sha (SHA-1, hex)
        server.raw("mchl/file/upload", (exchange, user) -> {
            if (user == null) {
                throw new StubServer.Refusal(401, "登录已失效，请重新登录");
            }
            File file = new File();
            file.name = query(exchange).get("name");
            file.bytes = StubServer.readAll(exchange.getRequestBody());
            String sha = sha(file.bytes);
            synchronized (this) {
                files.put(sha, file);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("sha", sha);
            answer.addProperty("name", file.name);
            answer.addProperty("size", String.valueOf(file.bytes.length));
            answer.addProperty("type", file.name != null && file.name.contains(".") ? file.name.substring(file.name.lastIndexOf('.') + 1) : "");
            return answer;
        });

        // open, as pictures are loaded by URL
        server.raw("mchl/file/download", (exchange, user) -> {
            StubServer.readAll(exchange.getRequestBody());
            File file;
            synchronized (this) {
                file = files.get(query(exchange).get("sha"));
            }
            if (file == null) {
                throw new StubServer.Refusal(404, "文件不存在");
            }
            return file.bytes;
        });
    }

    /**
     * The user read a chat (sessionType, sessionId: the other user, or the group): its messages to the
     * user are read by the user, and each sender hears {"type":"read","virtualMsgId","unReadCount"}.
     */
    private synchronized void read(Data.Member user, String type, String session) {
        for (Msg m : messages) {
            boolean inChat = isGroup(type) ? m.target.equals(session) : !isGroup(m.chatType) && m.sender.equals(session);
            if (inChat && !"funcNotice".equals(m.chatType) && m.receivers.contains(user.id) && !m.readers.contains(user.id)) {
                m.readers.add(user.id);
                JsonObject push = new JsonObject();
                push.addProperty("type", "read");
                push.addProperty("virtualMsgId", m.vId);
                push.addProperty("unReadCount", m.receivers.size() - m.readers.size());
                server.push.toUser(m.sender, push.toString());
            }
        }
    }

    /** The group, when the user is in it. */
    private Group member(String groupId, Data.Member user) throws StubServer.Refusal {
        Group group = groups.get(groupId);
        if (group == null || !group.members.contains(user.id)) {
            throw new StubServer.Refusal(404, "群组不存在");
        }
        return group;
    }

    /** The group as the app reads it (ResultGroup). */
    private JsonObject result(Group group) {
        JsonObject result = new JsonObject();
        result.addProperty("groupId", Long.parseLong(group.id));
        result.addProperty("groupName", group.name);
        result.addProperty("type", group.type);
        JsonArray users = new JsonArray();
        for (String id : group.members) {
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("userName", data.member(id).userName);
            users.add(u);
        }
        result.add("userList", users);
        return result;
    }

    /** A system line to the group's other members (a member was added). */
    private void notice(Data.Member user, Group group, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "IM_system");
        body.addProperty("msgType", "memberAdd");
        body.addProperty("content", text);
        List<String> receivers = new ArrayList<>(group.members);
        receivers.remove(user.id);
        store(user, "discuss", group.id, group.name, receivers, body);
    }

    /**
     * Stores the message (its id, vId and time given here; a system message is not kept) and pushes it to
     * each receiver.
     */
    private Msg store(Data.Member user, String chatType, String target, String groupName, List<String> receivers,
                      JsonObject body) {
        Msg msg = new Msg();
        msg.id = ++seq;
        msg.vId = UUID.randomUUID().toString().replace("-", "");
        msg.sender = user.id;
        msg.chatType = chatType;
        msg.target = target;
        msg.receivers = receivers;
        JsonObject param = new JsonObject();
        param.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
        param.addProperty("virtualMsgId", msg.vId);
        param.addProperty("msgId", String.valueOf(msg.id));
        param.addProperty("sender", user.id);
        param.addProperty("senderName", user.userName);
        JsonArray ids = new JsonArray();
        ids.add(target);
        param.add("receiverIds", ids);
        param.addProperty("chatType", chatType);
        param.addProperty("type", StubServer.str(body, "type"));
        param.addProperty("groupName", groupName);
        body.addProperty("senderName", user.userName);
        msg.wire = new JsonObject();
        msg.wire.add("param", param);
        msg.wire.add("msgContent", body);
        if (!"system".equals(chatType)) {
            messages.add(msg);
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", "im");
        push.add("msg", msg.wire);
        for (String receiver : receivers) {
            server.push.toUser(receiver, push.toString());
        }
        return msg;
    }

    /** The line that tells of a message's recall, as its receivers get it. */
    private JsonObject recallLine(Msg msg) {
        JsonObject line = msg.wire.deepCopy();
        JsonObject param = line.getAsJsonObject("param");
        param.addProperty("sendTime", String.valueOf(msg.recalled));
        JsonObject body = line.getAsJsonObject("msgContent");
        body.addProperty("recallContentType", StubServer.str(body, "type"));
        body.addProperty("type", isGroup(msg.chatType) ? WITHDRAWAL_GROUP : WITHDRAWAL_SINGLE);
        body.addProperty("content", data.member(msg.sender).userName + "撤回了一条消息");
        body.remove("callInfo");
        return line;
    }

    private static JsonObject disturbRequest(HttpExchange exchange, Data.Member user) throws IOException, StubServer.Refusal {
        JsonObject request = StubServer.readBody(exchange);
        if (user == null) {
            throw new StubServer.Refusal(401, "登录已失效，请重新登录");
        }
        return request;
    }

    private static String disturbKey(JsonObject request, Data.Member user) {
        long type = StubServer.num(request, "nonDisturbType", 0);
        return type + ":" + (type == 1 ? user.id : StubServer.str(request, "nonDisturbKey")) + ":";
    }

    private synchronized Map<String, Object> settings(Data.Member user) {
        return settings.computeIfAbsent(user.id, k -> new HashMap<>());
    }

    private synchronized void setting(Data.Member user, String key, Object value) {
        settings(user).put(key, value);
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String sha(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
