/*
 * Stand-in for the app's backend (stubs/server): the maps' endpoints, seeded from data-maps.json
 * beside data.json. Equipment (the CRM device map and lists, the DMS map and lists), staff
 * positions, attendance and trajectories, and the CRM's customers, clues and opportunities, each
 * answered from the seed and the request's filters.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Loads data-maps.json with Gson into one Maps instance, points it at the server's shared Data for
 * organisation and member names, and binds each endpoint to a lambda that reads the request
 * object. Device requests build a Predicate (filter, dms, inType or matches), collect the matching
 * devices through select, which holds the instance lock while it walks the list, and then turn
 * them into rows or aggregate them into counters, per-product totals, groups or owners. Paged
 * answers go through page, which reads a 1-based page number and a size from the request, passing
 * page 1 and the list's length as defaults, and answers an empty list once the start passes the
 * end. Staff answers come from the seeded track points, where the last point gives a person's
 * position, and CRM answers come from the customers of one kind, matched by city prefix in either
 * direction and by keyword. A missing request value reads as an empty string through str, and an
 * empty value leaves most filters open.
 */
class Maps {
    static final String EQUIP = "procenter/api/v1/procenter/equipment/";
    static final String DMS = "procenter/api/v1/equipmentMap/";
    static final String STAFF = "sfa/api/v1/sfa/trajectory/";

    static class Product {
        String id, prodctName, robotType;
    }

    /** A device. kind: "" (in use), "chain" (supply chain), "cust" (customer off line), "other". */
    static class Device {
        String serialNumber, productId, orgId, person, custName = "", status, kind = "", erpStatus = "", offscale = "0",
                errType = "", lieType = "", lineType = "", erpType = "", hallType = "", latError = "0", latitude, longitude,
                address, lastUpdatedDate;
        int isAbroad;
    }

    static class Point {
        String time, latitude, longitude, address;
    }

    static class Staff {
        String id, online = "0", warn = "0", late = "0", early = "0", leave = "0", absenteeism = "0";
        List<Point> track = new ArrayList<>();
    }

    static class Customer {
        String kind, name, city, latitude, longitude, address, owner, needs;
    }

    List<Product> products;
    JsonArray stockStatus, warningType, mapType;
    List<Device> equipment;
    List<Staff> staff;
    List<Customer> customers;
    transient Data data;

