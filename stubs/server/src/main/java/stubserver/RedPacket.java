/*
 * Stand-in for the app's backend (stubs/server): red packets, seeded from data-redpacket.json beside
 * data.json. It keeps the users' Alipay bindings, the packets sent (each an order, paid or not), their
 * shares (a lucky packet's split at random) and who took how much. Alipay itself is not rebuilt: the
 * server makes the order and authorisation strings and their signatures, and only Alipay's notice (alipayNotify,
 * which a test sends as Alipay) marks an order paid, so a packet sent from the app stays unpaid: it shows in no
 * list and none of it is paid out.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The endpoints of api/v4/redpack (the app's API) and api/v1/redpack (the older send screens' forms). */
class RedPacket {
    static final long DAY = 24 * 3600 * 1000L;
    static final String[] TYPES = {"NORMAL", "LUCKY", "AVERAGE", "EXCLUSIVE"};

    static class Account {
        String userId;
        String apUserId;
        String apNickName;
        String apAvatar;
    }

    static class Receipt {
        String userId;
        /** cents */
        long cents;
        long time;
        /** seed: amount and date */
        String amount;
        String date;
    }

    static class Packet {
        long id;
        String orderNo;
        String sender;
        String type;
        /** NORMAL: the one who may take it; group packets: the group */
        String userId;
        String groupId;
        /** EXCLUSIVE: the ids of those who may take it */
        List<String> receivers = new ArrayList<>();
        long total;
        int count;
        String blessing;
        long created;
        boolean paid;
        /** the shares not taken yet, in cents */
        List<Long> shares = new ArrayList<>();
        List<Receipt> receipts = new ArrayList<>();
        /** seed: amount (the total) and date */
        String amount;
        String date;

        int rest() {
            return count - receipts.size();
        }

        /** 0 still open, 1 all taken, 2 expired (the rest went back to the sender) */
        int status(long now) {
            return rest() == 0 ? 1 : now - created > DAY ? 2 : 0;
        }
    }

    static class Seed {
        List<Account> accounts = new ArrayList<>();
        List<Packet> packets = new ArrayList<>();
    }

    private final Data data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Packet> packets = new ArrayList<>();
    private final Random random = new Random();
    private long seq = 2000;

    private RedPacket(Data data, Seed seed) {
        this.data = data;
        for (Account a : seed.accounts) {
            accounts.put(a.userId, a);
        }
        for (Packet p : seed.packets) {
            p.total = cents(p.amount);
            p.created = time(p.date);
            p.paid = true;
            p.orderNo = "RP" + p.id;
            for (Receipt r : p.receipts) {
                r.cents = cents(r.amount);
                r.time = time(r.date);
            }
            packets.add(p);
        }
    }

