/*
 * Stand-in for the app's backend (stubs/server): its state, in memory, seeded from data.json.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The company: its organisation tree, members (with passwords), roles, settings, and the sessions. */
class Data {

    static class Org {
        String id;
        String name;
        String parentId;
    }

    static class Role {
        String roleId;
        String roleName;
        String isDefault;
        String dataScope;
        String code;
        String orgIds;
    }

    static class Member {
        String id;
        String loginName;
        String password;
        String userName;
        String pinyinName;
        String phone;
        String telephone;
        String email;
        String orgId;
        String positionName;
        String leaderName;
        String hidePhone;
        List<String> roles = new ArrayList<>();
        Set<String> frequent = new LinkedHashSet<>();
        /** The card's extra fields ({name, value, fieldType, isEdit}), set by the "me" area. */
        com.google.gson.JsonArray netMemberExtendField;
        /** When the card last changed, and the picture (ms). */
        long updateTime;
        long headTime;
    }

    String appKey;
    String company;
    JsonObject initConfig;
    JsonObject settings;
    List<Org> orgs = new ArrayList<>();
    List<Role> roles = new ArrayList<>();
    List<Member> members = new ArrayList<>();
    /** Session token → user. */
    final transient Map<String, Member> sessions = new ConcurrentHashMap<>();

    static Data load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Data data = StubServer.GSON.fromJson(reader, Data.class);
            long now = System.currentTimeMillis();
            for (Member m : data.members) {
                m.updateTime = now;
                m.headTime = now;
            }
            return data;
        }
    }

    synchronized Member memberByLogin(String loginName) {
        for (Member m : members) {
            if (m.loginName.equals(loginName)) {
                return m;
            }
        }
        return null;
    }

    synchronized Member member(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    synchronized Org org(String id) {
        for (Org o : orgs) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Names from the top of the tree down to the organisation, joined by "/". */
    synchronized String orgPath(String orgId) {
        Org org = org(orgId);
        if (org == null) {
            return "";
        }
        String parent = orgPath(org.parentId);
        return parent.isEmpty() ? org.name : parent + "/" + org.name;
    }

    /** A member's card as the app reads it (a Member of its address book); for the user seeing it. */
    synchronized JsonObject card(Member m, Member viewer) {
        JsonObject card = new JsonObject();
        card.addProperty("id", m.id);
        card.addProperty("userId", m.id);
        card.addProperty("loginName", m.loginName);
        card.addProperty("userName", m.userName);
        card.addProperty("pinyinName", m.pinyinName);
        card.addProperty("phone", m.phone);
        card.addProperty("telephone", m.telephone);
        card.addProperty("email", m.email);
        card.addProperty("imageAddress", "api/v4/attachment/head/" + m.id + ".jpg");
        Org org = org(m.orgId);
        card.addProperty("orgName", org == null ? "" : org.name);
        card.addProperty("orgPath", orgPath(m.orgId));
        card.addProperty("positionName", m.positionName);
        card.addProperty("positionPath", orgPath(m.orgId) + "/" + m.positionName);
        card.addProperty("leaderName", m.leaderName);
        card.addProperty("companyName", company);
        card.addProperty("type", "0");
        card.addProperty("hidePhone", m.hidePhone == null ? "false" : m.hidePhone);
        card.add("netMemberExtendField", m.netMemberExtendField);
        if (viewer != null) {
            card.addProperty("collectionFlag", viewer.frequent.contains(m.id) ? "Y" : "N");
        }
        return card;
    }

    synchronized List<Role> roles(Member m) {
        List<Role> list = new ArrayList<>();
        for (Role r : roles) {
            if (m.roles.contains(r.roleId)) {
                list.add(r);
            }
        }
        return list;
    }
}
