/*
 * Turns the raw map of an authorisation call into fields. The constructor copies resultStatus,
 * result and memo, then splits result on "&", cuts each pair at its first "=", and keeps the pairs
 * in a local map from which three keys are picked. A null map or a missing key leaves the field
 * null.
 */
package com.lanlatec.redpacket.ailipay;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of Alipay's authV2: resultStatus and memo, and from its result string
 * (key=value pairs joined by "&") result_code ("200" authorised), auth_code and alipay_open_id.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /** removeBrackets: values come quoted ("...") and lose their quotes. */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        Map<String, String> fields = new HashMap<>();
        if (result != null) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no "=" or with an empty key (such as "=x") are skipped. The value
                // runs from the first "=", so "a=b=c" keeps "b=c" under "a".
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    // The length check keeps a lone quote as it is. For example, "\"abc\"" becomes
                    // "abc" and "\"\"" becomes empty.
                    if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    // If a key repeats, the later pair replaces the earlier one.
                    fields.put(pair.substring(0, eq), value);
                }
            }
        }
        resultCode = fields.get("result_code");
        authCode = fields.get("auth_code");
        alipayOpenId = fields.get("alipay_open_id");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
