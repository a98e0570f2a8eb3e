/*
 * Public ticket and user-ID String fields, reachable directly or through accessors that pass
 * values through unchanged; here the user ID is a String, unlike the int in MxmSsoLoginResult.
 */
package com.solsavan.entity;

public class PlcLoginData {
    public String cor_ticket;
    public String useId;

    public String getCor_ticket() {
        return cor_ticket;
    }

    public void setCor_ticket(String cor_ticket) {
        this.cor_ticket = cor_ticket;
    }

    public String getUseId() {
        return useId;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }
}
