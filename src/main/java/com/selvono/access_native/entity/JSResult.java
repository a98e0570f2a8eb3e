/*
 * Its three fields are set only by the constructor; nothing in the class changes them afterwards.
 */
package com.selvono.access_native.entity;

/**
 * 回调给页面的结果：{status, errorMsg, data}
 */
public class JSResult {

    private boolean status;
    private String errorMsg;
    private Object data;

    public JSResult(boolean status, String errorMsg, Object data) {
        this.status = status;
        this.errorMsg = errorMsg;
        this.data = data;
    }
}
