/*
 * Holds three values set once by the constructor; the class itself never changes them.
 */
package com.talrodor.mportal.entity;

/**
 * 回调给页面的结果：{status, errorMsg, data}
 */
public class JSResult<T> {
    private boolean status;
    private String errorMsg;
    private T data;

    public JSResult(boolean status, String errorMsg, T data) {
        this.status = status;
        this.errorMsg = errorMsg;
        this.data = data;
    }
}
