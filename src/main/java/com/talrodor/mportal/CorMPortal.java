/*
 * Exposes native features to pages running in an embedded browser view: each public method takes
 * the string arguments a page passes (usually a JSON object first, then a numeric callback id),
 * does its work, and answers through callbackToJs from CorPluginBase. Most success replies wrap
 * data as {status, errorMsg, data} with code 0, and failures send code 1 with no data. File
 * transfers are handed to the NetFileTransferControl singleton as task objects that supply a
 * FileSubPackage, a progress listener and the network call, which goes through LogicEngine's
 * controllers. Chat, contact, sharing and work features are reached by invoking CorRouter with
 * CorUri strings and reading the Result code in a callback. The notification id and manager and
 * the input popup are instance state shared between a call and its later callbacks.
 */
package com.talrodor.mportal;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;

import com.amap.api.maps.model.LatLng;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.entity.InitialUsersEntity;
import com.selvono.access.entity.SelectUserResultEntity;
import com.selvono.access.entity.UserResult;
import com.selvono.corweengine.engine.DataHelper;
import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.corweengine.engine.EBrowserView;
import com.selvono.corweengine.engine.universalex.CorPluginBase;
import com.selvono.xsimple.MenuDialog;
import com.talrodor.mportal.entity.DownLoadResult;
import com.talrodor.mportal.entity.FileResult;
import com.talrodor.mportal.entity.JSResult;
import com.talrodor.mportal.entity.UpLoadResult;
import com.talrodor.mportal.widget.SignPopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solsavan.ConfigUtil;
import com.solsavan.controller.FileTransController;
import com.solsavan.controller.WorkspaceController;
import com.solsavan.database.table.Member;
import com.solsavan.engine.EngineParameter;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileSubPackage;
import com.solsavan.entity.GetTodoListResult;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.TodoEntity;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;
import com.solsavan.networkutil.process.NetFileTransferControl;
import com.solsavan.networkutil.process.SingDownNetWorkTask;
import com.solsavan.networkutil.process.SingUploadNetWorkTask;
import com.solsavan.service.OrderListManager;
import com.solsavan.service.TimingLocService;

import cor.com.module.CoracleSdk;
import cor.com.module.util.Base64Utils;
import cor.com.module.util.FilePathUtils;
import cor.com.module.util.LogUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.util.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xsimple.amap.android_path_record.GoToMap;
import xsimple.amap.android_placesearch.InputTipsActivity;

/**
 * Plugin bound to one browser view; mContext and mBrwView come from the base constructor, and
 * mContext is cast to Activity or EBrowserActivity by the status bar, input and popup methods.
 */
public class CorMPortal extends CorPluginBase {

    /**
     * The SDK is initialised with the application context after the base class has stored the
     * context, so every method below can rely on CoracleSdk being ready.
     */
    public CorMPortal(Context eContext, EBrowserView eBrwView) {
        super(eContext, eBrwView);
        CoracleSdk.init(mContext.getApplicationContext());
    }

    /**
     * Never returns null: any parse failure, including a null string, is caught and an empty
     * JSONObject is returned, so callers read missing keys as defaults instead of failing.
     */
    private JSONObject getJSONObject(String string) {
        JSONObject tempObject = null;
        try {
            tempObject = new JSONObject(string);
        } catch (Exception e) {
            e.printStackTrace();
            tempObject = new JSONObject();
        }
        return tempObject;
    }

    @Override
    protected boolean clean() {
        return false;
    }

    /**
     * Returns "" when the engine or its parameters are not yet available, so a page can test for
     * an empty key instead of handling an error.
     */
    public String getAppKey(String[] params) {
        LogicEngine logicEngine = LogicEngine.getInstance();
        if (logicEngine == null) return "";
        EngineParameter engineParameter = logicEngine.getEngineParameter();
        if (engineParameter == null) return "";
        return engineParameter.appKey;
    }

    public String getHtmlRootDir(String[] params) {
        return FilePathUtils.getDefaultUnzipFile();
    }

    /**
     * The page's "params" are read from the current URL as a whole; no parsing is done here.
     */
    public String getPageParams(String[] params) {
        return mBrwView.getCurrentUrl();
    }

