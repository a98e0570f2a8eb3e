/*
 * Stand-in for the app's backend (stubs/server): the address book and the organisation tree.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Endpoints of the organisation tree, the member search, the address book's sync and frequent contacts. */
class Contacts {

    static void register(final StubServer server) {
        final Data data = server.data;

        // one level of the tree: orgId "0" (or none: the app's root level has the id "") is the top
        server.endpoint("api/v4/center/addressBook/list", (request, user) -> {
            String orgId = StubServer.str(request, "orgId");
            if (orgId == null || orgId.isEmpty()) {
                orgId = "0";
            }
            JsonArray orgs = new JsonArray();
            List<Data.Member> emps = new ArrayList<>();
            synchronized (data) {
                for (Data.Org org : data.orgs) {
                    if (org.parentId.equals(orgId)) {
                        orgs.add(StubServer.GSON.toJsonTree(org));
                    }
                }
                for (Data.Member m : data.members) {
                    if (m.orgId.equals(orgId)) {
                        emps.add(m);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("orgList", orgs);
            result.add("empList", cards(data, page(emps, request), user));
            result.addProperty("empSize", emps.size());
            return result;
        });

        StubServer.Endpoint search = (request, user) -> {
            String key = StubServer.str(request, "loginNameOrRealName");
            List<Data.Member> found = new ArrayList<>();
            synchronized (data) {
                for (Data.Member m : data.members) {
                    if (key == null || m.loginName.contains(key) || m.userName.contains(key) || m.pinyinName.contains(key)) {
                        found.add(m);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", cards(data, page(found, request), user));
            return result;
        };
        server.endpoint("api/v4/center/addressBook/searchEmp", search);
        server.endpoint("api/v4/center/addressBook/searchOrgEmp", search);

        // the address book's sync: members changed since lastUpdateTime
        server.endpoint("api/v4/address_book/list_size", (request, user) ->
                changedSince(data, StubServer.num(request, "lastUpdateTime", 0)).size());

        server.endpoint("api/v4/address_book/list", (request, user) -> {
            long since = StubServer.num(request, "lastUpdateTime", 0);
            List<Data.Member> changed = changedSince(data, since);
            long last = since;
            for (Data.Member m : changed) {
                last = Math.max(last, m.updateTime);
            }
            JsonObject result = new JsonObject();
            result.add("deleteList", new JsonArray());
            result.add("updateList", cards(data, page(changed, request), user));
            result.addProperty("lastUpdateTime", last);
            return result;
        });

        server.endpoint("api/v4/address_book/emp_details", (request, user) -> {
            Data.Member m = data.member(String.valueOf(StubServer.str(request, "empId")));
            if (m == null) {
                throw new StubServer.Refusal(1002, "用户不存在");
            }
            return data.card(m, user);
        });

        // pictures changed since lastUpdateTime, for the app's image signatures
        server.endpoint("api/v4/address_book/find_update_head_emp", (request, user) -> {
            long since = StubServer.num(request, "lastUpdateTime", 0);
            JsonArray ids = new JsonArray();
            synchronized (data) {
                for (Data.Member m : data.members) {
                    if (m.headTime > since) {
                        ids.add(m.id);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("lastTime", System.currentTimeMillis());
            result.add("updateList", ids);
            result.add("groupList", new JsonArray());
            return result;
        });

        server.endpoint("api/v4/contact/query_final_contact_list", (request, user) -> {
            List<Data.Member> list = new ArrayList<>();
            synchronized (data) {
                for (String id : user.frequent) {
                    Data.Member m = data.member(id);
                    if (m != null) {
                        list.add(m);
                    }
                }
            }
            return cards(data, page(list, request), user);
        });

        server.endpoint("api/v4/contact/set_final_contact", (request, user) -> {
            String empId = StubServer.str(request, "empId");
            if (data.member(String.valueOf(empId)) == null) {
                throw new StubServer.Refusal(1002, "用户不存在");
            }
            synchronized (data) {
                if ("Y".equals(StubServer.str(request, "status"))) {
                    user.frequent.add(empId);
                } else {
                    user.frequent.remove(empId);
                }
            }
            return null;
        });
    }

    private static List<Data.Member> changedSince(Data data, long since) {
        List<Data.Member> list = new ArrayList<>();
        synchronized (data) {
            for (Data.Member m : data.members) {
                if (m.updateTime > since) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The request's page (page from 1, limit rows). */
    private static List<Data.Member> page(List<Data.Member> list, JsonObject request) {
        int limit = (int) StubServer.num(request, "limit", list.size());
        int page = (int) StubServer.num(request, "page", 1);
        int from = Math.min(list.size(), Math.max(0, (page - 1) * limit));
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    private static JsonArray cards(Data data, List<Data.Member> members, Data.Member viewer) {
        JsonArray array = new JsonArray();
        for (Data.Member m : members) {
            array.add(data.card(m, viewer));
        }
        return array;
    }
}
