/*
 * Stand-in for the app's backend (stubs/server): start-up, login and the session.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

/** Endpoints of start-up, login (which hands out the session token), init config and log out. */
class Session {

    static void register(final StubServer server) {
        final Data data = server.data;

        // the splash asks before login whether "forgot password" shows
        server.open("api/v4/init_config", (request, user) -> {
            checkAppKey(data, request);
            return data.initConfig;
        });

        server.open("uc/userAPI/v6/api/login", (request, none) -> {
            checkAppKey(data, request);
            Data.Member user = checkPassword(data, request);
            String token = StubServer.newToken();
            // one session per user: an older one is put off line
            for (Map.Entry<String, Data.Member> e : new ArrayList<>(data.sessions.entrySet())) {
                if (e.getValue() == user) {
                    data.sessions.remove(e.getKey());
                    JsonObject kick = new JsonObject();
                    kick.addProperty("type", "kickout");
                    kick.addProperty("token", e.getKey());
                    server.push.toUser(user.id, kick.toString());
                }
            }
            data.sessions.put(token, user);
            JsonObject member = data.card(user, user);
            member.addProperty("userToken", token);
            member.addProperty("userSystem", "xsimple");
            member.addProperty("jwt", token);
            member.add("roles", StubServer.GSON.toJsonTree(data.roles(user)));
            return member;
        });

        server.endpoint("api/v4/init", (request, user) -> data.settings);
        server.endpoint("api/v4/emp/app_setting", (request, user) -> data.settings);

        // the portal's single sign-on: its ticket for the light apps
        server.open("sso/api/login", (request, none) -> {
            Data.Member user = checkPassword(data, request);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("corTicket", "ST-" + StubServer.newToken());
            ticket.addProperty("userId", data.members.indexOf(user) + 1);
            return ticket;
        });

        server.endpoint("uc/userAPI/v6/api/logout", (request, user) -> {
            data.sessions.values().removeIf(u -> u == user);
            return null;
        });
    }

    private static void checkAppKey(Data data, JsonObject request) throws StubServer.Refusal {
        String appKey = StubServer.str(request, "appKey");
        if (appKey != null && !appKey.equals(data.appKey)) {
            throw new StubServer.Refusal(1003, "应用不存在");
        }
    }

    private static Data.Member checkPassword(Data data, JsonObject request) throws StubServer.Refusal {
        Data.Member user = data.memberByLogin(String.valueOf(StubServer.str(request, "loginName")));
        if (user == null) {
            throw new StubServer.Refusal(1002, "用户不存在");
        }
        if (!user.password.equals(StubServer.str(request, "password"))) {
            throw new StubServer.Refusal(1001, "用户名或密码错误");
        }
        return user;
    }
}
