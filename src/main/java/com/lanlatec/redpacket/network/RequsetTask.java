/*
 * Runs one form POST off the main thread. doInBackground encodes the Request's params, resolves
 * the url, sends the headers and body, and reads the whole reply as UTF-8. onPostExecute then
 * sends a null result to onFail and any text to onSuccess. A non-200 status and an IOException
 * both come out as null, so the callback cannot tell them apart.
 */
package com.lanlatec.redpacket.network;

import android.os.AsyncTask;
import android.util.Log;

import com.solsavan.engine.LogicEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a Request's fields as a form to the url and hands the reply's body to the callback. A url
 * without a host (the red-packet tool's server address is empty) is taken relative to the app's
 * server.
 */
public class RequsetTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final Request request;
    private final Callback callback;

    public RequsetTask(String url, Request request, Callback callback) {
        this.url = url;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            Map<String, String> params = request.getRequestParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // A null value is sent as an empty string, so {a=null} gives "a=". Pairs
                    // follow the map's iteration order.
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            // Resolving against the base keeps the base's scheme and host for a path like "/x". A
            // url with its own scheme ignores the base.
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(LogicEngine.getMxmUrl()), url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Each limit is 15 seconds. A timeout is an IOException, so it ends in onFail.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Set before the custom headers, so a Content-Type from getRequestHeaders overwrites
            // it.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any other code, including other 2xx codes, gives onFail. An empty 200 body gives
            // onSuccess("").
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e("RequsetTask", url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        // Runs on the main thread, after doInBackground returns.
        if (data == null) {
            callback.onFail();
        } else {
            callback.onSuccess(data);
        }
    }
}
