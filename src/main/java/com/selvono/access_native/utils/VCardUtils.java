/*
 * Turns an image file into a JPEG, Base64-encodes it on a background thread, and posts it to a
 * business-card scan service through a Retrofit client. The result goes back to the caller's
 * AccessCallBack. The encoding runs in AsyncTask.doInBackground, and the request is built in
 * onPostExecute from the encoded string. The four-argument upVCard also reports an "isUpload" flag
 * and hands the parsed reply to upload. getKey maps numeric field codes to label strings.
 */
package com.selvono.access_native.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.selvono.access_native.control.AccessInstance;
import com.solsavan.ConfigUtil;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmBorcanScan;

import cor.com.module.CoracleSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-call state, so one shared instance from getInstance serves every caller.
 */
public class VCardUtils {
    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private VCardUtils(){
    }

    /**
     * Creates the shared instance on the first call that finds it null, inside a lock on the
     * class; later calls return the stored object.
     */
    public static VCardUtils getInstance() {
        if (instance == null) {
            synchronized (VCardUtils.class) {
                instance = new VCardUtils();
            }
        }
        return instance;
    }

    /**
     * Null until the first getInstance call assigns it.
     */
    private static VCardUtils instance;

    /** The scan service's address is a setting (ConfigUtil): it takes the place of the named host. */
    private static String scanUrl(String url) {
        return url.replaceFirst("^https?://[^/]+", ConfigUtil.getScanHost());
    }

    /**
     * 60 × 1000 = 60000 milliseconds, that is 60 seconds.
     */
    private final static int TIME_OUT = 60 * 1000;   //超时时间
    private final static String CHARSET = "utf-8"; //设置编码

    /**
     * On an HTTP 2xx reply the callback receives the raw response body. A non-2xx reply or a
     * transport failure gives an error message instead. Callbacks are skipped when callBack is
     * null.
     */
    public void upVCard(final Context context, final String fPath, final AccessInstance.AccessCallBack callBack) {

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // BitmapUtil does the decoding from fPath with the 480 and 800 arguments; the
                // compress call below needs a non-null bitmap.
                Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(fPath, 480, 800);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality runs from 0 to 100; 100 asks for the least lossy output.
                int options = 100;
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    baos.flush();
                    // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                    // still returns the written bytes.
                    baos.close();
                } catch (IOException e) {
                }
                byte[] bytes = baos.toByteArray();
                // URL_SAFE swaps '+' and '/' for '-' and '_'. Since NO_WRAP is not set, the
                // Android encoder also inserts line breaks in long output.
                return Base64.encodeToString(bytes, Base64.URL_SAFE);
            }

            @Override
            protected void onPostExecute(String s) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-xSimple-Version", "2.1");
                headers.put("X-xSimple-AppKey", "YOUR_APP_KEY");
                headers.put("X-xSimple-Token", "YOUR_TOKEN");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("image", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //传递上传的图片的base64字符串
                final MxmBorcanScan mxmBorcanScan = new MxmBorcanScan();
                // The Base64 string travels to the service inside this MxmBorcanScan body.
                mxmBorcanScan.setImage(s);
                // enqueue sends the request asynchronously. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread by default.
                LogicEngine.getInstance().getNoLoginMxmClient(CoracleSdk.getSelvonoSdk().getContext())
                        .bcardScan(scanUrl("http://scan-a.example:9712/jsse/api/vcard"), headers, mxmBorcanScan).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (callBack != null) {
                            // isSuccessful is true only for HTTP status codes 200 to 299.
                            if (response.isSuccessful()) {
                                callBack.success(response.body());
                            } else {
                                callBack.error("解析失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (callBack != null) {
                            callBack.error("解析失败");
                        }
                    }
                });
            }
        }.execute(fPath);
    }

    /**
     * Same encoding and request as the three-argument version, but a 2xx reply yields
     * {"isUpload":true} for the callback. The reply body, parsed as JSON, is then handed to upload
     * together with uploadUrl and fPath.
     */
    public void upVCard(final String uploadUrl,final Context context, final String fPath, final AccessInstance.AccessCallBack callBack) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(fPath, 480, 800);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                }
                byte[] bytes = baos.toByteArray();
                return Base64.encodeToString(bytes, Base64.URL_SAFE);
            }

            @Override
            protected void onPostExecute(String s) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-xSimple-Version", "2.1");
                headers.put("X-xSimple-AppKey", "YOUR_APP_KEY");
                headers.put("X-xSimple-Token", "YOUR_TOKEN");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("image", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //传递上传的图片的base64字符串
                final MxmBorcanScan mxmBorcanScan = new MxmBorcanScan();
                mxmBorcanScan.setImage(s);
                LogicEngine.getInstance().getNoLoginMxmClient(CoracleSdk.getSelvonoSdk().getContext())
                        .bcardScan(scanUrl("http://scan-b.example:9712/jsse/api/vcard"), headers, mxmBorcanScan).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (callBack != null) {
                            if (response.isSuccessful()) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("isUpload",true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Stays null when the body is not valid JSON; upload then receives
                                // null.
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(response.body());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The success callback fires before upload is called, so the
                                // caller hears of the scan result whatever upload later does.
                                callBack.success(jsonObject.toString());
                                upload(context,uploadUrl,fPath, object,callBack);
                            } else {
                                callBack.error("解析失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (callBack != null) {
                            callBack.error("解析失败");
                        }
                    }
                });
            }
        }.execute(fPath);
    }


    // Does nothing at present.
    private void upload(Context context, String uploadUrl, String fPath, JSONObject object, AccessInstance.AccessCallBack callBack) {
    }

    /**
     * Parses s as an int and returns the label for codes 0 to 16, for example "7" gives "email"
     * and "15" gives "dept". Any other number returns the empty string, and a non-numeric s makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String getKey(String s) {
        String result = "";
        switch (Integer.parseInt(s)) {
            case 0:
                result = "name";
                break;
            case 1:
                result = "姓";
                break;
            case 2:
                result = "名";
                break;
            case 3:
                result = "tel";
                break;
            case 4:
                result = "家庭电话";
                break;
            case 5:
                result = "fax";
                break;
            case 6:
                result = "mobile";
                break;
            case 7:
                result = "email";
                break;
            case 8:
                result = "site";
                break;
            case 9:
                result = "duty";
                break;
            case 10:
                result = "company";
                break;
            case 11:
                result = "address";
                break;
            case 12:
                result = "邮政编码";
                break;
            case 13:
                result = "备注";
                break;
            case 14:
                result = "即时消息";
                break;
            case 15:
                result = "dept";
                break;
            case 16:
                result = "昵称";
                break;
        }
        return result;
    }
}
