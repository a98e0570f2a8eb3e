/*
 * Carries a single app key that can be set but not read back, since the class has no getter.
 */
package com.solsavan.entity;

public class MxmInitConfingEntity {
    private String appKey;

    public void setAppkey(String appkey) {
        this.appKey = appkey;
    }
}
