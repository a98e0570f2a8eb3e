// Stand-in for the Alipay authorisation service (com.alipay.sdk, a sign-in service, not rebuilt): no account can be
// authorised here, so every request answers not authorised (resultStatus 4000, never 9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Answers the request as not authorised. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "授权服务不可用");
        return result;
    }
}