    static void register(StubServer s) {
        Maps m;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(s.dataDir, "data-maps.json")), StandardCharsets.UTF_8)) {
            m = StubServer.GSON.fromJson(r, Maps.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        m.data = s.data;
        s.endpoint(EQUIP + "getMapcondition", (q, u) -> m.conditions());
        s.endpoint(EQUIP + "getLatAndLog", (q, u) -> m.rows(m.select(d -> m.inType(d, str(q, "type")))));
        s.endpoint(EQUIP + "equipmentDetails", (q, u) -> m.row(m.device(str(q, "serialNumber"))));
        s.endpoint(EQUIP + "alllistPc", (q, u) -> m.rows(m.page(m.sorted(m.select(m.filter(q)), q), q, "p", "s")));
        s.endpoint(EQUIP + "getEquipStatusCount", (q, u) -> m.counts(m.select(m.filter(q))));
        s.endpoint(EQUIP + "getRobotPriNumber", (q, u) -> m.perProduct(m.select(m.filter(without(q, "robotType")))));
        s.endpoint(EQUIP + "getSeroffLineCountList", (q, u) -> m.page(m.groups(m.select(m.filter(q).and(warned(q))), str(q, "ascriptionType"), str(q, "orgName")), q, "p", "s"));
        s.endpoint(EQUIP + "getoffLineCount", (q, u) -> m.warnCount(m.select(m.filter(q).and(warned(q)))));
        s.endpoint(DMS + "serialNumberRobotMapNumber", (q, u) -> m.counts(m.select(d -> m.matches(d, str(q, "keyWord")))));
        s.endpoint(DMS + "serialNumberRobotMap", (q, u) -> m.rows(m.page(m.select(m.dms(q)), q, "p", "s")));
        s.endpoint(DMS + "serialNumberRobotOrg", (q, u) -> m.page(m.owners(m.select(m.dms(without(q, "keyWord"))), true, str(q, "keyWord")), q, "p", "s"));
        s.endpoint(DMS + "serialNumberRobotEmp", (q, u) -> m.page(m.owners(m.select(m.dms(without(q, "keyWord"))), false, str(q, "keyWord")), q, "p", "s"));
        s.endpoint(DMS + "serialNumberRobotOrgEmpNumber", (q, u) -> m.ownerCount(m.select(m.dms(q))));
        s.endpoint(STAFF + "getStaffAttendanceKanban", (q, u) -> m.kanban(q));
        s.endpoint(STAFF + "getStaffStatusCount", (q, u) -> m.staffCount());
        s.endpoint(STAFF + "getStaffAttendance", (q, u) -> m.staffByName(str(q, "userName")));
        s.endpoint(STAFF + "getOfflineStaff", (q, u) -> m.page(m.staffList(str(q, "status"), str(q, "userName")), q, "p", "s"));
        s.endpoint(STAFF + "getStaffAttendanceHistory", (q, u) -> m.page(m.history(str(q, "user_id")), q, "p", "s"));
        s.endpoint(STAFF + "getStaffTrajectory", (q, u) -> m.trajectory(str(q, "user_id")));
        for (String kind : new String[]{"customerMains", "clues", "chances"}) {
            s.endpoint("crm/v6/" + kind + "/map", (q, u) -> m.page(m.customers(kind, str(q, "city"), str(q, "q")), q, "pageNo", "pageSize"));
        }
    }

    static String str(JsonObject q, String key) {
        String v = StubServer.str(q, key);
        return v == null ? "" : v;
    }

    /** The warning lists (EquipMentWarnEntity with type "1") hold the devices that raise a warning only. */
    private static Predicate<Device> warned(JsonObject q) {
        return d -> !str(q, "type").equals("1") || d.offscale.equals("1");
    }

    private static JsonObject without(JsonObject q, String key) {
        JsonObject copy = q.deepCopy();
        copy.remove(key);
        return copy;
    }

    private static Set<String> set(JsonObject q, String key) {
        Set<String> values = new HashSet<>();
        JsonElement e = q.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                values.add(v.getAsString());
            }
        }
        return values;
    }

    // ---------------------------------------------------------------- equipment

    private synchronized List<Device> select(Predicate<Device> p) {
        List<Device> found = new ArrayList<>();
        for (Device d : equipment) {
            if (p.test(d)) {
                found.add(d);
            }
        }
        return found;
    }

    private synchronized Device device(String serial) throws StubServer.Refusal {
        for (Device d : equipment) {
            if (d.serialNumber.equals(serial)) {
                return d;
            }
        }
        throw new StubServer.Refusal(404, "设备不存在");
    }

    private Product product(Device d) {
        for (Product p : products) {
            if (p.id.equals(d.productId)) {
                return p;
            }
        }
        return new Product();
    }

    private String orgName(String orgId) {
        Data.Org o = data.org(orgId);
        return o == null ? "" : o.name;
    }

    private String userName(String id) {
        Data.Member m = data.member(id);
        return m == null ? "" : m.userName;
    }

    /** The map types of the coloured points and the DMS chips: 0 all, 1 on line, 2 customer off line, 3 other off line, 4 supply chain, 5 showroom, 6 warning. */
    boolean inType(Device d, String type) {
        switch (type) {
            case "1": return d.status.equals("1");
            case "2": return d.kind.equals("cust");
            case "3": return d.kind.equals("other");
            case "4": return d.kind.equals("chain");
            case "5": return d.hallType.equals("1");
            case "6": return d.offscale.equals("1");
            default: return true;
        }
    }

    /** The sub-states of the DMS lists' tabs (EquipUtils.initTitle), as codes. */
    Set<String> dmsStates(Device d) {
        Set<String> s = new HashSet<>();
        if (d.erpStatus.equals("activate")) s.add("1");
        if (d.erpStatus.equals("unActivate")) s.add("2");
        String[] days = {"", "8", "7", "6", "5"};
        if (d.kind.equals("cust") && !d.lineType.isEmpty()) s.add(days[Integer.parseInt(d.lineType)]);
        String[] other = {"", "11", "9", "10", "12", ""};
        if (d.kind.equals("other") && !d.erpType.isEmpty()) s.add(other[Integer.parseInt(d.erpType)]);
        String[] chain = {"", "14", "15", "17"};
        if (d.kind.equals("chain") && !d.lieType.isEmpty()) s.add(chain[Integer.parseInt(d.lieType)]);
        String[] warn = {"", "20", "", "", "22", "21", "24"};
        if (d.offscale.equals("1") && !d.errType.isEmpty()) s.add(warn[Integer.parseInt(d.errType)]);
        return s;
    }

    boolean matches(Device d, String kw) {
        kw = kw == null ? "" : kw.trim();
        return kw.isEmpty() || d.serialNumber.contains(kw) || product(d).prodctName.contains(kw) || d.address.contains(kw)
                || d.custName.contains(kw);
    }

    /** The filters of the device map and lists (EquipMentEntity, EquipMentSearchEntity, EquipMentWarnEntity); an empty value filters nothing. */
    Predicate<Device> filter(JsonObject q) {
        Set<String> productIds = set(q, "productIds"), lineTypes = set(q, "lineTypes"), errTypes = set(q, "errTypes"), mapTypes = set(q, "mapTypes");
        return d -> eq(q, "status", d.status) && eq(q, "offscale", d.offscale) && eq(q, "lineType", d.lineType)
                && eq(q, "errType", d.errType) && eq(q, "erpStatus", d.erpStatus) && eq(q, "erpType", d.erpType)
                && eq(q, "lieType", d.lieType) && eq(q, "hallType", d.hallType) && eq(q, "orgId", d.orgId)
                && eq(q, "person", d.person) && eq(q, "robotType", product(d).robotType)
                && (!str(q, "otherType").equals("1") || d.kind.equals("other"))
                && (!str(q, "custType").equals("1") || d.kind.equals("cust"))
                && (!str(q, "lie").equals("1") || d.kind.equals("chain"))
                && (productIds.isEmpty() || productIds.contains(d.productId))
                && (lineTypes.isEmpty() || lineTypes.contains(d.lieType))
                && (errTypes.isEmpty() || errTypes.contains(d.errType))
                && (mapTypes.isEmpty() || mapTypes.contains(String.valueOf(d.isAbroad)))
                && matches(d, str(q, "kw"));
    }

    private static boolean eq(JsonObject q, String key, String value) {
        String want = str(q, key);
        return want.isEmpty() || want.equals(value);
    }

    /** The DMS lists: map type, tab state ("0" or none: all), keyword, organisation, responsible person. */
    Predicate<Device> dms(JsonObject q) {
        String status = str(q, "status");
        return d -> inType(d, str(q, "type")) && (status.isEmpty() || status.equals("0") || dmsStates(d).contains(status))
                && matches(d, str(q, "keyWord")) && eq(q, "orgId", d.orgId) && eq(q, "userId", d.person);
    }

    /** Nearest to the caller first, when the request gives a position. */
    List<Device> sorted(List<Device> list, JsonObject q) {
        JsonElement la = q.get("lat"), ln = q.get("lng");
        if (la != null && ln != null && (la.getAsDouble() != 0 || ln.getAsDouble() != 0)) {
            double y = la.getAsDouble(), x = ln.getAsDouble();
            list.sort(Comparator.comparingDouble(d -> Math.hypot(Double.parseDouble(d.latitude) - y, Double.parseDouble(d.longitude) - x)));
        }
        return list;
    }

    <T> List<T> page(List<T> list, JsonObject q, String pageKey, String sizeKey) {
        int size = (int) StubServer.num(q, sizeKey, list.size());
        int from = Math.max(0, (int) StubServer.num(q, pageKey, 1) - 1) * Math.max(1, size);
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + size));
    }

    JsonObject row(Device d) {
        JsonObject o = new JsonObject();
        Product p = product(d);
        o.addProperty("serialNumber", d.serialNumber);
        o.addProperty("proName", p.prodctName);
        o.addProperty("status", d.status);
        o.addProperty("offscale", d.offscale);
        o.addProperty("latitude", d.latitude);
        o.addProperty("longitude", d.longitude);
        o.addProperty("isAbroad", d.isAbroad);
        o.addProperty("latError", d.latError);
        o.addProperty("lastUpdatedDate", d.lastUpdatedDate);
        o.addProperty("address", d.address);
        o.addProperty("custName", d.custName);
        o.addProperty("borrowByText", d.custName);
        o.addProperty("orgName", orgName(d.orgId));
        o.addProperty("robotStatus", d.status);
        o.addProperty("robotError", d.offscale);
        return o;
    }

    JsonArray rows(List<Device> list) {
        JsonArray a = new JsonArray();
        for (Device d : list) {
            a.add(row(d));
        }
        return a;
    }

    JsonObject conditions() {
        JsonObject o = new JsonObject();
        JsonArray ps = new JsonArray();
        for (Product p : products) {
            JsonObject j = new JsonObject();
            j.addProperty("id", p.id);
            j.addProperty("prodctName", p.prodctName);
            ps.add(j);
        }
        o.add("products", ps);
        o.add("stockStatus", stockStatus);
        o.add("warningType", warningType);
        o.add("mapType", mapType);
        return o;
    }

    /** The counters of the map's tabs, the list tabs and the DMS chips, over the devices given. */
    JsonObject counts(List<Device> list) {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (Device d : list) {
            add(c, "total", true);
            add(c, "onLineNum", d.status.equals("1"));
            add(c, "offLineNum", d.kind.equals("chain"));
            add(c, "custLineNum", d.kind.equals("cust"));
            add(c, "otherNum", d.kind.equals("other"));
            add(c, "warningNum", d.offscale.equals("1"));
            add(c, "hallTypeNumber", d.hallType.equals("1"));
            add(c, "onHallTypeNumber", d.hallType.equals("1") && d.status.equals("1"));
            add(c, "offHallTypeNumber", d.hallType.equals("1") && d.status.equals("0"));
            add(c, "activateNum", d.erpStatus.equals("activate"));
            add(c, "unActivate", d.erpStatus.equals("unActivate"));
            add(c, "offWay", d.kind.equals("chain") && d.lieType.equals("1"));
            add(c, "offStock", d.kind.equals("chain") && d.lieType.equals("2"));
            add(c, "offNew", d.kind.equals("chain") && d.lieType.equals("3"));
            add(c, "offTurned", d.kind.equals("chain") && d.lineType.equals("3"));
            add(c, "offOther", d.kind.equals("chain") && d.lineType.equals("5"));
            String[] warn = {"", "warningAbnorma", "warningInventory", "warningEquipment", "linkWarning", "trafficWarning", "otherWarning"};
            String[] days = {"", "twelveTimeWarningNum", "oneWarningNum", "fiveWarningNum", "tenWarningNum"};
            String[] other = {"", "rentWarningNum", "saleWarningNum", "donationWarningNum", "otherWarningNum", "otherAbroadNum"};
            for (int i = 1; i < warn.length; i++) add(c, warn[i], d.offscale.equals("1") && d.errType.equals("" + i));
            for (int i = 1; i < days.length; i++) add(c, days[i], d.kind.equals("cust") && d.lineType.equals("" + i));
            for (int i = 1; i < other.length; i++) add(c, other[i], d.kind.equals("other") && d.erpType.equals("" + i));
        }
        JsonObject o = new JsonObject();
        for (String k : c.keySet()) {
            o.addProperty(k, c.get(k));
        }
        // the DMS chips and tabs
        String[][] dms = {{"otherNumber", "otherNum"}, {"chainNumber", "offLineNum"}, {"errorNumber", "warningNum"},
                {"hallTypeOnNumber", "onHallTypeNumber"}, {"hallTypeOffNumber", "offHallTypeNumber"}};
        for (String[] k : dms) {
            o.addProperty(k[0], String.valueOf(c.getOrDefault(k[1], 0)));
        }
        String[][] states = {{"onActivateNumber", "1"}, {"onUnActivateNum", "2"}, {"onNoInUseNum", "3"}, {"onExpiredNumber", "4"},
                {"otherSaleNumber", "9"}, {"otherJZNumber", "10"}, {"otherZLNumber", "11"}, {"chainWayNumber", "14"},
                {"chainHGNumber", "15"}, {"chainBLNumber", "16"}, {"chainCXNumber", "17"}, {"errorWZSaleNumber", "20"},
                {"errorLLSaleNumber", "21"}, {"errorLXSaleNumber", "22"}, {"otherCLNumber", "23"}, {"otherGZNumber", "24"}};
        for (String[] k : states) {
            int n = 0;
            for (Device d : list) {
                n += dmsStates(d).contains(k[1]) ? 1 : 0;
            }
            o.addProperty(k[0], String.valueOf(n));
        }
        int special = 0;
        for (Device d : list) {
            special += dmsStates(d).contains("12") ? 1 : 0;
        }
        o.addProperty("otherTSNumber", special);
        return o;
    }

    private static void add(Map<String, Integer> c, String key, boolean yes) {
        c.put(key, c.getOrDefault(key, 0) + (yes ? 1 : 0));
    }

    JsonArray perProduct(List<Device> list) {
        JsonArray a = new JsonArray();
        for (Product p : products) {
            int n = 0;
            for (Device d : list) {
                n += d.productId.equals(p.id) ? 1 : 0;
            }
            if (n > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("count", n);
                o.addProperty("proName", p.prodctName);
                o.addProperty("robotType", p.robotType);
                a.add(o);
            }
        }
        return a;
    }

    /** The off-line and warning list: devices grouped by organisation (0), responsible person (1) or product (2). */
    List<JsonObject> groups(List<Device> list, String by, String kw) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Device d : list) {
            String key = by.equals("1") ? d.person : by.equals("2") ? d.productId : d.orgId;
            JsonObject g = groups.get(key);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("orgId", by.equals("0") || by.isEmpty() ? d.orgId : "");
                g.addProperty("orgName", orgName(d.orgId));
                g.addProperty("person", by.equals("1") ? d.person : "");
                g.addProperty("userName", userName(d.person));
                g.addProperty("proName", product(d).prodctName);
                g.addProperty("count", 0);
                groups.put(key, g);
            }
            g.addProperty("count", g.get("count").getAsInt() + 1);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if (kw.isEmpty() || g.get("orgName").getAsString().contains(kw) || g.get("userName").getAsString().contains(kw)) {
                out.add(g);
            }
        }
        return out;
    }

    JsonObject warnCount(List<Device> list) {
        Set<String> products = new HashSet<>(), orgs = new HashSet<>();
        for (Device d : list) {
            products.add(d.productId);
            orgs.add(d.orgId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("proNumber", products.size());
        o.addProperty("orgNumber", orgs.size());
        return o;
    }

    /** The DMS organisation list: organisations (or responsible people) with their device counts. */
    List<JsonObject> owners(List<Device> list, boolean byOrg, String kw) {
        Map<String, JsonObject> owners = new LinkedHashMap<>();
        for (Device d : list) {
            String id = byOrg ? d.orgId : d.person;
            String name = byOrg ? orgName(d.orgId) : userName(d.person);
            if (!kw.isEmpty() && !name.contains(kw)) {
                continue;
            }
            JsonObject o = owners.computeIfAbsent(id, k -> {
                JsonObject j = new JsonObject();
                j.addProperty("orgId", byOrg ? id : "");
                j.addProperty("userId", byOrg ? "" : id);
                j.addProperty("name", name);
                j.addProperty("total", 0);
                return j;
            });
            o.addProperty("total", o.get("total").getAsInt() + 1);
        }
        return new ArrayList<>(owners.values());
    }

    JsonObject ownerCount(List<Device> list) {
        JsonObject o = new JsonObject();
        o.addProperty("orgCount", owners(list, true, "").size());
        o.addProperty("empCount", owners(list, false, "").size());
        return o;
    }

    // ---------------------------------------------------------------- staff

    private Staff staff(String id) {
        for (Staff s : staff) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The exception shown on the staff map: out of the work area, late, early, on leave, absent. */
    private String exception(Staff s) {
        return s.warn.equals("1") ? "外勤异常" : s.late.equals("1") ? "迟到" : s.early.equals("1") ? "早退"
                : s.leave.equals("1") ? "请假" : s.absenteeism.equals("1") ? "未打卡" : "";
    }

    /** The staff lists' states: 1 all, 2 on line, 3 off line, 4 out of the work area, 5 late or early, 6 absent, 7 on leave. */
    private boolean inState(Staff s, String state) {
        switch (state) {
            case "2": return s.online.equals("1");
            case "3": return s.online.equals("0");
            case "4": return s.warn.equals("1");
            case "5": return s.late.equals("1") || s.early.equals("1");
            case "6": return s.absenteeism.equals("1");
            case "7": return s.leave.equals("1");
            default: return true;
        }
    }

    private JsonObject person(Staff s) {
        Data.Member m = data.member(s.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("user_id", s.id);
        o.addProperty("userName", m == null ? "" : m.userName);
        o.addProperty("orgName", m == null ? "" : orgName(m.orgId));
        o.addProperty("phone", m == null ? "" : m.phone);
        return o;
    }

    /** A person where the last point of the day's track puts them (no position before the first). */
    private JsonObject position(Staff s) {
        JsonObject o = person(s);
        Point last = s.track.isEmpty() ? null : s.track.get(s.track.size() - 1);
        o.addProperty("latitude", last == null ? "" : last.latitude);
        o.addProperty("longitude", last == null ? "" : last.longitude);
        o.addProperty("address", last == null ? "" : last.address);
        o.addProperty("maxTime", last == null ? "" : last.time);
        o.addProperty("exception", exception(s));
        return o;
    }

    JsonArray kanban(JsonObject q) {
        JsonArray a = new JsonArray();
        for (Staff s : staff) {
            if (inState(s, str(q, "onLine")) && (str(q, "exception").isEmpty() || str(q, "exception").equals(exception(s)))) {
                a.add(position(s));
            }
        }
        return a;
    }

    JsonObject staffCount() {
        Map<String, Integer> c = new LinkedHashMap<>();
        for (Staff s : staff) {
            add(c, "total", true);
            add(c, "onLineNum", inState(s, "2"));
            add(c, "offLineNum", inState(s, "3"));
            add(c, "warningNumAll", inState(s, "4") || inState(s, "5"));
            add(c, "warningNum", inState(s, "4"));
            add(c, "absenteeism", inState(s, "6"));
            add(c, "late", inState(s, "5"));
            add(c, "leave", inState(s, "7"));
        }
        return StubServer.GSON.toJsonTree(c).getAsJsonObject();
    }

    JsonArray staffByName(String name) {
        JsonArray a = new JsonArray();
        for (Staff s : staff) {
            JsonObject p = position(s);
            if (p.get("userName").getAsString().contains(name)) {
                a.add(p);
            }
        }
        return a;
    }

    List<JsonObject> staffList(String state, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (Staff s : staff) {
            JsonObject p = person(s);
            if (inState(s, state) && p.get("userName").getAsString().contains(name)) {
                p.addProperty("online", s.online);
                p.addProperty("warn", s.warn);
                p.addProperty("late", s.late);
                p.addProperty("early", s.early);
                p.addProperty("leave", s.leave);
                p.addProperty("absenteeism", s.absenteeism);
                out.add(p);
            }
        }
        return out;
    }

    /** The recorded positions of a person, newest first. */
    List<JsonObject> history(String id) {
        Staff s = staff(id);
        List<JsonObject> out = new ArrayList<>();
        for (int i = s == null ? -1 : s.track.size() - 1; i >= 0; i--) {
            Point p = s.track.get(i);
            JsonObject o = person(s);
            o.addProperty("time", p.time);
            o.addProperty("latitude", p.latitude);
            o.addProperty("longitude", p.longitude);
            o.addProperty("address", p.address);
            out.add(o);
        }
        return out;
    }

    JsonObject trajectory(String id) throws StubServer.Refusal {
        Staff s = staff(id);
        if (s == null) {
            throw new StubServer.Refusal(404, "人员不存在");
        }
        JsonObject o = person(s);
        o.add("points", StubServer.GSON.toJsonTree(s.track));
        return o;
    }

    // ---------------------------------------------------------------- CRM

    List<JsonObject> customers(String kind, String city, String q) {
        List<JsonObject> out = new ArrayList<>();
        for (Customer c : customers) {
            if (c.kind.equals(kind) && (city.isEmpty() || c.city.startsWith(city) || city.startsWith(c.city))
                    && (q.isEmpty() || c.name.contains(q) || c.address.contains(q))) {
                Data.Member owner = data.member(c.owner);
                JsonObject o = new JsonObject();
                o.addProperty("name", c.name);
                o.addProperty("address", c.address);
                o.addProperty("latitude", c.latitude);
                o.addProperty("longitude", c.longitude);
                o.addProperty("needs", c.needs);
                o.addProperty("ownerStaffName", owner == null ? "" : owner.userName);
                o.addProperty("ownerStaffMobile", owner == null ? "" : owner.phone);
                out.add(o);
            }
        }
        return out;
    }
}
