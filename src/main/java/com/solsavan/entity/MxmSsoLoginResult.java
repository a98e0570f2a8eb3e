/*
 * Holds a ticket string and an int user ID, which start as null and 0; the accessors copy values
 * straight through.
 */
package com.solsavan.entity;

public class MxmSsoLoginResult {
    private String corTicket;
    private int userId;

    public String getCorTicket() {
        return corTicket;
    }

    public void setCorTicket(String corTicket) {
        this.corTicket = corTicket;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
