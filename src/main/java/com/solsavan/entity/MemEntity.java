/*
 * Carries a chat target's id, name and type, plus an optional picture, login name, email,
 * ploneNume and organization. There are getters and no setters, so only the constructors set
 * values. The constructors chain: the two-argument one passes type 0 to the three-argument one,
 * and the eight-argument one calls that and then fills in the rest.
 */
package com.solsavan.entity;

import java.io.Serializable;

/**
 * A person or a group as a chat target or a pick: type 0 person, other values group kinds, -1 an
 * organisation.
 */
public class MemEntity implements Serializable {
    private String userId;
    private String userName;
    private int type;
    private String imgUrl;
    private String loginName;
    private String email;
    private String ploneNume;
    private String organization;

    public MemEntity(String userId, String userName) {
        // Defaults type to 0; imgUrl and the other optional fields stay null.
        this(userId, userName, 0);
    }

    public MemEntity(String userId, String userName, int type) {
        this.userId = userId;
        this.userName = userName;
        this.type = type;
    }

    public MemEntity(String userId, String userName, int type, String imgUrl, String loginName,
                     String email, String ploneNume, String organization) {
        // Reuses the three-argument constructor so that id, name and type are set in one place;
        // the shorter constructors leave the five fields below null, so their getters may return
        // null.
        this(userId, userName, type);
        this.imgUrl = imgUrl;
        this.loginName = loginName;
        this.email = email;
        this.ploneNume = ploneNume;
        this.organization = organization;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getEmail() {
        return email;
    }

    public String getPloneNume() {
        return ploneNume;
    }

    public String getOrganization() {
        return organization;
    }
}
