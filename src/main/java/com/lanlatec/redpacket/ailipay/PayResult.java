/*
 * Copies resultStatus, result and memo out of the raw map of a payment call as plain strings,
 * without parsing result. A null map or a missing key leaves that field null.
 */
package com.lanlatec.redpacket.ailipay;

import java.util.Map;

/**
 * The answer of Alipay's payV2: resultStatus ("9000" paid, "8000" in progress, "6001" cancelled, ...),
 * result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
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
}
