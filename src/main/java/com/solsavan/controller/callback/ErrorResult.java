package com.solsavan.controller.callback;

/**
 * 错误结果. Codes: 1 empty answer, 2 HTTP failure, 3 exception, 4096 answered (sync call),
 * 4097 refused by the server; a login refusal keeps the server's own code.
 */
public class ErrorResult {

    private final int code;
    private final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorResult error(int code) {
        return new ErrorResult(code, code == 1 ? "服务器无数据返回" : "网络请求失败");
    }

    public static ErrorResult error(int code, String message) {
        return new ErrorResult(code, message);
    }

    public static ErrorResult error(Throwable t) {
        return new ErrorResult(3, t == null || t.getMessage() == null ? "网络连接失败" : t.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + code + ", " + message + "}";
    }
}
