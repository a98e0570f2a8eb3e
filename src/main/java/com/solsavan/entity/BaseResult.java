package com.solsavan.entity;

/**
 * The envelope of the server's answers: res 1 ok / 0 failed, code (200 ok), msg, data.
 */
public class BaseResult<T> {
    private int res;
    private int code;
    private String msg;
    private T data;

    public int getRes() {
        return res;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