    static void register(StubServer server) throws IOException {
        Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(server.dataDir, "data-redpacket.json")), StandardCharsets.UTF_8)) {
            seed = StubServer.GSON.fromJson(reader, Seed.class);
        }
        RedPacket rp = new RedPacket(server.data, seed);
        String v4 = "api/v4/redpack/";
        server.endpoint(v4 + "getUserInfo", (request, user) -> rp.userInfo(user));
        server.endpoint(v4 + "getAlipayAuth", (request, user) -> rp.alipayAuth(user));
        server.endpoint(v4 + "bindingAlipay", (request, user) -> rp.bind(user, request));
        server.endpoint(v4 + "unBindAlipay", (request, user) -> rp.unbind(user));
        server.endpoint(v4 + "sendRedPack", (request, user) -> rp.send(user, request));
        server.endpoint(v4 + "show_all_redpack", (request, user) -> rp.list(user, request));
        server.endpoint(v4 + "show_redpack", (request, user) -> rp.detail(StubServer.num(request, "id", -1)));
        server.endpoint(v4 + "receiveRedPack", (request, user) -> rp.receive(user, StubServer.str(request, "rpId")));
        // Alipay's notice that an order is paid (Alipay calls it, not the app; only a test plays Alipay paying)
        server.open(v4 + "alipayNotify", (request, none) -> rp.paidNotice(request));
        server.raw("api/v1/redpack/sendRedPack", exchange -> rp.form(exchange, true));
        server.raw("api/v1/redpack/queryRedPackStatus", exchange -> rp.form(exchange, false));
    }

    // ---- Alipay binding

    synchronized JsonObject userInfo(Data.Member user) {
        Account a = accounts.get(user.id);
        JsonObject info = new JsonObject();
        info.addProperty("apUserId", a == null ? "" : a.apUserId);
        info.addProperty("apNickName", a == null ? "" : a.apNickName);
        info.addProperty("apAvatar", a == null ? "" : a.apAvatar);
        int received = Integer.MAX_VALUE;
        int sent = Integer.MAX_VALUE;
        for (Packet p : packets) {
            if (!p.paid) {
                continue;
            }
            if (p.sender.equals(user.id)) {
                sent = Math.min(sent, year(p.created));
            }
            for (Receipt r : p.receipts) {
                if (r.userId.equals(user.id)) {
                    received = Math.min(received, year(r.time));
                }
            }
        }
        info.addProperty("firstYearOfReceiving", received == Integer.MAX_VALUE ? "" : String.valueOf(received));
        info.addProperty("firstYearOfSending", sent == Integer.MAX_VALUE ? "" : String.valueOf(sent));
        return info;
    }

    /** The string that Alipay's authorisation takes, and its signature. */
    JsonObject alipayAuth(Data.Member user) {
        String signStr = "apiname=com.alipay.account.auth&app_id=" + data.appKey + "&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&scope=kuaijie&sign_type=RSA2"
                + "&target_id=" + user.id + "_" + StubServer.newToken();
        JsonObject auth = new JsonObject();
        auth.addProperty("signStr", signStr);
        auth.addProperty("sign", sign(signStr));
        return auth;
    }

    /** Alipay is not asked about the code (not rebuilt): the code names the account. */
    synchronized Object bind(Data.Member user, JsonObject request) throws StubServer.Refusal {
        String code = StubServer.str(request, "apAuthCode");
        if (code == null || code.isEmpty()) {
            throw new StubServer.Refusal(3001, "支付宝授权码为空");
        }
        if (!data.appKey.equals(StubServer.str(request, "appKey"))) {
            throw new StubServer.Refusal(1003, "应用不存在");
        }
        Account a = new Account();
        a.userId = user.id;
        a.apUserId = "2088" + code;
        a.apNickName = user.userName;
        a.apAvatar = "";
        accounts.put(user.id, a);
        return null;
    }

    synchronized Object unbind(Data.Member user) throws StubServer.Refusal {
        if (accounts.remove(user.id) == null) {
            throw new StubServer.Refusal(3002, "未绑定支付宝");
        }
        return null;
    }

    // ---- sending: an order to pay

    JsonObject send(Data.Member user, JsonObject request) throws StubServer.Refusal {
        if (!data.appKey.equals(StubServer.str(request, "appKey"))) {
            throw new StubServer.Refusal(1003, "应用不存在");
        }
        List<String> receivers = new ArrayList<>();
        JsonElement ids = request.get("rpReceiverIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                receivers.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        String type = StubServer.str(request, "rpType");
        Packet p = create(user.id, type, "NORMAL".equals(type) ? StubServer.str(request, "rpUserId") : StubServer.str(request, "rpGroupId"),
                StubServer.str(request, "rpAmount"), (int) StubServer.num(request, "rpCount", 0),
                StubServer.str(request, "orderTitle"), receivers, 200);
        JsonObject order = order(p);
        order.addProperty("rpId", String.valueOf(p.id));
        return order;
    }

    /**
     * A packet of the user, unpaid, with its shares: amount is the total of a LUCKY packet and each
     * one's share of the others; each share at least 0.01, the total at most max yuan.
     */
    synchronized Packet create(String sender, String type, String target, String amount, int count, String blessing,
                               List<String> receivers, int max) throws StubServer.Refusal {
        if (type == null || !java.util.Arrays.asList(TYPES).contains(type)) {
            throw new StubServer.Refusal(3003, "红包类型不正确");
        }
        if (target == null || target.isEmpty() || target.equals(sender)) {
            throw new StubServer.Refusal(3004, "红包没有领取对象");
        }
        if (count < 1 || count > 100 || "NORMAL".equals(type) && count != 1
                || "EXCLUSIVE".equals(type) && receivers.size() != count) {
            throw new StubServer.Refusal(3005, "红包个数不正确");
        }
        long cents;
        try {
            BigDecimal yuan = new BigDecimal(String.valueOf(amount));
            if (yuan.stripTrailingZeros().scale() > 2) {
                throw new StubServer.Refusal(3006, "金额最多两位小数");
            }
            cents = yuan.movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal(3006, "金额不正确");
        }
        long total = "LUCKY".equals(type) ? cents : cents * count;
        if (cents < 1 || total < count) {
            throw new StubServer.Refusal(3007, "单个红包金额不可低于0.01元");
        }
        if (total > max * 100L) {
            throw new StubServer.Refusal(3008, "总金额不可超过" + max + "元");
        }
        Packet p = new Packet();
        p.id = ++seq;
        p.orderNo = "RP" + p.id + StubServer.newToken().substring(0, 8);
        p.sender = sender;
        p.type = type;
        if ("NORMAL".equals(type)) {
            p.userId = target;
        } else {
            p.groupId = target;
        }
        p.receivers.addAll(receivers);
        p.total = total;
        p.count = count;
        p.blessing = blessing;
        p.created = System.currentTimeMillis();
        long left = total;
        for (int i = count; i > 1; i--) {
            long share = "LUCKY".equals(type) ? 1 + (long) (random.nextDouble() * Math.max(1, left / i * 2 - 1)) : cents;
            share = Math.min(share, left - (i - 1));
            p.shares.add(share);
            left -= share;
        }
        p.shares.add(left);
        packets.add(p);
        return p;
    }

    /** The order string that Alipay's payment takes (the total to pay), its signature and number. */
    JsonObject order(Packet p) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", p.orderNo);
        biz.addProperty("total_amount", yuan(p.total));
        biz.addProperty("subject", p.blessing);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String signStr;
        try {
            // Alipay's alipay.trade.app.pay also requires a timestamp among its common parameters,
            // which this stub's order string leaves out; the string is only signed here and never
            // checked against Alipay.
            signStr = "app_id=" + data.appKey + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject order = new JsonObject();
        order.addProperty("signStr", signStr);
        order.addProperty("sign", sign(signStr));
        order.addProperty("orderNo", p.orderNo);
        order.addProperty("requestNo", "REQ" + p.id);
        return order;
    }

    /** Alipay tells that the order (out_trade_no) is paid in full (total_amount, trade_status TRADE_SUCCESS). */
    synchronized JsonObject paidNotice(JsonObject notice) throws StubServer.Refusal {
        Packet p = null;
        for (Packet each : packets) {
            if (each.orderNo.equals(StubServer.str(notice, "out_trade_no"))) {
                p = each;
            }
        }
        if (p == null) {
            throw new StubServer.Refusal(404, "订单不存在");
        }
        if (!"TRADE_SUCCESS".equals(StubServer.str(notice, "trade_status")) || !yuan(p.total).equals(StubServer.str(notice, "total_amount"))) {
            throw new StubServer.Refusal(3011, "支付结果不符");
        }
        p.paid = true;
        return null;
    }

    // ---- lists, detail, opening

    /** The user's paid packets of the year: type receive (what the user took) or send. */
    synchronized JsonObject list(Data.Member user, JsonObject request) throws StubServer.Refusal {
        if (!user.id.equals(StubServer.str(request, "userId"))) {
            throw new StubServer.Refusal(403, "只能查看自己的红包");
        }
        int year = (int) StubServer.num(request, "year", 0);
        boolean send = "send".equals(StubServer.str(request, "type"));
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        long sum = 0;
        for (int i = packets.size() - 1; i >= 0; i--) {
            Packet p = packets.get(i);
            if (!p.paid) {
                continue;
            }
            if (send && p.sender.equals(user.id) && year(p.created) == year) {
                JsonObject item = item(p);
                item.addProperty("rpType", p.type);
                item.addProperty("rpReceiveStatus", p.status(now));
                item.addProperty("rpCount", p.count);
                item.addProperty("rpRestCount", p.rest());
                item.addProperty("createTime", p.created);
                item.addProperty("rpAmount", yuan(p.total));
                sum += p.total;
                list.add(item);
            }
            for (Receipt r : p.receipts) {
                if (!send && r.userId.equals(user.id) && year(r.time) == year) {
                    JsonObject item = item(p);
                    item.addProperty("userName", name(p.sender));
                    item.addProperty("createTime", r.time);
                    item.addProperty("rpAmount", yuan(r.cents));
                    sum += r.cents;
                    list.add(item);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", list.size());
        result.addProperty("amount", yuan(sum));
        result.add("list", list);
        return result;
    }

    /** A paid packet: its sender, total and state, and who took how much (those it waits for with rpTime "0"). */
    synchronized JsonObject detail(long id) throws StubServer.Refusal {
        Packet p = paid(String.valueOf(id));
        long now = System.currentTimeMillis();
        JsonObject summary = new JsonObject();
        summary.addProperty("rpType", p.type);
        summary.addProperty("userId", p.sender);
        summary.addProperty("userName", name(p.sender));
        summary.addProperty("amount", yuan(p.total));
        summary.addProperty("describe", p.blessing);
        summary.addProperty("rpReceiveStatus", p.status(now));
        summary.addProperty("count", p.count);
        summary.addProperty("restCount", p.rest());
        long last = p.created;
        long luckiest = -1;
        for (Receipt r : p.receipts) {
            last = Math.max(last, r.time);
            luckiest = Math.max(luckiest, r.cents);
        }
        summary.addProperty("timeCosume", p.rest() == 0 ? last - p.created : 0);
        JsonArray receivers = new JsonArray();
        List<String> waiting = new ArrayList<>(p.receivers);
        if (p.userId != null) {
            waiting.add(p.userId);
        }
        for (Receipt r : p.receipts) {
            waiting.remove(r.userId);
            JsonObject item = receiver(r.userId, String.valueOf(r.time), yuan(r.cents));
            item.addProperty("luckFlag", "LUCKY".equals(p.type) && p.rest() == 0 && r.cents == luckiest ? 1 : 0);
            receivers.add(item);
        }
        for (String userId : waiting) {
            receivers.add(receiver(userId, "0", "0.00"));
        }
        JsonObject result = new JsonObject();
        result.add("summaryDTO", summary);
        result.add("receiverList", receivers);
        return result;
    }

    /** The user opens a paid packet: the next share (status received), or why not (allReceived, expired). */
    synchronized JsonObject receive(Data.Member user, String rpId) throws StubServer.Refusal {
        Packet p = paid(rpId);
        JsonObject result = new JsonObject();
        String status = null;
        for (Receipt r : p.receipts) {
            if (r.userId.equals(user.id)) {
                status = "received";
            }
        }
        if (status == null) {
            if (p.userId != null && !p.userId.equals(user.id) || !p.receivers.isEmpty() && !p.receivers.contains(user.id)) {
                throw new StubServer.Refusal(3010, "这个红包不是发给你的");
            }
            int s = p.status(System.currentTimeMillis());
            if (s == 1) {
                status = "allReceived";
            } else if (s == 2) {
                status = "expired";
            } else {
                Receipt r = new Receipt();
                r.userId = user.id;
                r.cents = p.shares.remove(0);
                r.time = System.currentTimeMillis();
                p.receipts.add(r);
                status = "received";
            }
        }
        result.addProperty("status", status);
        return result;
    }

    // ---- the older send screens: form requests, plain JSON answers

    /** send: userId, rp_type ("1" lucky total, "0" each one's amount), rp_param, biz_content; else the order's state. */
    private void form(HttpExchange exchange, boolean send) throws IOException {
        Map<String, String> form = StubServer.form(exchange);
        JsonObject answer;
        int status = 200;
        try {
            Data.Member user = data.member(String.valueOf(form.get("userId")));
            if (user == null) {
                throw new StubServer.Refusal(1002, "用户不存在");
            }
            if (send) {
                JsonObject param = StubServer.GSON.fromJson(form.get("rp_param"), JsonObject.class);
                JsonObject biz = StubServer.GSON.fromJson(form.get("biz_content"), JsonObject.class);
                String group = StubServer.str(param, "rp_groupId");
                String type = group == null ? "NORMAL" : "1".equals(form.get("rp_type")) ? "LUCKY" : "AVERAGE";
                answer = order(create(user.id, type, group == null ? StubServer.str(param, "rp_userId") : group,
                        StubServer.str(biz, "amount"), (int) StubServer.num(param, "rp_count", 0),
                        StubServer.str(biz, "order_title"), new ArrayList<>(), group == null ? 500 : 20000));
            } else {
                answer = new JsonObject();
                Packet p = byOrder(user.id, form.get("orderNo"));
                answer.addProperty("rpId", p != null && p.paid ? p.id : 0);
                answer.addProperty("rpSendStatus", p != null && p.paid ? "1" : "0");
                answer.addProperty("rpReceiveStatus", p == null ? "0" : String.valueOf(p.status(System.currentTimeMillis())));
            }
        } catch (StubServer.Refusal refusal) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("res", 0);
            answer.addProperty("msg", refusal.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("res", 0);
            answer.addProperty("msg", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers

    private Packet byOrder(String sender, String orderNo) {
        for (Packet p : packets) {
            if (p.orderNo.equals(orderNo) && p.sender.equals(sender)) {
                return p;
            }
        }
        return null;
    }

    private Packet paid(String rpId) throws StubServer.Refusal {
        for (Packet p : packets) {
            if (String.valueOf(p.id).equals(rpId)) {
                if (!p.paid) {
                    throw new StubServer.Refusal(3009, "红包未支付");
                }
                return p;
            }
        }
        throw new StubServer.Refusal(404, "红包不存在");
    }

    private static JsonObject item(Packet p) {
        JsonObject item = new JsonObject();
        item.addProperty("rpId", String.valueOf(p.id));
        return item;
    }

    private JsonObject receiver(String userId, String time, String amount) {
        JsonObject item = new JsonObject();
        item.addProperty("userId", userId);
        item.addProperty("userName", name(userId));
        item.addProperty("rpTime", time);
        item.addProperty("rpAmount", amount);
        item.addProperty("luckFlag", 0);
        return item;
    }

    private String name(String userId) {
        Data.Member m = data.member(userId);
        return m == null ? userId : m.userName;
    }

    /** The signature of an Alipay string (SHA-256 with the app's key, in place of the app's RSA key). */
    private String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((text + data.appKey).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long cents(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValueExact();
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    private static int year(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR);
    }
}
