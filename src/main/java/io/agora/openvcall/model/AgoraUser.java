/*
 * A plain holder for a participant's two strings, filled through either constructor or the
 * setters; nothing is checked, so either may be null.
 */
package io.agora.openvcall.model;

/**
 * A user of a call: IM id and display name.
 */
public class AgoraUser {
    private String uid;
    private String uname;

    public AgoraUser() {
    }

    public AgoraUser(String uid, String uname) {
        this.uid = uid;
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
