/*
 * Carries a route's answer to its caller as an immutable code, message and data string; the router
 * sends -1 with the error text, and a picker can send a JSON list as data.
 */
package com.cor.router;

/** Answer of a route: code 0 is success. */
public interface RouterCallback {

    void callback(Result result);

    class Result {
        private final int code;
        private final String msg;
        private final String data;

        public Result(int code, String msg, String data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Result{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
        }
    }
}
