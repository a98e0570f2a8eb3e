/*
 * Basic user details (id, login name, user name, email, icon, ploneNume and organization), all
 * stored as strings. They are set once through the constructor and kept in private fields, with no
 * setters to change them.
 */
package com.talrodor.mportal.entity;

/**
 * @function：用户基本信息
 */
public class UserResult {

    private String userId;
    private String loginName;
    private String userName;
    private String email;
    private String icon;
    private String ploneNume;
    private String organization;

    public UserResult(String userId, String loginName, String userName,
                      String email, String icon, String ploneNume, String organization) {
        this.userId = userId;
        this.loginName = loginName;
        this.userName = userName;
        this.email = email;
        this.icon = icon;
        this.ploneNume = ploneNume;
        this.organization = organization;
    }
}
