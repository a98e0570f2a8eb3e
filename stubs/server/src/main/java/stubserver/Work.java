/*
 * Stand-in for the app's backend (stubs/server): the workspace, seeded from data-work.json beside
 * data.json. Each role of the company has its apps (in modules), its default common apps and its
 * banners; a user works in one role at a time (the default role at login, another after
 * uc/user/v6/setUserRole), saves the common apps of each role, and unsubscribes apps. The apps'
 * icons, packages (zip: a light app with config.xml, or pages), APKs and pages are served from the seed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The apps of a user's role, the common apps, the banners, the role switch, and the apps' files. */
class Work {
    private static final String FILES = "api/v4/workspace/file/";

    /** An app; its kind: url (a page of the seed, or a key's screen), packName (native), or files (a package). */
    static class App {
        String appId;
        String appCode;
        String appName;
        String appType;
        String type;
        String color;
        String url;
        String page;
        String packName;
        String gotoCode;
        String remark;
        /** "Y": the company stopped the app. */
        String stopUsed;
        List<String> categories = new ArrayList<>();
        Map<String, String> files;
    }

    /** A public package: a library ("N") or a light app ("Y") that every role has. */
    static class Pack {
        String id;
        String appCode;
        String name;
        String canOpen;
        Map<String, String> files;
    }

    static class Module {
        String moduleId;
        String moduleName;
        List<String> apps = new ArrayList<>();
    }

    /** What a role has: its apps and the common apps that it starts with. */
    static class Role {
        List<String> apps = new ArrayList<>();
        List<String> common = new ArrayList<>();
    }

    /** A banner: its picture's colour, "URL" with the page of an app (its key), or an app's key; for all roles or some. */
    static class Banner {
        String type;
        String code;
        String color;
        List<String> roles;
    }

    static class Seed {
        List<App> apps = new ArrayList<>();
        List<Pack> packs = new ArrayList<>();
        List<Module> modules = new ArrayList<>();
        Map<String, Role> roles = new HashMap<>();
        List<Banner> banners = new ArrayList<>();
    }

