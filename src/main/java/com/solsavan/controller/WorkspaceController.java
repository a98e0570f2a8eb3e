/*
 * Sends requests that arrive as JSON strings through the app's HTTP services and hands the results
 * back as strings. requestForH5 parses the description and picks a GET, form POST or body POST
 * call. It enqueues that call with a callback that reports to a workspaceHandler. Whenever
 * EncryptCenter reports a non-empty type, request bodies are encrypted and replies decrypted with
 * it, so both directions follow that global setting at the moment of use. Failures reach the
 * handler as a small JSON error object. Blocking download and upload helpers, and a header builder
 * fed by LogicEngine, sit alongside.
 */
package com.solsavan.controller;

import android.text.TextUtils;

import com.solsavan.R;
import com.solsavan.database.table.Member;
import com.solsavan.engine.EngineParameter;
import com.solsavan.engine.LogicEngine;
import com.solsavan.httpApi.Api;
import com.solsavan.httpApi.encrypt.EncryptCenter;

import cor.com.module.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkspaceController extends BusinessController {

    protected WorkspaceController(BusinessController Controller) {
        super(Controller);
    }

    /**
     * Each call enqueued by requestForH5 gets its own instance. A null or non-2xx response and any
     * transport failure all go to failToHtml. A successful body goes to successToHtml, decrypted
     * when a type is set.
     */
    private Callback<String> getCallback(final workspaceHandler handler) {

        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response == null) {
                    handler.failToHtml(getFailResult(mCt.getString(R.string.business_request_failure)).toString());
                    LogUtil.e("h5 异步网络请求 》》》 error response is null");
                    return;
                }
                if (!response.isSuccessful()) {
                    handler.failToHtml(getFailResult(mCt.getString(R.string.business_result_failure)).toString());
                    LogUtil.e("h5 异步网络请求 》》》 error success is fales");
                    return;
                }
                String result = response.body();
                // The type is read again when the reply arrives, so a change between enqueue and
                // reply alters how the body is treated.
                boolean encrypted = !TextUtils.isEmpty(EncryptCenter.getType());
                String mRes = encrypted ? EncryptCenter.decrypt(result, EncryptCenter.getType()) : result;
                handler.successToHtml(mRes);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                handler.failToHtml(getFailResult(mCt.getString(R.string.business_request_failure)).toString());
            }
        };
    }


    /**
     * Produces {"status":"error","msg":msg}. A JSONException is swallowed, so the object is
     * returned as far as it got.
     */
    private JSONObject getFailResult(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "error");
            obj.put("msg", msg);
        } catch (JSONException e) {
        }
        return obj;
    }

    /**
     * Copies each top-level key into a string map. optString turns numbers or nested objects into
     * their text, so {"X-Id":5} becomes X-Id -> "5". A null input gives an empty map.
     */
    private Map<String, String> getHeaders(JSONObject headers) {
        Map<String, String> mHeaders = new HashMap<>();
        if (headers != null) {
            try {
                Iterator iterator = headers.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = headers.optString(key);
                    mHeaders.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mHeaders;
    }

    /**
     * Flattens the "data" object the same way for form and query use. For example,
     * {"page":2,"q":"a"} becomes page -> "2" and q -> "a".
     */
    private Map<String, String> getParam(JSONObject param) {
        Map<String, String> mParams = new HashMap<>();
        if (param != null) {
            try {
                Iterator iterator = param.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = param.optString(key);
                    mParams.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mParams;
    }

    /**
     * A null argument is sent as an empty string, encrypted too when a type is set. The content
     * type stays JSON UTF-8 even for encrypted text.
     */
    private RequestBody getBody(String param) {
        String mParams = (param == null) ? "" : param;
        boolean encrypted = !TextUtils.isEmpty(EncryptCenter.getType());
        String mPostParam = encrypted ? EncryptCenter.encrtpy(mParams, EncryptCenter.getType()) : mParams;
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), mPostParam);
    }

    private boolean isMxmRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.indexOf(LogicEngine.getMxmUrl()) > 0;
    }

    private boolean isMchlRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.indexOf(LogicEngine.getMchlUrl()) > 0;
    }

    /**
     * A false return means nothing was sent and the handler will not be called. A true return
     * means one call was enqueued and the handler hears back later on Retrofit's callback.
     */
    public boolean requestForH5(String param, final workspaceHandler handler) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // optString yields "" for a missing key, so the emptiness check below also rejects a
        // missing url or method.
        String url = json.optString("url");
        JSONObject head = json.optJSONObject("headers");
        String method = json.optString("method");
        JSONObject postParam = json.optJSONObject("data");
        Map<String, String> headers = getHeaders(head);
        boolean isForm = json.optBoolean("isForm", false);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            return false;
        }
        // The method is matched without regard to case, so "get" and "Post" work. Anything else,
        // such as PUT, returns false.
        if ("GET".equalsIgnoreCase(method)) {
            Call<String> call = Api.h5CustomApiService().doFormGet(url, headers, getParam(postParam));
            call.enqueue(getCallback(handler));

        } else if ("POST".equalsIgnoreCase(method)) {
            // Form fields are used only when no encryption type is set. With encryption, form data
            // goes out as an encrypted JSON body like a non-form POST.
            if (isForm) {
                boolean plain = TextUtils.isEmpty(EncryptCenter.getType());
                if (plain) {
                    Call<String> call = Api.h5CustomApiService().doFormPost(url, headers, getParam(postParam));
                    call.enqueue(getCallback(handler));
                } else {
                    Call<String> call = Api.h5CustomApiService().doBodyPost(url, headers, getBody(postParam != null ? postParam.toString() : null));
                    call.enqueue(getCallback(handler));
                }
            } else {
                Call<String> call = Api.h5CustomApiService().doBodyPost(url, headers, getBody(postParam != null ? postParam.toString() : null));
                call.enqueue(getCallback(handler));
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fills the given map in place, or a new one when it is null, and returns it. With no engine
     * instance the map comes back unchanged. Empty source values are written as "".
     */
    private Map<String, String> addHeaders(Map<String, String> hh) {
        Map<String, String> headers;
        if (hh == null) {
            headers = new HashMap<>();
        } else {
            headers = hh;
        }

        LogicEngine engine = LogicEngine.getInstance();
        if (null == engine) {
            return headers;
        }

        EngineParameter mParams = engine.getEngineParameter();
        if (mParams != null) {
            String userAgent = mParams.userAgent;
            headers.put("User-Agent", !TextUtils.isEmpty(userAgent) ? userAgent : "");
            headers.put("X-xSimple-appKey", !TextUtils.isEmpty(mParams.appKey) ? mParams.appKey : "");
        }

        headers.put("X-xSimple-EM", EncryptCenter.getType());

        // The login and token headers are added only when a member is logged in. Otherwise they
        // are left out entirely.
        Member member = engine.getUser();
        if (member != null) {
            headers.put("X-xSimple-LoginName", !TextUtils.isEmpty(member.getId().toString()) ? member.getId().toString() : "");
            headers.put("X-xSimple-AuthToken", !TextUtils.isEmpty(member.getUserToken()) ? member.getUserToken() : "");
            headers.put("X-xSimple-SysCode", !TextUtils.isEmpty(member.getUserSystem()) ? member.getUserSystem() : "");
            headers.put("X-xSimple-SysUserID", !TextUtils.isEmpty(member.getUserId()) ? member.getUserId() : "");
        }
        return headers;
    }

    /**
     * On failure the string is the JSON built by getFailResult. On success it is the reply text
     * after any decryption.
     */
    public interface workspaceHandler {
        void successToHtml(String success);
        void failToHtml(String error);
    }

    /**
     * Runs synchronously, so it must stay off Android's main thread. It returns null for an empty
     * url and for a reply without a body, which Retrofit gives on non-2xx status. The caller owns
     * the returned body and must close it.
     */
    public ResponseBody downloads(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Call<ResponseBody> call = Api.customApiService().downloadFile(url);
        ResponseBody body = call.execute().body();
        if (body == null) {
            return null;
        }
        return body;
    }

    /**
     * Blocks like downloads, and IOException propagates. A null or empty url is passed on as "".
     * The result is the reply text, or null on a non-2xx status.
     */
    public String uploadFile(String url, Map<String, String> headers, RequestBody body) throws IOException {
        if (TextUtils.isEmpty(url)) {
            Call<String> call = Api.customApiService().uploadFile("", headers, body);
            return call.execute().body();
        } else {
            Call<String> call = Api.customApiService().uploadFile(url, headers, body);
            return call.execute().body();
        }
    }

}
