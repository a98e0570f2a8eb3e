/*
 * Holds one saved login: account name, password, a time value and a logged-in flag. The fields are
 * package-private, so LoginDbManager reads them directly.
 */
package com.selvono.xsimple.login.db;

/**
 * 保存的登录账号: 账号、密码、最后登录时间、是否处于登录状态(启动时据此自动登录)
 */
public class Account {
    String account;
    String pwd;
    long time;
    boolean logined;

    public Account(String account, String pwd, long time, boolean logined) {
        this.account = account;
        this.pwd = pwd;
        this.time = time;
        this.logined = logined;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