    /**
     * Serialises the logged-in Member with Gson, reparses it as a JSONObject and adds session,
     * theme and layout fields. Returns "" when there is no engine or user, or when adding any
     * field throws JSONException. The title background image is built in its own try block, so a
     * drawable that cannot be rendered only leaves "bg_bytes" out and does not cancel the rest of
     * the reply.
     */
    public String getLoginInfo(String[] params) {
        LogicEngine engine = LogicEngine.getInstance();
        if (engine == null) return "";
        Member user = engine.getUser();
        if (user == null) return "";
        JSONObject jsonObject = getJSONObject(DataHelper.gson.toJson(user));
        try {
            jsonObject.put("jwt", user.getJwt());
            jsonObject.put("host", ConfigUtil.getProtalHost());
            // Theme colours are sent as "#RRGGBB" strings through getColorString, so the alpha
            // channel of the skin colour is not included.
            jsonObject.put("bgColor", getColorString(SkinManager.getInstance().getColor(R.color.theme_backround_colors)));
            jsonObject.put("iconColor", getColorString(SkinManager.getInstance().getColor(R.color.theme_text_colors)));
            // Defaults to true when the "isTitle" preference was never saved.
            jsonObject.put("isWhiteTitle", SharedPrefsHelper.get("isTitle", true));
            jsonObject.put("statusBarHeight", getStatusBarHeight(mContext));
            jsonObject.put("corTicket", engine.getCorTicket());
            jsonObject.put("userInfo", engine.getUserInfo());

            try {
                Drawable mActionBarBackgroundDrawable = SkinManager.getInstance().getDrawable(R.drawable.skin_title_background);
                // Opaque drawables use RGB_565, which needs two bytes per pixel instead of four;
                // anything with transparency keeps ARGB_8888 so the alpha survives the Base64
                // encoding.
                Bitmap.Config config =
                        mActionBarBackgroundDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565;
                Bitmap bitmap = Bitmap.createBitmap(mActionBarBackgroundDrawable.getIntrinsicWidth(),
                        mActionBarBackgroundDrawable.getIntrinsicHeight(), config);
                // Render the title background drawable into the bitmap
                Canvas canvas = new Canvas(bitmap);
                // Bounds must match the bitmap size before draw, otherwise the drawable paints at
                // its previous bounds, which may be empty.
                mActionBarBackgroundDrawable.setBounds(0, 0, mActionBarBackgroundDrawable.getIntrinsicWidth(),
                        mActionBarBackgroundDrawable.getIntrinsicHeight());
                mActionBarBackgroundDrawable.draw(canvas);
                jsonObject.put("bg_bytes", Base64Utils.bitmapToBase64(bitmap));
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Reads the platform's own "status_bar_height" dimension by name from the "android" package
     * and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Same rendering as in getLoginInfo: the drawable is drawn at its intrinsic size onto a new
     * bitmap, using RGB_565 only when it reports itself opaque.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // Render the drawable into the bitmap
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Drops alpha and formats the three channels as uppercase hex; for example 0xFF3366CC gives
     * red 0x33, green 0x66, blue 0xCC and returns "#3366CC".
     */
    private String getColorString(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int[] rgb = {r, g, b};
        return "#" + bytesToHexString(rgb);
    }

    /**
     * Each int is masked to its low byte and written as exactly two uppercase hex digits; a value
     * of 5 becomes "05" and 255 becomes "FF", so three channels always give six characters.
     */
    private String bytesToHexString(int[] src) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            hv = hv.toUpperCase();
            if (hv.length() == 1) {
                hv = "0" + hv;
            }
            stringBuffer.append(hv);
        }
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * Wraps getLoginInfo for pages that want the login data as a callback. When getLoginInfo
     * returns "" the JSONObject constructor throws, and code 1 is sent unless the callback id is
     * -1. Nothing happens when no arguments are given.
     */
    public void getKNDLoginInfo(String[] params) {
        if (params.length > 0) {
            int callBackId = Integer.valueOf(params[0]);
            try {
                JSONObject loginInfo = new JSONObject(getLoginInfo(params));
                callbackToJs(callBackId, false, 0, loginInfo);
            } catch (JSONException e) {
                if (callBackId != -1) {
                    callbackToJs(callBackId, false, 1);
                }
            }
        }
    }


    /**
     * A callback id of -1 stops the call before any request, because the result could not be
     * delivered anyway.
     */
    public void getBusinessInfo(String[] optionParam) {
        if (optionParam.length < 1) {
            return;
        }
        final int callBack = Integer.valueOf(optionParam[0]);
        if (callBack == -1) {
            return;
        }
        // Start time 0 with type "unread" asks for unread to-do items from the earliest time.
        final long startDate = 0;
        String showType = "unread";

        // Replies with the ids of the returned to-do items as strings inside a JSResult; a null
        // response, a non-success status or an empty body all send code 1.
        LogicEngine.getInstance().getSystemController().getTodoList(startDate + "", showType, new Callback<GetTodoListResult>() {
            public void onResponse(Call<GetTodoListResult> call, Response<GetTodoListResult> response) {
                if (response == null) {
                    callbackToJs(callBack, false, 1);
                    return;
                }
                if (!response.isSuccessful()) {
                    callbackToJs(callBack, false, 1);
                    return;
                }
                GetTodoListResult jsBody = response.body();
                if (jsBody == null) {
                    callbackToJs(callBack, false, 1);
                    return;
                }
                List<TodoEntity> dataList = jsBody.getList();
                List<String> messageIds = new ArrayList<>();
                // A missing list or null entries are skipped rather than treated as errors, so a
                // body with no items still succeeds with an empty id list.
                if (dataList != null) {
                    for (TodoEntity todoEntity : dataList) {
                        if (todoEntity == null) continue;
                        messageIds.add(todoEntity.getId() + "");
                    }
                }

                callbackToJs(callBack, false, 0,
                        DataHelper.gson.toJsonTree(new JSResult<List<String>>(true, "", messageIds)));
            }

            public void onFailure(Call<GetTodoListResult> call, Throwable t) {
                callbackToJs(callBack, false, 1);
            }
        });
    }

    //**********apk文件安装***************apk文件安装***************************apk文件安装************************apk文件安装****************apk文件安装
    //region

    //安装apk文件(包含下载，暂时没有callback)
    //参数 ：{url:""}
    //url: 含 http 时下载后安装, 否则按本地路径安装
    public void installApp(String[] params) {
        // Any URL containing "http" (including "https") is downloaded first and then installed;
        // any other value is taken as a local file path and installed at once.
        if (params.length < 1) return;
        JSONObject jsonObject = getJSONObject(params[0]);
        String url = jsonObject.optString("url", "");
        if (url.contains("http")) {
            downloadWithNotification(url);
        } else {
            String localPath = url;
            installApk(localPath);
        }
    }

    /**
     * Counter for download notifications: each download task takes the current value as its id and
     * increments it, so parallel downloads get separate notifications.
     */
    private int mNotificationId;
    /**
     * Created lazily by getNotificationBuilder and reused by the download listeners to update and
     * cancel notifications.
     */
    private NotificationManager mNotificationManager;

    /**
     * Returns silently when the file does not exist; otherwise starts the system package installer
     * with the file's content Uri from FilePathUtils and the APK MIME type.
     */
    private void installApk(String localPath) {
        File mFileName = new File(localPath);
        if (!mFileName.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FilePathUtils.getUri(mContext, mFileName), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 引用Android里面内置的安装包开启软件的MineType
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Posts an ongoing notification at 0 of 100 under the current mNotificationId right away, and
     * returns the builder so the caller can keep updating the same notification.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载...")
                .setContentText("正在下载...")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setTicker("新消息")
                .setProgress(100, 0, false)//最后一参数代表是否为不确定进度
        ;
        mNotificationManager.notify(mNotificationId, mBuilder.build());
        return mBuilder;
    }

    private void downloadWithNotification(final String downloadPath) {
        // Tasks are keyed by download URL, so a second request for a URL already being transferred
        // only shows a toast and starts nothing.
        boolean isContain = NetFileTransferControl.getFileTransferControl().isContainsTask(downloadPath);
        if (isContain) {
            Toast.makeText(mContext, "当前已经存在该任务下载!", Toast.LENGTH_SHORT).show();
            return;
        }
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingDownNetWorkTask() {
            int currentProgress = 0;
            // Field initialisers run in order: the builder posts under the current mNotificationId
            // first, then id takes that same value and the counter moves on, so later progress
            // updates replace that notification instead of adding another.
            NotificationCompat.Builder builder = getNotificationBuilder();
            int id = mNotificationId++;

            @Override
            public FileSubPackage setFileSubPackage() {
                FileSubPackage fsp = new FileSubPackage();
                fsp.setNetPath(downloadPath);
                // Files are saved under the "downFile" folder and named by the current time in
                // milliseconds plus ".apk", so repeated downloads of one URL do not overwrite each
                // other.
                fsp.setLocalPath(String.format("%s%s%d%s", FilePathUtils.getSDIntance().mkdirsSubFile("/downFile"), "/", System.currentTimeMillis(), ".apk"));//这里可以设置本地路径
                return fsp;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {
                return new SingNetFileTransferListener() {
                    @Override
                    public void onFileTransferLoading(FileSubPackage fileSubPackage) {
                        // Percentage is position times 100 over total size, using long arithmetic;
                        // for example 3,000,000 of 10,000,000 bytes gives 30.
                        long currentSize = fileSubPackage.getPos() * 100 / fileSubPackage.getEnd();
                        // The notification is refreshed only when progress is at least three
                        // points above the last shown value; from 10, a reading of 12 is ignored
                        // and 13 is shown.
                        if (currentSize - currentProgress > 2) {//刷新百分比~2% 做一次显示
                            currentProgress = new Long(currentSize).intValue();
                            builder.setProgress(100, currentProgress, false);
                            String currentTransLen = FilePathUtils.formatFileLen(fileSubPackage.getPos());
                            builder.setContentText("已接收" + currentTransLen);
                            mNotificationManager.notify(id, builder.build());
                        }
                    }

                    @Override
                    public void onFileTransferSuccess(FileSubPackage fileSubPackage) {
                        // The progress notification is removed before the installer starts,
                        // whether the download succeeds or fails.
                        mNotificationManager.cancel(id);
                        installApk(fileSubPackage.getLocalPath());
                    }

                    @Override
                    public void onFileTransferFailed(FileSubPackage fileSubPackage) {
                        mNotificationManager.cancel(id);
                        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                };
            }

            // Does the actual HTTP fetch through the engine's FileTransController; a missing
            // engine, a missing controller or an IOException all give null.
            public ResponseBody getNetResponseBody() {
                LogicEngine logicEngine = LogicEngine.getInstance();
                if (logicEngine == null) return null;
                FileTransController fileTransController = logicEngine.getFileTransController();
                if (fileTransController == null) return null;
                try {
                    return fileTransController.downloads(downloadPath);
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }
    //endregion

    //**********网络请求服务***************网络请求服务***************************网络请求服务************************网络请求服务****************网络请求服务
    //region requestProxy 网络请求
    public void requestProxy(String[] params) {
        // Needs both the request JSON and a callback id; with fewer than two arguments no request
        // is made and no callback is sent.
        if (params.length > 1) {
            exeNetworkMethods(params[0], Integer.valueOf(params[1]));
        }
    }

    /**
     * Sends the page's JSON request through WorkspaceController.requestForH5 and answers on the
     * given callback id. An empty request string returns without any callback, while a missing
     * engine, missing controller or a request that was not sent reply with code 1.
     */
    private void exeNetworkMethods(final String json, final int callback) {
        if (TextUtils.isEmpty(json)) return;
        LogicEngine logicEngine = LogicEngine.getInstance();
        if (logicEngine == null) {
            callbackToJs(callback, false, 1);
            return;
        }
        WorkspaceController workspaceController = logicEngine.getWorkspaceController();
        if (workspaceController == null) {
            callbackToJs(callback, false, 1);
            return;
        }
        boolean sent = workspaceController.requestForH5(json, new WorkspaceController.workspaceHandler() {
            @Override
            public void failToHtml(String failure) {
                callbackToJs(callback, false, 1);
            }

            @Override
            public void successToHtml(String success) {
                // An empty success body is treated as failure; a non-empty body that is not JSON
                // still succeeds, with an empty data object from getJSONObject.
                if (TextUtils.isEmpty(success)) {
                    callbackToJs(callback, false, 1);
                    return;
                }
                JSONObject result = getJSONObject(success);
                JSONObject callbackObject = getCallbackObject(true, "", result);
                callbackToJs(callback, false, 0, callbackObject);
            }
        });
        if (!sent) {
            callbackToJs(callback, false, 1);
        }
    }

    /**
     * Returns true as soon as one value turns into a JSON array or object when serialised with
     * Gson; for {"a": "x", "b": [1]} the check stops at "b". A null or empty map, or one holding
     * only scalar values, gives false.
     */
    private boolean isContainJSObj(Map<String, ?> mapData) {
        if (mapData != null) {
            Set<? extends Map.Entry<String, ?>> entrySet = mapData.entrySet();
            for (Map.Entry<String, ?> entry : entrySet) {
                Object value = entry.getValue();
                JsonElement jsonElement = new Gson().toJsonTree(value);
                if (jsonElement.isJsonArray() || jsonElement.isJsonObject()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the {status, errorMsg, data} envelope used for success replies; if a put fails an
     * empty object is returned instead.
     */
    private JSONObject getCallbackObject(boolean status, String errorMsg, JSONObject data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("data", data);
            return jsonObject;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void requestGateway(String[] params) {
    }

    //endregion

    //**********文件下载***************文件下载***************************文件下载************************文件下载****************文件下载
    //region download

    /**
     * 文件下载
     *
     * @param params
     */
    //endregion
    public void download(String[] params) {
        // Requires a JSON argument; the callback id is optional and defaults to -1. An empty "url"
        // replies with code 1 before anything is started.
        if (params.length < 1) return;
        JSONObject jsonObject = getJSONObject(params[0]);
        final String url = jsonObject.optString("url", "");
        String headers = jsonObject.optString("headers");
        final String fileName = jsonObject.optString("filename");
        final int finalCallback;
        if (params.length > 1) {
            finalCallback = Integer.valueOf(params[1]);
        } else {
            finalCallback = -1;
        }
        if (TextUtils.isEmpty(url)) {
            callbackToJs(finalCallback, false, 1);
            return;
        }
        String downloadDir = String.valueOf(FilePathUtils.getSDIntance().mkdirsSubFile("/downFile"));
        // The target path is the download folder, a "/" and the page's "filename" value, so the
        // name decides both the file name and, through "../" parts, the folder.
        final String localPath = String.format("%s%s%s", downloadDir, "/", fileName);
        // The canonical file path must start with the folder path plus a separator. For a filename
        // of "../a.txt" it resolves outside the folder and fails; an empty filename resolves to
        // the folder itself, which also fails, and both reply with code 1.
        if (!isInsideDirectory(new File(downloadDir), new File(localPath))) {
            callbackToJs(finalCallback, false, 1);
            return;
        }
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingDownNetWorkTask() {
            @Override
            public FileSubPackage setFileSubPackage() {
                FileSubPackage fileSubPackage = new FileSubPackage();
                fileSubPackage.setNetPath(url);
                fileSubPackage.setLocalPath(localPath);
                return fileSubPackage;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {

                return new SingNetFileTransferListener() {
                    // Kept in a one-element array so the time of the last progress report can be
                    // updated from inside the listener method.
                    long[] callTime = {0};

                    @Override
                    public void onFileTransferLoading(FileSubPackage fileSubPackage) {
                        // Progress is reported at most once every 500 ms, so a fast transfer does
                        // not flood the page with callbacks.
                        if (System.currentTimeMillis() - callTime[0] < 500) return;
                        callTime[0] = System.currentTimeMillis();
                        long currentSize = fileSubPackage.getPos() * 100L / fileSubPackage.getEnd();
                        int percent = new Long(currentSize).intValue();
                        // Progress reports carry state 2 with the percentage, total size and local
                        // path; completion sends state 0 with 100 percent, and failure sends code
                        // 1.
                        DownLoadResult downLoadResult = new DownLoadResult(2, percent, fileSubPackage.getEnd(), fileSubPackage.getLocalPath());
                        callbackToJs(finalCallback, true, 0,
                                DataHelper.gson.toJsonTree(new JSResult<DownLoadResult>(true, "", downLoadResult)));

                    }

                    @Override
                    public void onFileTransferSuccess(FileSubPackage fileSubPackage) {
                        LogUtil.d("html 下载完成 》》》 " + fileSubPackage.toString());
                        DownLoadResult downLoadResult = new DownLoadResult(0, 100, fileSubPackage.getEnd(), fileSubPackage.getLocalPath());
                        callbackToJs(finalCallback, false, 0,
                                DataHelper.gson.toJsonTree(new JSResult<DownLoadResult>(true, "", downLoadResult)));
                    }

                    @Override
                    public void onFileTransferFailed(FileSubPackage fileSubPackage) {
                        LogUtil.e("html 下载失败 》》》 " + fileSubPackage.toString());
                        callbackToJs(finalCallback, false, 1);
                    }
                };
            }

            // The fetch goes through the WorkspaceController, not the FileTransController used for
            // APK downloads; any missing piece or IOException gives null.
            public ResponseBody getNetResponseBody() {
                LogicEngine logicEngine = LogicEngine.getInstance();
                if (logicEngine == null) return null;
                WorkspaceController workspaceController = logicEngine.getWorkspaceController();
                if (workspaceController == null) return null;
                try {
                    return workspaceController.downloads(url);
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }
    //region uploadFile

    public void upload(String[] params) {
        // Reads url, headers, data and contentName (default "file") from the JSON argument; data
        // and data.file must both be objects or code 1 is sent. The file path is resolved through
        // getFileRealPath, and headers and data.body are flattened to string maps before the
        // transfer is started.
        if (params.length < 1) return;
        final int finalCallback;
        String url = "";
        JSONObject headers = null;
        JSONObject data = null;
        String contentName = "";
        if (params.length > 1) {
            finalCallback = Integer.valueOf(params[1]);
        } else {
            finalCallback = -1;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        url = jsonObject.optString("url");
        headers = jsonObject.optJSONObject("headers");//headers里的固定参数
        data = jsonObject.optJSONObject("data");
        contentName = jsonObject.optString("contentName", "file");
        if (data == null) {
            callbackToJs(finalCallback, false, 1);
            return;
        }
        JSONObject fileInfo = data.optJSONObject("file");
        JSONObject body = data.optJSONObject("body");
        if (fileInfo == null) {
            callbackToJs(finalCallback, false, 1);
            return;
        }
        String filePath = fileInfo.optString("fPath");
        String realFilePath = getFileRealPath(filePath);
        String name = fileInfo.optString("fName");
        String type = fileInfo.optString("fType");
        upload(url, realFilePath, name, contentName, createMapFromJson(headers), createMapFromJson(body), new SingNetFileTransferListener() {
            long callTime = 0;

            @Override
            public void onFileTransferLoading(FileSubPackage fileSubPackage) {
                if (System.currentTimeMillis() - callTime < 500) return;
                callTime = System.currentTimeMillis();
                // Same percentage as the download listeners, throttled to one report per 500 ms
                // through the callTime field of this listener instance.
                long currentSize = fileSubPackage.getPos() * 100 / fileSubPackage.getEnd();
                callbackToJs(finalCallback, true, 0,
                        DataHelper.gson.toJsonTree(new JSResult<UpLoadResult>(true, "", new UpLoadResult(2, new Long(currentSize).intValue()))));
            }

            @Override
            public void onFileTransferSuccess(FileSubPackage fileSubPackage) {
                LogUtil.d("h5 上传成功 》》》 " + fileSubPackage.toString());
                // The server's reply must be JSON: it is placed under data.file with reqCode 0 and
                // progress 100. An empty reply or non-JSON text sends code 1.
                String result = fileSubPackage.getNetResult();
                if (TextUtils.isEmpty(result)) {
                    callbackToJs(finalCallback, false, 1);
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject data = new JSONObject();
                        JSONObject file = new JSONObject(result);
                        jsonObject.put("status", true);
                        jsonObject.put("errorMsg", "");
                        data.put("reqCode", 0);
                        data.put("progress", 100);
                        data.put("file", file);
                        jsonObject.put("data", data);
                        callbackToJs(finalCallback, false, 0, jsonObject);
                    } catch (JSONException e) {
                        callbackToJs(finalCallback, false, 1);
                        return;
                    }
                }
            }

            @Override
            public void onFileTransferFailed(FileSubPackage fileSubPackage) {
                LogUtil.e("h5 上传失败 》》》 " + fileSubPackage.toString());
                callbackToJs(finalCallback, false, 1);
            }
        });
    }

    /**
     * Builds an upload task around the given file and settings and hands it to the transfer
     * control, with the caller's listener receiving all progress, success and failure events.
     */
    private void upload(String url, String localPath, String name, String contentName, Map<String, String> headerMap, Map<String, String> parameter,
                        final SingNetFileTransferListener singNetFileTransferListener) {
        NetFileTransferControl.getFileTransferControl().onSingExecute(new SingUploadNetWorkTask() {
            @Override
            public FileSubPackage setFileSubPackage() {
                FileSubPackage fileSubPackage = new FileSubPackage();
                File file = new File(localPath);
                // Start and position begin at 0 and end is the file length, so the listeners'
                // pos*100/end gives the share of the file already sent.
                fileSubPackage.setStart(0);
                fileSubPackage.setEnd(file.length());
                fileSubPackage.setPos(0);
                fileSubPackage.setLocalPath(localPath);//这里可以设置本地路径
                fileSubPackage.setName(name);
                fileSubPackage.setParameter(parameter);//这里可以设置一些参数
                fileSubPackage.setNetPath(url);//这里设置上传地址
                return fileSubPackage;
            }

            @Override
            public SingNetFileTransferListener setSingNetFileTransferListener() {
                return singNetFileTransferListener;
            }

            // Builds a multipart form from the task's package: every parameter is added as a text
            // part first, then the file is added as one octet-stream part named contentName, using
            // the package name as the file name. Returns null when there is no package or the file
            // is missing.
            @Override
            public RequestBody setRequestBody() {
                if (mFileSubPackage == null) return null;
                Map<String, String> params = mFileSubPackage.getParameter();
                File file = new File(mFileSubPackage.getLocalPath());
                if (!file.exists()) return null;
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                builder.addFormDataPart(contentName, mFileSubPackage.getName(), RequestBody
                        .create(MediaType.parse("application/octet-stream"), file));
                return builder.build();
            }

            @Override
            public String uploadFile(RequestBody requestBody) {
                if (requestBody == null) return "";
                LogicEngine logicEngine = LogicEngine.getInstance();
                if (logicEngine == null) return null;
                WorkspaceController workspaceController = logicEngine.getWorkspaceController();
                if (workspaceController == null) return null;
                try {
                    return workspaceController.uploadFile(url, headerMap, requestBody);
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    /**
     * Compares canonical paths, so "." and ".." parts and symbolic links are resolved before the
     * check; any IOException counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies every top-level key with its optString value; nested objects and arrays become their
     * JSON text and a null object gives an empty map, never null.
     */
    private Map<String, String> createMapFromJson(JSONObject file) {
        Map<String, String> fileMap = new HashMap<>();
        if (file != null) {
            Iterator<String> headerKeys = file.keys();
            while (headerKeys.hasNext()) {
                String key = headerKeys.next();
                fileMap.put(key, file.optString(key));
            }
        }
        return fileMap;
    }

    /**
     * Message code for sendNotification, read by the handler that receives the message.
     */
    private static int SEND_BROCAST = 0x1118;

    //添加监听广播，接收数据(待定)
    public void addNotification(String... optionParam) {
        if (optionParam.length < 1) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = ADD_BROCAST_FILTER;
        message.obj = getJSONObject(optionParam[0]);
        mHandler.sendMessage(message);
    }

    //发送广播(待定)
    public void sendNotification(String... optionParam) {
        if (optionParam.length < 1) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = SEND_BROCAST;
        message.obj = getJSONObject(optionParam[0]);
        mHandler.sendMessage(message);
    }

    /**
     * Message code for addNotification; as a static field it is already set when addNotification
     * runs, even though it is declared below it.
     */
    private static int ADD_BROCAST_FILTER = 0x1117;

    /**
     * @param optionParam 设置状态栏颜色,(待定)
     */
    public void setStatusBarStyle(String[] optionParam) {
        if (optionParam.length < 1) {
            return;
        }
        // The colour string goes through Color.parseColor, so forms such as "#FF0000" are
        // accepted; a value it does not understand makes parseColor throw, and nothing here
        // catches it. An empty colour returns without change.
        JSONObject jsonObject = getJSONObject(optionParam[0]);
        String color = jsonObject.optString("color");
        if (TextUtils.isEmpty(color)) {
            return;
        }
        StatusBarUtil.setColor((Activity) mContext, Color.parseColor(color), 0);
    }

    /**
     * @param optionParam 选择文件(待定)
     */
    public void choiceFile(String[] optionParam) {
        // Needs both the JSON options and the callback id; maxNum defaults to 1 selected file.
        if (optionParam.length < 2) {
            return;
        }
        JSONObject jsonObject = getJSONObject(optionParam[0]);
        int maxNum = jsonObject.optInt("maxNum", 1);
        final int callBack = Integer.valueOf(optionParam[1]);
        AccessInstance.getInstance(mContext).choiceFile(maxNum, new AccessInstance.ChoiceFileCallBack() {
            @Override
            public void success(ArrayList<String> file) {
                // An empty or null selection is reported as failure with code 1, not as an empty
                // success.
                if (file == null || file.isEmpty()) {
                    callbackToJs(callBack, false, 1);

                } else {
                    FileResult fileResult = new FileResult(file);
                    JSResult<FileResult> jsResult = new JSResult<>(true, "", fileResult);
                    callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(jsResult));
                }
            }

            @Override
            public void error(String msg) {
                callbackToJs(callBack, false, 1);
            }
        });
    }

    /**
     * @param optionParam 打开文件(待定)
     */
    public void openFile(String... optionParam) {
        // All argument handling is done by FileControl, which is given this plugin so it can reply
        // to the page.
        FileControl fileControl = new FileControl(mContext, this);
        fileControl.openFile(optionParam);
    }

    /**
     * @param optionParam 刷新(待定)
     */
    public void refresh(String... optionParam) {
        if (optionParam.length < 1) {
            return;
        }
        // The "type" value, default "", is sent in a broadcast for receivers of the workspace
        // refresh action; nothing is returned to the page.
        JSONObject jsonObject = getJSONObject(optionParam[0]);
        String type = jsonObject.optString("type", "");
        Intent intent = new Intent();
        intent.setAction("selvono.intent.action.REFRESH_WORKSPACE");
        intent.putExtra("type", type);
        mContext.sendBroadcast(intent);
    }

    /**
     * @param optionParam 更新功能角标(待定)
     */
    public void setFunBadge(String... optionParam) {
        if (optionParam.length < 1) {
            return;
        }
        // Both values are forwarded as strings, so a badge number is not checked here to be
        // numeric.
        JSONObject jsonObject = getJSONObject(optionParam[0]);
        String funkey = jsonObject.optString("funkey");
        String badgeNum = jsonObject.optString("badgeNum");
        Intent intent = new Intent();
        intent.setAction("selvono.intent.action.UPDETE_MESSGAE_NUMBER");
        intent.putExtra("funkey", funkey);
        intent.putExtra("badgeNum", badgeNum);
        mContext.sendBroadcast(intent);
    }

    private Gson mGson;

    /**
     * @param optionParam 选择联系人(待定)
     */

    public void choiceUser(String... optionParam) {
        // Invalid JSON in the first argument gives an empty options object, but the second
        // argument must exist and be an integer callback id.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(optionParam[0]);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        Boolean isCheckBox = jsonObject.optBoolean("isCheckBox", false);

        final int callBack = Integer.valueOf(optionParam[1]);

        // Each entry in "initialUsers" becomes an InitialUsersEntity from its "id" and "name",
        // which is passed to the picker with the single or multiple selection flag.
        JSONArray array = jsonObject.optJSONArray("initialUsers");
        final ArrayList<InitialUsersEntity> list = new ArrayList<InitialUsersEntity>();
        if (array != null) {
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    String id = object.optString("id");
                    String name = object.optString("name");
                    list.add(new InitialUsersEntity(id, name));
                }
            }
        }
        AccessInstance.getInstance(mContext).choiceUser(isCheckBox, list,
                new com.selvono.access.AccessInstance.SeleUsersCallBack() {

                    @Override
                    public void success(ArrayList<MemEntity> members) {
                        ArrayList<UserResult> result = new ArrayList<>();
                        mGson = new Gson();
                        // No selection, or only members without ids, replies with code 1 and an
                        // entity whose status is false, not with the plain failure callback.
                        if (members.isEmpty()) {
                            callbackToJs(callBack, false, 1, DataHelper.gson.toJsonTree(new SelectUserResultEntity(false, "", result)));
                            return;
                        }
                        for (int i = 0; i < members.size(); i++) {
                            MemEntity member = members.get(i);
                            String userId = member.getUserId();
                            if (TextUtils.isEmpty(userId)) continue;

                            Member memberNetEntity = LogicEngine.getInstance().getContactController().getMember(userId);
                            UserResult userResult = null;
                            if (memberNetEntity != null) {
                                String loginName = memberNetEntity.getLoginName();
                                String userName = memberNetEntity.getUserName();
                                String email = memberNetEntity.getEmail();
                                if (TextUtils.isEmpty(email)) email = member.getEmail();
                                String imgUrl = memberNetEntity.getImageAddress();
                                if (TextUtils.isEmpty(imgUrl)) imgUrl = member.getImgUrl();
                                String ploneNume = memberNetEntity.getTelephone();
                                if (TextUtils.isEmpty(ploneNume)) ploneNume = member.getPloneNume();
                                String organization = memberNetEntity.getOrgName();
                                if (TextUtils.isEmpty(organization)) organization = member.getOrganization();
                                userResult = new UserResult(userId, loginName, userName, email, imgUrl, ploneNume, organization);
                            } else {
                                userResult =
                                        new UserResult(userId, member.getLoginName(), member.getUserName(), member.getEmail(), member.getImgUrl(), member.getPloneNume(), member.getOrganization());
                            }
                            result.add(userResult);
                        }
                        if (result.isEmpty()) {
                            callbackToJs(callBack, false, 1, DataHelper.gson.toJsonTree(new SelectUserResultEntity(false, "", result)));
                        } else {
                            callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(new SelectUserResultEntity(true, "", result)));
                        }
                    }

                    @Override
                    public void error(String msg) {
                        callbackToJs(callBack, false, 1);
                    }
                });

    }

    //处理真实路径
    public String getFileRealPath(String path) {
        // Maps the scheme prefixes pages use to file system paths; paths without a known prefix
        // are returned unchanged.
        EBrowserView eBrowserView = mBrwView;
        String widgetId = eBrowserView.getCurrentWidget().m_widgetId;
        String curUrl = eBrowserView.getCurrentUrl();
        String realPath = path;
        if (path.startsWith("res://")) {//java的assets
            if (curUrl.contains("file:///android_asset")) {
                realPath = "/android_asset/widget/wgtRes/" + path.substring(6);
            } else {
                realPath = FilePathUtils.getDefaultUnzipFile() + "/widget/wgtRes/" + path.substring(6);
            }
        } else if (path.startsWith("wgt://")) {//用户下载应用位置
            realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "widgetone/apps/" + widgetId + File.separator + path.substring(6);
        } else if (path.startsWith("wgts://")) {//不打包的应用的位置
            realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "widgetone/widgets/" + path.substring(7);
        } else if (path.startsWith("file://")) {//程序外部存储位置
            realPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path.substring(7);
        }
        return realPath;
    }

    /**
     * 一键复制
     *
     * @param uexDataAry
     */
    public void copyContent(String... uexDataAry) {
        // Copies the "content" value, default "", to the clipboard as plain text; invalid JSON
        // copies nothing and sends no reply.
        String content = "";
        String result = uexDataAry[0];
        try {
            JSONObject jsonObject = new JSONObject(result);
            content = jsonObject.optString("content", "");
            ClipboardManager systemService = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData plain_text = ClipData.newPlainText(null, content);
            systemService.setPrimaryClip(plain_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建群聊
     *
     * @param params
     */
    public void createGroupChat(String[] params) {
        // Users in "users" become MemEntity items of type 0; if parsing fails partway the users
        // read so far are still sent, and the second argument must hold the callback id.
        if (params.length > 0) {
            ArrayList<MemEntity> groups = new ArrayList<>();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(params[0]);
                JSONArray users = jsonObject.optJSONArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject object = users.getJSONObject(i);
                    String userId = object.optString("userId");
                    String userName = object.optString("userName");
                    MemEntity memEntity = new MemEntity(userId, userName, 0);
                    groups.add(memEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final int callback = Integer.valueOf(params[1]);
            String json = new Gson().toJson(groups);
            // The user list is appended as raw JSON text to the route's query string.
            String filter = "CorComponentIM://method/buildGroup?initUsers=" + json;
            CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri(filter), new RouterCallback() {
                @Override
                public void callback(Result result) {
                    // Code 1 replies failure, and code 0 reads userId, userName and type from the
                    // result data and returns them as id, name and chatType; other codes send no
                    // reply.
                    if (1 == result.getCode()) {
                        callbackToJs(callback, false, 1);
                    } else if (result.getCode() == 0) {
                        String id = "";
                        String name = "";
                        String type = "";
                        if (result.getCode() == 0) {
                            try {
                                String data = result.getData();
                                JSONObject reslutObject = new JSONObject(data);
                                id = reslutObject.optString("userId", "");
                                name = reslutObject.optString("userName", "");
                                type = reslutObject.optString("type", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject jsonObject = new JSONObject();
                            JSONObject objectTemp = new JSONObject();
                            try {
                                jsonObject.put("status", true);
                                jsonObject.put("errorMsg", "");
                                objectTemp.put("id", id);
                                objectTemp.put("name", name);
                                objectTemp.put("chatType", type);
                                jsonObject.put("data", objectTemp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackToJs(callback, true, 0, jsonObject);

                        } else {
                            callbackToJs(callback, false, 1);
                        }
                    }
                }
            });

        }
    }

    //打开聊天
    public void openChat(String[] params) {
        if (params.length > 0) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(params[0]);
                String id = jsonObject.optString("id");
                String name = jsonObject.optString("name");
                String chatType = jsonObject.optString("chatType");
                StringBuilder stringBuilder =
                        new StringBuilder("CorComponentIM://method/startIMChat");
                // "wChat" is turned into type 5, and any other chatType must be an integer string;
                // for "2" the target is MemEntity(id, name, 2). A non-numeric type is caught
                // together with JSON errors, so no chat opens.
                if ("wChat".equals(chatType)) {
                    chatType = "5";
                }
                stringBuilder.append("?target=").append(new Gson().toJson(new MemEntity(id, name, Integer.parseInt(chatType)))).append("&scrollToMsg=");
                CorUri corUri = new CorUri(stringBuilder.toString());
                // The router's result is not read, and the page gets no callback.
                CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
                    @Override
                    public void callback(Result result) {

                    }
                });
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    //    分享轻应用
    public void shareLightMessage(String[] params) {
        // Works in two routing steps: first the function with the given "key" is looked up for its
        // icon and app name, then a share message with those values and the target users is sent.
        // The "lightMessage" object and the callback id in the second argument are both needed.
        if (params.length > 0) {
            ArrayList<MemEntity> users = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            jsonObject = getJSONObject(params[0]);
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String id = object.optString("id");
                String name = object.optString("name");
                // A missing "chatType" gives 0.
                int chatType = object.optInt("chatType");
                MemEntity memEntity = new MemEntity(id, name, chatType);
                users.add(memEntity);
            }

            JSONObject lightObject = jsonObject.optJSONObject("lightMessage");
            final String key = lightObject.optString("key");
            final String content = lightObject.optString("content");
            final String url = lightObject.optString("url");
            final int callback = Integer.valueOf(params[1]);
            String filter = "CorComponentWork://method/getFunction?key=" + key;
            CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri(filter), new RouterCallback() {
                @Override
                public void callback(Result result) {
                    if (result.getCode() == 1) {
                        callbackToJs(callback, false, 1);
                    } else {
                        // Invalid result data gives an empty object, so icon and name become empty
                        // values instead of stopping the share.
                        JSONObject resultJson = getJSONObject(result.getData());
                        Log.e("Tag+++", resultJson.toString());
                        CorUri sendResult = new CorUri("CorComponentIM", CorUri.Patten.ENUM.method, "sendShareMsg",
                                new CorUri.Param("targets", new Gson().toJson(users)),
                                new CorUri.Param("key", key),
                                new CorUri.Param("icon", LogicEngine.getMxmUrl() + resultJson.optString("icon")),
                                new CorUri.Param("name", resultJson.optString("appName", "")),
                                new CorUri.Param("content", content),
                                new CorUri.Param("url", url));
                        CorRouter.getCorRouter().getmClient().invoke(mContext, sendResult, new RouterCallback() {
                            @Override
                            public void callback(Result sendResult) {
                                // Code 0 from the send step replies with status true and an empty
                                // data object; any other code replies with code 1.
                                if (sendResult.getCode() == 0) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    JSONObject tempObject = new JSONObject();
                                    try {
                                        jsonObject1.put("status", true);
                                        jsonObject1.put("errorMsg", "");
                                        jsonObject1.put("data", tempObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callbackToJs(callback, true, 0, jsonObject1);
                                } else {
                                    callbackToJs(callback, false, 1);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void choiceChats(String[] params) {
        if (params.length > 0) {
            JSONObject jsonObject = null;
            try {
                // The JSON argument is not read after parsing, but invalid JSON still throws here
                // and stops the call before any routing.
                jsonObject = new JSONObject(params[0]);
                final int callback = Integer.valueOf(params[1]);
                StringBuilder stringBuilder = new StringBuilder("CorComponentIM://method/selectIMObject");
                // The picker is opened with a fixed maximum of 100 selections.
                stringBuilder.append("?maxCount=").append(100);
                CorRouter.getCorRouter().getmClient().invoke(mContext, new
                        CorUri(stringBuilder.toString()), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        if (result.getCode() != 0) {
                            callbackToJs(callback, false, 1);
                            return;
                        }
                        String string = result.getData();
                        JSONArray final_json = new JSONArray();
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(string);
                            // Renames each picked item's userId, userName and type to id, name and
                            // chatType so replies use the same keys as openChat and
                            // shareLightMessage.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String id = jsonObject.optString("userId");
                                String name = jsonObject.optString("userName");
                                String type = jsonObject.optString("type");
                                JSONObject member = new JSONObject();
                                member.put("id", id);
                                member.put("name", name);
                                member.put("chatType", type);
                                final_json.put(member);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackToJs(callback, false, 1);
                            return;
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("status", true);
                            object.put("errorMsg", "");
                            object.put("data", final_json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackToJs(callback, true, 0, object);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hold the popup and its text field from the latest openInPutText call so the editor listener
     * can read the text and dismiss the popup.
     */
    private SignPopupWindow popupWindow;
    private EditText input_et;

    public void openInPutText(String[] params) {
        try {
            if (params.length > 0) {
                // The first argument is the callback id; any exception while creating or showing
                // the popup is caught and printed, and no callback is sent.
                final int callback = Integer.valueOf(params[0]);
                popupWindow = new SignPopupWindow((Activity) mContext);
                input_et = popupWindow.getInputEditText();

                if (input_et != null) {
                    ((EBrowserActivity) mContext).showInput(input_et);
                    input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the GO action with non-blank trimmed text finishes the input:
                            // the keyboard is hidden, {text} is sent with code 0 and the popup
                            // closes. Otherwise false is returned, so the popup stays open.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                String text = input_et.getText().toString().trim();
                                if (!text.isEmpty()) {
                                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (inputMethodManager.isActive()) {
                                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("text", text);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callbackToJs(callback, false, 0, jsonObject);
                                    popupWindow.dismiss();
                                    ((EBrowserActivity) mContext).hindInput();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                // Shown at the bottom centre over the browser view, anchored to that view's
                // window.
                popupWindow.showAtLocation(mBrwView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void addTrail(String[] params) {
        // "add" stores the order id and "delete" removes it; when the last order is removed the
        // tracking service is stopped and the method returns. In every other case the service is
        // started if not already running, with "time" (default 0) set as its interval first.
        if (params.length > 0) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String orderId = jsonObject.optString("id");
                long time = jsonObject.optLong("time");
                String action = jsonObject.optString("action");
                if ("add".equalsIgnoreCase(action)) {
                    OrderListManager.getInstance(mContext).saveOneOrderId(orderId);
                } else if ("delete".equalsIgnoreCase(action)) {
                    OrderListManager.getInstance(mContext).removeOneOrderId(orderId);
                    if (OrderListManager.getInstance(mContext).getOrderSize() == 0) {
                        Intent intent = new Intent(mContext, TimingLocService.class);
                        mContext.stopService(intent);
                        return;
                    }
                }
                // TIME_SPAN is only written when the service is not running, so a new "time" value
                // does not change an interval already in use.
                if (!TimingLocService.isServiceSatrt) {
                    TimingLocService.TIME_SPAN = time;
                    Intent intent = new Intent(mContext, TimingLocService.class);
                    mContext.startService(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openSign(String[] params) {
        if (params.length < 1) {
            return;
        }
        // A callback id of -1 stops the call before the sign screen opens.
        final int callBack = Integer.valueOf(params[0]);
        if (callBack == -1) {
            return;
        }
        try {
            AccessInstance.getInstance(mContext).openSign(new AccessInstance.AccessCallBack() {
                @Override
                public void success(String filePath) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("filePath", filePath);
                        callbackToJs(callBack, false, 0, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String msg) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("filePath", "");
                        callbackToJs(callBack, false, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the SDK's context rather than the browser's and ignores the router's result.
     */
    public void startAddressBookActivity() {
        CorRouter.getCorRouter().getmClient().invoke(CoracleSdk.getSelvonoSdk().getContext(), new CorUri("CorComponentContact://activity/startAddressBookActivity"), new RouterCallback() {
            @Override
            public void callback(Result result) {

            }
        });
    }

    //微信分享
    public void weChatShare(String[] params) {
        if (params.length < 1) {
            return;
        }
        // The callback id is optional and stays -1 when only the JSON argument is given.
        int callBack = -1;
        if (params.length > 1) {
            callBack = Integer.parseInt(params[1]);
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        String title = jsonObject.optString("title", "");
        String content = jsonObject.optString("content", "");
        String url = jsonObject.optString("url", "");
        try {
            JSONObject tempObject = new JSONObject();
            tempObject.put("title", title);
            tempObject.put("content", content);
            tempObject.put("url", url);
            // The share component receives title, content and url as Gson-serialised text, with
            // link copying set to "false".
            CorUri corUri = new CorUri("CorComponentShare", CorUri.Patten.ENUM.method, "startShare",
                    new CorUri.Param("shareData", new Gson().toJson(tempObject)),
                    new CorUri.Param("isCopyLink", "false"));
            int finalCallBack = callBack;
            CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
                @Override
                public void callback(Result result) {
                    // Unlike most handlers, both outcomes use the shorter callbackToJs form with
                    // an object whose "status" is true for code 0 and false otherwise.
                    if (result.getCode() == 0) {//分享成功
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackToJs(finalCallBack, false, jsonObject);
                    } else {//分享失败
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackToJs(finalCallBack, false, jsonObject);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开启导航
    public void openNavigation(String[] params) {
        if (params.length < 1) return;
        try {
            JSONObject json = new JSONObject(params[0]);
            // Missing or non-numeric coordinates default to 0.0.
            Double latitude = json.optDouble("latitude", 0.0);
            Double longitude = json.optDouble("longitude", 0.0);
            String keyword = json.optString("keyword", "");
            //经纬度为0.0 跳到地址搜索
            if (latitude == 0.0 && longitude == 0.0) {
                Intent intent = new Intent(mContext, InputTipsActivity.class);
                intent.putExtra("keyword", keyword);
                mContext.startActivity(intent);
            } else {
                //跳转到地图APP
                LatLng latLng = new LatLng(latitude, longitude);
                GoToMap gomap = new GoToMap();
                final ArrayList<String> menus = new ArrayList<>();
                menus.add("高德地图");
                menus.add("百度地图");
                MenuDialog.builder(mContext)
                        .setMenus(menus)
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped index picks the label from the same list used to
                                // build the menu, and the label decides which of GoToMap's two
                                // open methods gets the coordinates.
                                String name = menus.get(which);
                                if ("高德地图".equals(name)) {
                                    gomap.OpenGaodeMap(latLng, mContext);
                                } else if ("百度地图".equals(name)) {
                                    gomap.OpenBaiduMap(latLng, mContext);
                                }
                            }
                        })
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void checkBook(String[] params) {
        try {
            // The first argument must exist and be valid JSON; a missing "userId" opens the
            // profile screen with an empty id.
            JSONObject json = new JSONObject(params[0]);
            String userId = "";
            if (json.has("userId")) {
                userId = json.getString("userId");
            }
            String uri = "CorComponentCenter://method/startEmpInfoActivity?";
            MemEntity memEntity = new MemEntity(userId, "", 0);
            uri += "memEntity=" + new Gson().toJson(memEntity);
            // The profile screen gets a MemEntity with empty name and type 0; the result code is
            // read but not used, and the page gets no callback.
            CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri(uri), new RouterCallback() {
                @Override
                public void callback(Result result) {
                    int code = result.getCode();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
