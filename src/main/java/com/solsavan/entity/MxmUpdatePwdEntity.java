/*
 * Once constructed it has no getters or setters. The constructor takes the old password first,
 * then the new one, and stores the mobile argument as loginName.
 */
package com.solsavan.entity;

public class MxmUpdatePwdEntity {
    private String newPwd;
    private String oldPwd;
    private String loginName;

    public MxmUpdatePwdEntity(String oldPwd, String newPwd, String mobile) {
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        loginName = mobile;
    }
}