    static void register(final StubServer server) throws IOException {
        final Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(server.dataDir, "data-work.json")), StandardCharsets.UTF_8)) {
            seed = StubServer.GSON.fromJson(reader, Seed.class);
        }
        final Map<String, App> apps = new LinkedHashMap<>();
        for (App app : seed.apps) {
            apps.put(app.appId, app);
        }
        // session token → role; user/role → saved common apps; user → unsubscribed apps
        final Map<String, String> sessionRoles = new ConcurrentHashMap<>();
        final Map<String, List<String>> saved = new ConcurrentHashMap<>();
        final Map<String, Set<String>> unsubscribed = new ConcurrentHashMap<>();

        final Work work = new Work(server, seed, apps, sessionRoles, unsubscribed);

        // {appKey, roleId}: the modules with the apps of the role (the user's, when the role is not one of theirs)
        server.endpoint("api/v4/workspace/list", (request, user) -> {
            String roleId = StubServer.str(request, "roleId");
            if (roleId == null || !user.roles.contains(roleId)) {
                roleId = work.role(user);
            }
            List<String> has = work.appsOf(user, roleId);
            JsonArray modules = new JsonArray();
            for (Module m : seed.modules) {
                JsonArray list = new JsonArray();
                for (String appId : m.apps) {
                    if (has.contains(appId)) {
                        list.add(work.app(apps.get(appId)));
                    }
                }
                if (list.size() > 0) {
                    JsonObject module = new JsonObject();
                    module.addProperty("moduleId", m.moduleId);
                    module.addProperty("moduleName", m.moduleName);
                    module.add("spaceApplications", list);
                    modules.add(module);
                }
            }
            JsonObject result = new JsonObject();
            result.add("publicPackList", work.packs());
            result.add("workSpaceList", modules);
            return result;
        });

        // the common apps of the user's role: as saved, else the role's own; apps the user no longer has drop out
        server.endpoint("api/v4/workspace/preference_list", (request, user) -> {
            String roleId = work.role(user);
            List<String> has = work.appsOf(user, roleId);
            List<String> common = saved.get(user.id + "/" + roleId);
            JsonArray list = new JsonArray();
            for (String appId : common != null ? common : seed.roles.get(roleId).common) {
                if (has.contains(appId)) {
                    list.add(work.app(apps.get(appId)));
                }
            }
            JsonObject module = new JsonObject();
            module.add("appList", list);
            JsonArray modules = new JsonArray();
            modules.add(module);
            JsonObject result = new JsonObject();
            result.add("publicPackList", work.packs());
            result.add("workSpaceList", modules);
            return result;
        });

        // {appkey, functionList [{id, type}]}: the common apps of the user's role, in order
        server.endpoint("api/v4/workspace/save_preference_list", (request, user) -> {
            String roleId = work.role(user);
            List<String> has = work.appsOf(user, roleId);
            List<String> common = new ArrayList<>();
            JsonElement functions = request.get("functionList");
            for (JsonElement e : functions == null || !functions.isJsonArray() ? new JsonArray() : functions.getAsJsonArray()) {
                String appId = StubServer.str(e.getAsJsonObject(), "id");
                if (!has.contains(appId)) {
                    throw new StubServer.Refusal(400, "没有该应用: " + appId);
                }
                if (!common.contains(appId)) {
                    common.add(appId);
                }
            }
            if (common.isEmpty()) {
                throw new StubServer.Refusal(400, "至少保留一个常用应用");
            }
            saved.put(user.id + "/" + roleId, common);
            return null;
        });

        // {applicationId, appKey}: the user drops an app (a system app stays)
        server.endpoint("api/v4/app_store/cancel_subscription", (request, user) -> {
            App app = apps.get(StubServer.str(request, "applicationId"));
            if (app == null || !work.appsOf(user, work.role(user)).contains(app.appId)) {
                throw new StubServer.Refusal(400, "没有该应用");
            }
            if ("SYSTEM_BUILT".equals(app.appType)) {
                throw new StubServer.Refusal(400, "系统应用不能取消订阅");
            }
            unsubscribed.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet()).add(app.appId);
            return null;
        });

        // {appkey}: the banners of the user's role
        server.endpoint("api/v4/propaganda/get_propaganda_list", (request, user) -> {
            String roleId = work.role(user);
            JsonArray list = new JsonArray();
            for (int i = 0; i < seed.banners.size(); i++) {
                Banner b = seed.banners.get(i);
                if (b.roles == null || b.roles.contains(roleId)) {
                    JsonObject banner = new JsonObject();
                    banner.addProperty("type", b.type);
                    banner.addProperty("code", "URL".equals(b.type) ? work.address("/" + FILES + "page/" + b.code + ".html") : b.code);
                    banner.addProperty("image", FILES + "banner/" + i + ".png");
                    list.add(banner);
                }
            }
            return list;
        });

        // {userId, roleId}: the user works in another of their roles until they log in again
        server.endpoint("uc/user/v6/setUserRole", (request, user) -> {
            String roleId = StubServer.str(request, "roleId");
            if (!user.roles.contains(roleId) || !seed.roles.containsKey(roleId)) {
                throw new StubServer.Refusal(400, "用户没有该角色");
            }
            sessionRoles.put(work.token(user), roleId);
            return null;
        });

        // icon/APPID.png, banner/N.png, package/KEY.zip, apk/KEY.apk, page/KEY.html
        server.raw(FILES, exchange -> work.file(exchange, exchange.getRequestURI().getPath().replaceAll("^/+", "").substring(FILES.length())));
    }

    private final StubServer server;
    private final Seed seed;
    private final Map<String, App> apps;
    private final Map<String, String> sessionRoles;
    private final Map<String, Set<String>> unsubscribed;

    private Work(StubServer server, Seed seed, Map<String, App> apps, Map<String, String> sessionRoles,
                 Map<String, Set<String>> unsubscribed) {
        this.server = server;
        this.seed = seed;
        this.apps = apps;
        this.sessionRoles = sessionRoles;
        this.unsubscribed = unsubscribed;
    }

    /** The user's session token (one session a user). */
    private String token(Data.Member user) {
        for (Map.Entry<String, Data.Member> e : server.data.sessions.entrySet()) {
            if (e.getValue() == user) {
                return e.getKey();
            }
        }
        return "";
    }

    /** The role the user works in: the one switched to in this session, else their default role. */
    private String role(Data.Member user) throws StubServer.Refusal {
        String roleId = sessionRoles.get(token(user));
        if (roleId != null) {
            return roleId;
        }
        for (Data.Role r : server.data.roles(user)) {
            if ("Y".equals(r.isDefault) && seed.roles.containsKey(r.roleId)) {
                return r.roleId;
            }
        }
        for (String r : user.roles) {
            if (seed.roles.containsKey(r)) {
                return r;
            }
        }
        throw new StubServer.Refusal(400, "用户没有角色");
    }

    /** The apps of the role, less those the user unsubscribed. */
    private List<String> appsOf(Data.Member user, String roleId) {
        List<String> list = new ArrayList<>(seed.roles.get(roleId).apps);
        Set<String> dropped = unsubscribed.get(user.id);
        if (dropped != null) {
            list.removeAll(dropped);
        }
        return list;
    }

    /** A path of this server as a full address. */
    private String address(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** An app as the app reads it, in the workspace and in the common apps. */
    private JsonObject app(App a) {
        JsonObject app = new JsonObject();
        app.addProperty("id", a.appId);
        app.addProperty("appId", a.appId);
        app.addProperty("appCode", a.appCode);
        app.addProperty("appName", a.appName);
        app.addProperty("appType", a.appType);
        app.addProperty("type", a.type);
        app.addProperty("icon", FILES + "icon/" + a.appId + ".png");
        app.addProperty("url", a.page != null ? address("/" + FILES + "page/" + a.appCode + ".html") : a.url);
        app.addProperty("packName", a.packName);
        app.addProperty("gotoCode", a.gotoCode);
        app.addProperty("remark", a.remark);
        app.addProperty("stopUsed", "Y".equals(a.stopUsed) ? "Y" : "N");
        app.addProperty("allowPushMsg", "Y");
        app.addProperty("alowDisturb", "N");
        if (a.files != null) {
            // the app joins a package's path to the server's address less its "/", an APK's to the whole address
            app.addProperty("download", a.packName != null ? FILES + "apk/" + a.appCode + ".apk" : "/" + FILES + "package/" + a.appCode + ".zip");
            app.addProperty("versionSize", String.valueOf(zip(a.files).length));
            app.addProperty("unzip", "Y");
        }
        JsonArray categories = new JsonArray();
        for (String c : a.categories) {
            JsonObject category = new JsonObject();
            category.addProperty("categoryId", c);
            categories.add(category);
        }
        app.add("netCategoryIdList", categories);
        return app;
    }

    private JsonArray packs() {
        JsonArray list = new JsonArray();
        for (Pack p : seed.packs) {
            JsonObject pack = new JsonObject();
            pack.addProperty("id", p.id);
            pack.addProperty("appCode", p.appCode);
            pack.addProperty("name", p.name);
            pack.addProperty("canOpen", p.canOpen);
            pack.addProperty("download", "/" + FILES + "package/" + p.appCode + ".zip");
            list.add(pack);
        }
        return list;
    }

    private void file(HttpExchange exchange, String file) throws IOException {
        byte[] bytes = null;
        for (App a : seed.apps) {
            if (file.equals("icon/" + a.appId + ".png")) {
                bytes = png(a.color);
            } else if (a.files != null && (file.equals("package/" + a.appCode + ".zip") || file.equals("apk/" + a.appCode + ".apk"))) {
                bytes = zip(a.files);
            } else if (a.page != null && file.equals("page/" + a.appCode + ".html")) {
                bytes = a.page.getBytes(StandardCharsets.UTF_8);
            }
        }
        for (Pack p : seed.packs) {
            if (file.equals("package/" + p.appCode + ".zip")) {
                bytes = zip(p.files);
            }
        }
        for (int i = 0; i < seed.banners.size(); i++) {
            if (file.equals("banner/" + i + ".png")) {
                bytes = png(seed.banners.get(i).color);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", file.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /** A square of the colour (the drawing of the expression packs). */
    static byte[] png(String color) throws IOException {
        Expression.Pack square = new Expression.Pack();
        square.color = color;
        return Expression.png(square, 0);
    }

    static byte[] zip(Map<String, String> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
