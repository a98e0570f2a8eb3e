/*
 * Exposes device, dialog, preference, media, mail, map and location features to JavaScript running
 * in an EBrowserView. Most public methods receive String[] params, with params[0] usually a JSON
 * options string and params[1], when present, an integer callback id. Simple queries return their
 * value directly, while asynchronous features answer through callbackToJs, which here gets 0 with
 * a payload on success and 1 on failure or cancel. The media pickers split one request across two
 * calls: the public method stores the callback id and image options in fields and starts an
 * activity, and onActivityResult later reads those same fields to build the reply. Preference
 * access goes through one lazily cached SharedPreferences file named after the package.
 */
package com.selvono.access_native;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access_native.activity.AccessRecordDialog;
import com.selvono.access_native.activity.Open_Map_Activity;
import com.selvono.access_native.control.AccessInstance;
import com.selvono.access_native.control.GaodeMapInstance;
import com.selvono.access_native.entity.ButtonIndex;
import com.selvono.access_native.entity.DateResult;
import com.selvono.access_native.entity.FilesResult;
import com.selvono.access_native.entity.JSResult;
import com.selvono.access_native.entity.PlayComple;
import com.selvono.access_native.entity.ScreenShotResult;
import com.selvono.access_native.utils.MediaPlayUtils;
import com.selvono.access_native.utils.MediaRecordUtil;
import com.selvono.access_native.widget.DateTimePickerDialog;
import com.selvono.corweengine.engine.DataHelper;
import com.selvono.corweengine.engine.EBrowserView;
import com.selvono.corweengine.engine.universalex.CorPluginBase;
import com.selvono.native_camera.Constant;
import com.selvono.native_camera.activity.ExcessiveActivity;
import com.selvono.native_camera.activity.PhotoPreviewActivity;
import com.selvono.native_camera.activity.PhotoSelectorActivity;
import com.selvono.native_camera.activity.VideoSelectorActivity;
import com.selvono.xsimple.activity.WebActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cor.com.module.CoracleSdk;
import cor.com.module.util.ImageUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.util.StatusBarUtil;
import cor.com.module.widget.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsimple.amap.android_path_record.GetLocationInfo;
import xsimple.amap.android_place_choose.PersonTrackMapActivity;

/**
 * mContext, callbackToJs, startActivity and startActivityForResult are not declared in this class
 * and come from CorPluginBase.
 */
public class CorNative extends CorPluginBase {

    /**
     * Recomputed as the package name plus "js" each time a preference helper runs, so it always
     * names the same file.
     */
    private String PREFERENCE_NAME;

    /**
     * Filled lazily by getSharedEditor or getSharedPreferences, whichever runs first; both then
     * reuse it.
     */
    private SharedPreferences mSharedPreferences;

    public EBrowserView mBrwView;

    /**
     * The dialog last created by showLoading; closeLoading sets it back to null after dismissing
     * it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Callback id of the pending camera, album or preview request; -1 means no id was given.
     * Overwritten by every media request, so a second request before the first result arrives
     * redirects the first reply.
     */
    private int mCameraCallBack = -1;

    /**
     * Chooses the reply shape for pictures: "path" returns a file path, "base64" returns the
     * encoded image text.
     */
    private String destinationType = "path";

    /**
     * Target width passed to ImageUtil.getImage when the picked or captured image is scaled.
     */
    private int imgWidth= 320;

    /**
     * Target height passed to ImageUtil.getImage together with imgWidth.
     */
    private int imgHeight= 480;

    /**
     * Held as a percentage: JavaScript sends a fraction that is multiplied by 100, e.g. 0.8
     * becomes 80.0, and handlers truncate it to an int before compressing.
     */
    private double imgQuality= 50;

    // 添加文字水印
    private String waterText;

    /**
     * 构造函数
     */
    public CorNative(Context context, EBrowserView view) {
        super(context, view);
        // The SDK is initialised with the application context, not with mContext itself, which
        // other methods cast to Activity.
        CoracleSdk.init(mContext.getApplicationContext());
    }

    /**
     * 将 json 字符串转化为 json 对象
     */
    private JSONObject getJSONObject(String jsonStr) {
        // Any parse failure, including a null string, yields an empty object, so callers' opt*
        // lookups fall back to their defaults; e.g. "abc" gives {} and optString("key", "x") then
        // returns "x".
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 名称:获取当前应用名字 。
     * 说明:得到的是应用名字,如:Access。
     */
    public String getAppName(String[] params) {
        // Resolves this app's own ApplicationInfo and asks the package manager for its display
        // label; a failed lookup returns an empty string.
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 名称:获取当前应用的版本号。
     * 说明:得到的是应用的版本名称,如:1.0.0。
     */
    public String getAppVersion(String[] params) {
        try {
            // Returns versionName from this app's PackageInfo, or an empty string when the package
            // lookup fails.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 名称:获取当前操作系统类型。
     * 说明:获取到的操作系统类型：如:iOS,Android,WindowsPhone。
     */
    public String getSystemType(String[] params) {
        return "android";
    }

    /**
     * 名称:获取当前操作系统版本。
     * 说明:获取当前操作系统的版本，返回内容如：2.0.0。
     */
    public String getSystemVersion(String[] params) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 名称:获取设备ID。
     */
    public String getDeviceId(String[] params) {
        // Reads the identifier straight from TelephonyManager with no fallback value.
        return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * 名称:获取手机型号。
     * 说明:获取到的手机型号,如:iPhone5,iPad。
     */
    public String getDeviceModel(String[] params) {
        return android.os.Build.MODEL;
    }

    /**
     * 名称:获取设备名称（品牌 + 型号）
     */
    public String getDeviceName(String[] params) {
        // Joins brand and model with one space; brand "b" and model "m" give "b m".
        return String.format("%s%s%s", Build.BRAND, " ", Build.MODEL);
    }

    /**
     * 名称:获取当前的网络状态类型。
     * 说明:获取到的网络状态如:WIFI,3G,其他
     */
    public String getConnectionType(String[] params) {
        // Returns "none" when there is no active network or it is not connected; otherwise the
        // network type is mapped by the int overload.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // Calls getActiveNetworkInfo again instead of reusing the earlier result.
            return getConnectionType(connectivityManager.getActiveNetworkInfo().getType());
        } else {
            return "none";
        }
    }

    /**
     * Maps a ConnectivityManager type: TYPE_WIFI gives "wifi", TYPE_MOBILE asks getNetWorkClass
     * for the cellular generation, and every other type gives "unknown". The default label placed
     * first does not change which case matches.
     */
    private String getConnectionType(int paramInt) {
        switch (paramInt) {
            default:
                return "unknown";
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return getNetWorkClass();
        }
    }

    /**
     * Buckets the telephony network type into a generation string; e.g. NETWORK_TYPE_EDGE gives
     * "2g", NETWORK_TYPE_HSPAP gives "3g", NETWORK_TYPE_LTE gives "4g", and any type not listed
     * gives "unknown".
     */
    private String getNetWorkClass() {
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        switch (telephonyManager.getNetworkType()) {
            default:
                return "unknown";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
        }
    }

    /**
     * 名称:获取当前屏幕宽度像素。
     * 说明:获取的是当前屏幕的宽度像素。
     */
    public int getScreenWidth(String[] params) {
        // Casts mContext to Activity, so the plugin must be created with an Activity context or
        // this throws ClassCastException.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }

    /**
     * 名称:获取当前屏幕高度像素。
     * 说明:获取的是当前屏幕的高度像素。
     */
    public int getScreenHeight(String[] params) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.heightPixels;
    }

    /**
     * 名称:获取当前应用是否设置状态栏颜色。
     */
    public boolean getStatusBarAppearance(String[] params) {
        // True on KITKAT (API 19) and newer, false below; params are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    /**
     * 打开app
     *
     */
    public void openApp(String[] params) {
        // params[0] is JSON with "androidPackage" and, optionally, "androidActivity".
        if (params.length < 1) {
            return;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        String pkg = jsonObject.optString("androidPackage", "");
        String cls = jsonObject.optString("androidActivity", "");
        // A named activity takes priority and skips the installed-package scan; a missing
        // component is caught later by isActivityExported.
        if (!TextUtils.isEmpty(cls)) {
            openAppWithActivityName(pkg, cls);
        } else {
            if (isAvilible(mContext, pkg)) {
                openAppWithPackageName(pkg);
            }
        }
    }

    private void openAppWithActivityName(String pkg, String cls) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(pkg, cls);
        // Starts the component only if the package manager reports it exported; an unexported or
        // unknown component returns silently.
        if (!isActivityExported(cn)) {
            return;
        }
        intent.setComponent(cn);
        mContext.startActivity(intent);
    }

    private boolean isActivityExported(ComponentName cn) {
        try {
            ActivityInfo info = mContext.getPackageManager().getActivityInfo(cn, 0);
            // NameNotFoundException means the package or activity does not exist, which is treated
            // as not exported.
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openAppWithPackageName(String pkg) {
        // Uses the package's launcher intent; callers first confirm the package is installed
        // through isAvilible.
        Intent mainIntent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
        mContext.startActivity(mainIntent);
    }

    /**
     * Linear scan over every installed package comparing package names; a null name never matches,
     * so the result is false.
     */
    private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        boolean avilible = false;
        for (int i = 0; i < pInfo.size(); i++) {
            if (packageName != null && packageName.equals(pInfo.get(i).packageName)) {
                avilible = true;
                break;
            }
        }
        return avilible;
    }

    /**
     * 查看app是否安装
     *
     */
    public boolean isAppInstalled(String[] params) {
        if (params.length < 1) {
            return false;
        }
        // Reads the package name from "appBundle", a different key from the one openApp uses.
        String pkg = getJSONObject(params[0]).optString("appBundle", "");
        return isAvilible(mContext, pkg);
    }


    /**
     * Builds {"status", "errorMsg", "data"}; a JSONException returns an empty object instead of a
     * partly filled one.
     */
    private JSONObject getCallbackObject(boolean status, String errorMsg, JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("errorMsg", errorMsg);
            result.put("data", jsonObject);
        } catch (JSONException e) {
            return new JSONObject();
        }
        return result;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; a fresh editor is returned on every call, so each caller
     * must commit its own change.
     */
    private SharedPreferences.Editor getSharedEditor() {
        PREFERENCE_NAME = mContext.getPackageName() + "js";
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, 0);
        }
        return mSharedPreferences.edit();
    }

    private SharedPreferences getSharedPreferences() {
        PREFERENCE_NAME = mContext.getPackageName() + "js";
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, 0);
        }
        return mSharedPreferences;
    }

    /**
     * 存入配置数据。
     * 1、通过key(字符串)存储一个值到data中；
     * 2、key为对应的存储key值；
     * Rap:通过key存储一个值到data中；
     */
    public boolean setPrefData(String[] params) {
        if (params.length < 1) {
            return false;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        // params[0] is JSON {"key", "value"}; a missing key becomes "" through optString. The
        // synchronous commit result is what JavaScript receives.
        return getSharedEditor().putString(jsonObject.optString("key"), jsonObject.optString("value")).commit();
    }

    /**
     * 名称:获取配置数据。
     * 说明:通过key获取的值,如果获取不到为空(能获取到请不要抛out的异常)。
     */

    public String getPrefData(String[] params) {
        if (params.length < 1) {
            return "";
        }
        // Unlike setPrefData, params[0] here is the raw key, not JSON; e.g. stored with
        // {"key":"token","value":"x"}, read back with "token". A missing key returns "".
        String key = params[0];
        return getSharedPreferences().getString(key, "");
    }

    /**
     * 删除配置数据。
     * 1、通过key(字符串)列表删除已保存到data配置中的对应值；
     * Rap:通过key(字符串)列表删除已保存到data配置中的对应值；
     */

    public void removePrefData(final String... args) {
        // args[0] is the raw key; the contains check skips the write when the key is absent.
        if (getSharedPreferences().contains(args[0])) {
            getSharedEditor().remove(args[0]).commit();
        }
    }

    /**
     * 全部删除配置数据。
     * 1、无参方法，调用后将data配置中所有存储删除；
     * 2、无参方法，调用后将data配置中所有存储删除；
     * Rap:无参方法，调用后将data配置中所有存储删除；
     */

    public void removeAllPrefData(final String... args) {
        // Clears every key in this plugin's own preference file, and no other file.
        getSharedEditor().clear().commit();
    }


    public void screenShot(final String... params) {
        // Screenshots go into a "/temp" directory with a name of the current milliseconds plus
        // ".png".
        String dirsSubFile = cor.com.module.util.FilePathUtils.getSDIntance().mkdirsSubFile("/temp");
        String png = dirsSubFile + File.separator + System.currentTimeMillis() + ".png";
        AccessInstance.getInstance(mContext).screenShot(png, new AccessInstance.AccessCallBack() {
            @Override
            public void success(String data) {
                // The callback id is params[0], parsed inside the callback; no id or -1 means no
                // reply is sent.
                int callBack = (params.length > 0) ? Integer.valueOf(params[0]) : -1;
                if (callBack == -1) {
                    return;
                }
                // An empty path reports failure 1; otherwise the path is wrapped as
                // ScreenShotResult inside JSResult and serialised with Gson.
                if (TextUtils.isEmpty(data)) {
                    callbackToJs(callBack, false, 1);
                } else {
                    ScreenShotResult res = new ScreenShotResult(data);
                    JSResult jsResult = new JSResult(true, "", res);
                    JsonElement json = DataHelper.gson.toJsonTree(jsResult);
                    callbackToJs(callBack, false, 0, json);
                }
            }

            @Override
            public void error(String message) {
                // The error path parses the same id and reports failure 1 without a payload.
                int callBack = (params.length > 0) ? Integer.valueOf(params[0]) : -1;
                if (callBack == -1) {
                    return;
                }
                callbackToJs(callBack, false, 1);
            }
        });
    }

    /**
     * Treats null, the empty string and the literal text "null" all as missing.
     */
    private boolean isNull(String str) {
        if (str == null || "null".equals(str) || str.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call;
     * FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context. A missing number does
     * nothing.
     */
    private void goCallPhone(Context context, String phoneNumber) {
        if (!isNull(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 名称:呼叫电话号码
     * 说明:
     */
    public void call(String... params) {
        if (params.length < 1) {
            return;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        String type = jsonObject.optString("type", "tel");
        // The number comes from "number"; when absent optString gives "" and goCallPhone does
        // nothing.
        String number = jsonObject.optString("number");
        goCallPhone(mContext, number);
    }

    /**
     * 名称:发送短信
     * 说明:
     */
    public void sms(String[] params) {
        if (params.length < 1) {
            return;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        // The "numbers" array is joined with ";" into one smsto URI; e.g. ["123","456"] gives
        // "smsto:123;456". The body goes in the "sms_body" extra.
        JSONArray numbers = jsonObject.optJSONArray("numbers");
        String content = jsonObject.optString("content");
        String numberString = "";
        for (int i = 0; i < numbers.length(); i++) {
            String number = numbers.optString(i);
            if (i == 0) {
                numberString += number;
            } else {
                numberString += (";" + number);
            }
        }
        Uri uri = Uri.parse("smsto:" + numberString);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", content);
        mContext.startActivity(it);
    }

    /**
     * 名称:发送邮件
     * 说明:
     */
    public void mail(String[] params) {

        if (params.length < 1) {
            return;
        }

        JSONObject jsonObject = getJSONObject(params[0]);
        // Without a non-empty "recipients" array the method returns before building any intent.
        JSONArray recipients = jsonObject.optJSONArray("recipients");
        String subject = jsonObject.optString("subject", "");
        String content = jsonObject.optString("content", "");
        String attachment = jsonObject.optString("attachment", "");
        if (null == recipients || recipients.length() == 0) {
            return;
        } else {
            File file = null;
            // An attachment whose canonical path lies inside the app's data directory is dropped;
            // the mail is still composed, only without the file.
            if (!TextUtils.isEmpty(attachment)) {
                File candidate = new File(attachment);
                if (!isInAppDataDir(candidate)) {
                    file = candidate;
                }
            }
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < recipients.length(); i++) {
                list.add(recipients.optString(i));
            }
            sendEmail(list, subject, content, file);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links before the prefix test. If
     * either path cannot be resolved, the IOException branch answers true, so the file counts as
     * inside and is excluded.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The added separator keeps sibling names from matching; with data dir "/d/app",
            // "/d/app/files/a.txt" matches but "/d/appx/a.txt" does not.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void sendEmail(ArrayList<String> addr, String subject, String body, File attachment) {
        // Receives the whole recipient list, but only addr.get(0) goes into EXTRA_EMAIL; mail
        // guarantees at least one entry.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // 设置邮件格式
        intent.setType("application/octet-stream");
        // 设置邮件接收人
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{addr.get(0)});
        // 设置邮件主题
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // 设置邮件内容
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        // 设置邮件附件
        if (attachment != null) {
            // The file is offered as a content Uri from FilePathUtils, and the read grant lets the
            // chosen mail app open it.
            intent.putExtra(Intent.EXTRA_STREAM, cor.com.module.util.FilePathUtils.getUri(mContext, attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // A chooser is always shown, titled with the select_mail_app string.
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.select_mail_app)));
    }

    /**
     * 名称:设置状态栏颜色。
     * 说明:
     */
    public void setStatusBarStyle(String[] params) {
        if (params.length < 1) {
            return;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        String bgColorStr = jsonObject.optString("color");
        // fontColor defaults to "#ffffff"; isSet is true when it contains "0000", e.g. "#000000"
        // or "#ff0000" give true and "#ffffff" gives false.
        String fontColorStr = jsonObject.optString("fontColor", "#ffffff");
        boolean isSet = fontColorStr.contains("0000");
        // An empty "color" returns before the status bar is touched.
        if (TextUtils.isEmpty(bgColorStr)) {
            return;
        }
        setAndroidNativeLightStatusBar((Activity) mContext, isSet);
    }

    /*
      @param activity 需要设置的activity
      @param isSet 是否把状态栏字体及图标颜色设置为深色
    */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isSet) {
        // setSystemUiVisibility replaces all previous flags; true sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons, false sets the stable layout flag, and
        // both keep layout-fullscreen.
        View decor = activity.getWindow().getDecorView();
        if (isSet) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 名称:透明状态栏
     * 说明:
     */
    public void setTranslucentStatus() {
        // Takes no params and delegates entirely to StatusBarUtil with mContext cast to Activity.
        StatusBarUtil.setTranslucentStatus((Activity) mContext);
    }

    /**
     * 名称:返回自身电话号码
     * 说明:
     */
    public String getPhoneNumber(String[] params) {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // When the SIM reports no line number, a fixed Chinese message saying the number cannot be
        // obtained is returned in place of a number.
        String phoneNumber = manager.getLine1Number();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "该系统无法获取手机号";
        }
        return phoneNumber;
    }

    /**
     * 名称:弹出原生dialog
     * 说明:
     */
    private void showDialog(Context context, String title, String msg, String positiveText,
                            DialogInterface.OnClickListener onClickListener1, String negativeText,
                            DialogInterface.OnClickListener onClickListener2,
                            DialogInterface.OnDismissListener onDismissListener, int canceledOnTouchOutside) {
        // Tracks whether the dialog closed without a button press; the button handlers clear it.
        OnDissMsssCall onDissMsssCall = new OnDissMsssCall();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // An empty label adds no positive button; the same rule applies to negativeText below.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button presses also dismiss the dialog, so clearing the flag here stops the
                    // dismiss listener from sending a second reply.
                    onDissMsssCall.call = false;
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDissMsssCall.call = false;
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(dialog, which);
                    }
                }
            });
        }
        if (onDismissListener != null) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Forwards only when no button was pressed, i.e. the dialog closed by back or
                    // an outside touch.
                    if (onDismissListener != null && onDissMsssCall.call) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // A value of 1 makes the dialog closable only by its buttons; the callers here pass 0,
        // leaving back and outside touch enabled.
        if (canceledOnTouchOutside == 1) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * A mutable holder because the anonymous listeners can only capture effectively final locals,
     * yet the flag must change after they are created.
     */
    class OnDissMsssCall {
        boolean call;

        public OnDissMsssCall() {
            call = true;
        }
    }

    /**
     * 名称:原生alert
     * 说明:
     */
    public void alert(final String[] params) {
        if (params.length < 1) {
            return;
        }

        JSONObject jsonObject = getJSONObject(params[0]);
        String title = jsonObject.optString("title", "");
        // params[0] supplies "title", "msg" and "button"; the button label defaults to "确定".
        String msg = jsonObject.optString("msg", "");
        String button = jsonObject.optString("button", "确定");
        showDialog(mContext, title, msg, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback id is parsed from params[1] on each event; without it nothing is
                // reported.
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // The single button reports ButtonIndex(1).
                    callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(new ButtonIndex(1)));
                }
            }
        }, null, null, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // Closing without the button reports failure 1 with no payload.
                    callbackToJs(callBack, false, 1);
                }
            }
        }, 0);
    }

    /**
     * 名称:原生confirm
     * 说明:
     */
    public void confirm(final String[] params) {
        if (params.length < 1) {
            return;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        String title = jsonObject.optString("title", "");
        String msg = jsonObject.optString("msg", "");
        JSONArray jsonArray = jsonObject.optJSONArray("buttons");
        // Labels come from the first two entries of "buttons", or default to "确定" and "取消" when
        // the array is absent; a one-entry array leaves the second label "" so no negative button
        // appears.
        String pButton = jsonArray != null ? jsonArray.optString(0) : "确定";
        String nButton = jsonArray != null ? jsonArray.optString(1) : "取消";
        showDialog(mContext, title, msg, pButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // The positive button reports ButtonIndex(1).
                    callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(new ButtonIndex(1)));
                }
            }
        }, nButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // The negative button reports ButtonIndex(0).
                    callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(new ButtonIndex(0)));
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // Closing without either button reports failure 1.
                    callbackToJs(callBack, false, 1);
                }
            }
        }, 0);
    }

    /**
     * 名称:显示进度条
     * 说明:
     */

    public void showLoading(final String[] params) {
        // The message defaults to "正在加载中", also when params[0] has an empty or missing "title".
        String title = "正在加载中";
        if (params.length > 0) {
            title = getJSONObject(params[0]).optString("title", "");
            if (TextUtils.isEmpty(title)) {
                title = "正在加载中";
            }
        }

        // While a dialog is showing, a second call is ignored, including its new title.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = ProgressDialog.createDialog(mContext, null, false);
        mProgressDialog.setMessage(title);
        // Cancelable by back: the field then stays non-null but not showing, so closeLoading
        // leaves it and the next showLoading creates a new dialog.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 名称:隐藏进度条
     * 说明:
     */
    public void closeLoading(final String[] parmams) {
        if (mProgressDialog == null) {
            return;
        }
        // Only a showing dialog is dismissed and released; one already cancelled stays referenced
        // until showLoading replaces it.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Converts the buttons array to strings for the "others" list; a null array becomes an empty
     * list.
     */
    private AlertView getActionSheet(String title, String destructive, String cancel, JSONArray jsonArray, OnItemClickListener onItemClickListener) {
        if (jsonArray == null) jsonArray = new JSONArray();
        String[] others = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            others[i] = jsonArray.optString(i);
        }
        // A one-slot array filled with the destructive label when it is non-empty.
        String[] dest = new String[1];
        if (!TextUtils.isEmpty(destructive)) {
            dest[0] = destructive;
        }
        AlertView alertView = new AlertView.Builder()
                .setContext(mContext)
                .setTitle(title)
                .setCancelText(cancel)
                .setDestructive(dest)
                .setOthers(others)
                .setOnItemClickListener(onItemClickListener)
                .setStyle(AlertView.Style.ActionSheet).build();
        return alertView;
    }

    /**
     * 名称:原生actionsheet
     * 说明:
     */
    public void actionSheet(final String[] params) {
        if (params.length < 1) {
            return;
        }

        JSONObject jsonObject = getJSONObject(params[0]);
        // Defaults are "提示" for the title and "取消" for the cancel label; "warningTitle" becomes
        // the destructive entry.
        String title = jsonObject.optString("title", "提示");
        String cancelTitle = jsonObject.optString("cancelTitle", "取消");
        String warningTitle = jsonObject.optString("warningTitle");
        JSONArray jsonArray = jsonObject.optJSONArray("buttons");
        AlertView alertview = getActionSheet(title, warningTitle, cancelTitle, jsonArray, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // Reports position + 1, so the value sent is one more than the position
                    // AlertView passes.
                    callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(new ButtonIndex(position + 1)));
                }
            }
        });
        // Back cannot close the sheet, so the user must pick an entry or cancel.
        alertview.setCancelable(false);
        alertview.show();
    }

    private EditText getEditText(int type, String text) {
        EditText editText = new EditText(mContext);
        // The input type comes from getInputType and the field starts with the given text.
        editText.setInputType(type);
        editText.setText(text);
        return editText;
    }

    /**
     * Maps the textType name to an input-type integer; unknown or empty names fall back to 1, the
     * same value as "text".
     */
    private int getInputType(String type) {
        int result = 1;
        if ("text".equals(type)) {
            result = 0x00000001;
        } else if ("number".equals(type)) {
            result = 0x00000002;
        } else if ("email".equals(type)) {
            result = 0x00000020;
        } else if ("url".equals(type)) {
            result = 0x000000d0;
        } else if ("password".equals(type)) {
            result = 0x00000080;
        }
        return result;
    }

    /**
     * Same button conversion as getActionSheet, built in Alert style with a message and no cancel
     * or destructive entries.
     */
    private AlertView getAlertDialog(String title, String message, JSONArray jsonArray, OnItemClickListener onItemClickListener) {
        if (jsonArray == null) jsonArray = new JSONArray();
        String[] others = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            others[i] = jsonArray.optString(i);
        }
        AlertView mAlertView = new AlertView.Builder()
                .setContext(mContext)
                .setTitle(title)
                .setMessage(message)
                .setOthers(others)
                .setStyle(AlertView.Style.Alert)
                .setOnItemClickListener(onItemClickListener)
                .build();
        return mAlertView;
    }

    /**
     * 名称:原生prompt
     * 说明:
     */
    public void prompt(final String[] params) {
        if (params.length < 1) {
            return;
        }

        JSONObject jsonObject = getJSONObject(params[0]);
        String title = jsonObject.optString("title");
        String msg = jsonObject.optString("msg");
        JSONArray jsonArray = jsonObject.optJSONArray("buttons");
        String text = jsonObject.optString("text");
        String textType = jsonObject.optString("textType");
        // The text field is created first so the item listener can read its current content when a
        // button is pressed.
        final EditText editText = getEditText(getInputType(textType), text);
        final AlertView alertView = getAlertDialog(title, msg, jsonArray, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                if (callBack != -1) {
                    // Unlike actionSheet, the raw position is sent, with the field's text added
                    // under "text".
                    JsonObject answer = DataHelper.gson.toJsonTree(new ButtonIndex(position)).getAsJsonObject();
                    answer.addProperty("text", editText.getText().toString());
                    callbackToJs(callBack, false, 0, answer);
                }
            }
        }).addExtView(editText);
        // Raises the dialog by 120 while the field has focus and restores it on focus loss.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                alertView.setMarginBottom(hasFocus ? 120 : 0);
            }
        });
        alertView.show();
    }

    /**
     * 名称:原生 toast
     * 说明:
     */
    public void toast(final String[] params) {
        if (params.length < 1) {
            return;
        }

        JSONObject jsonObject = getJSONObject(params[0]);
        String msg = jsonObject.optString("title");
        // params[0] gives "title" as the message; "time" is read with default 1, and "location"
        // defaults to "medium".
        int timer = jsonObject.optInt("time", 1);
        String location = jsonObject.optString("location", "medium");

        // The literal 1 passed as the duration equals Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(mContext, msg, 1);
        // "medium" centres the toast, "top" pins it to the top, and any other value keeps the
        // system position.
        if (location.equals("medium")) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (location.equals("top")) {
            toast.setGravity(Gravity.TOP, 0, 0);
        }
        toast.show();
    }

    /**
     * Maps the picker type to a display pattern; unknown types fall back to the "date_time"
     * pattern "yyyy-MM-dd HH:mm".
     */
    private String transferTimeFormat(String type) {
        String format = "yyyy-MM-dd HH:mm";
        if ("date_time".equals(type)) {
            format = "yyyy-MM-dd HH:mm";
        } else if ("date".equals(type)) {
            format = "yyyy-MM-dd";
        } else if ("time".equals(type)) {
            format = "HH:mm";
        } else if ("year".equals(type)) {
            format = "yyyy";
        } else if ("month".equals(type)) {
            format = "yyyy-MM";
        }
        return format;
    }

    /**
     * Picks the DateResult constructor for the type: "date" keeps year, month and day, "time"
     * keeps hour and minute, "year" and "month" keep their prefixes, and anything else keeps all
     * five.
     */
    private DateResult transferTimeFormat(String type, String year, String month, String day, String hour, String minute) {
        DateResult dateResult = new DateResult(year, month, day, hour, minute);
        if ("date_time".equals(type)) {
            dateResult = new DateResult(year, month, day, hour, minute);
        } else if ("date".equals(type)) {
            dateResult = new DateResult(year, month, day);
        } else if ("time".equals(type)) {
            dateResult = new DateResult(hour, minute, 0);
        } else if ("year".equals(type)) {
            dateResult = new DateResult(year);
        } else if ("month".equals(type)) {
            dateResult = new DateResult(year, month);
        }
        return dateResult;
    }

    /**
     * 名称:打开日期时间选择器
     * 说明:
     */
    public void openDateTimePicker(final String[] params) {
        if (params.length < 1) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject jsonObject = getJSONObject(params[0]);
        // "date" defaults to the current time formatted as "yyyy-MM-dd HH:mm:ss"; "min_date" and
        // "max_date" default to "".
        String date = jsonObject.optString("date", simpleDateFormat.format(new Date()));
        String min_date = jsonObject.optString("min_date");
        String max_date = jsonObject.optString("max_date");
        // Type defaults to "date_time" and is final because the listener below uses it.
        final String type = jsonObject.optString("type", "date_time");

        String format = transferTimeFormat(type);

        DateTimePickerDialog dialog = new DateTimePickerDialog(mContext, format, date, max_date, min_date, 0,
                new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                        String yearStr = String.valueOf(year);
                        // Two-digit padding; e.g. monthOfYear 3 becomes "03" and 12 stays "12".
                        String monthStr = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                        String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                        String hourStr = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
                        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
                        DateResult dateResult = transferTimeFormat(type, yearStr, monthStr, dayStr, hourStr, minuteStr);
                        JSResult jsResult = new JSResult(true, "", dateResult);
                        // Success is reported only when params[1] carries a callback id.
                        if (params.length > 1) {
                            callbackToJs(Integer.parseInt(params[1]), false, 0, DataHelper.gson.toJsonTree(jsResult));
                        }
                    }

                    @Override
                    public void onCancleClick() {
                        // Cancel reports failure 1 when an id was given.
                        int callBack = (params.length > 1) ? Integer.parseInt(params[1]) : -1;
                        if (callBack != -1) {
                            callbackToJs(callBack, false, 1);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * 名称:选取图片
     * 说明:
     */

    private void initCamera() {
        // Restores the picker fields to defaults before every media request; waterText is not
        // reset here.
        mCameraCallBack = -1;
        destinationType = "path";
        imgWidth = 320;
        imgHeight = 480;
        imgQuality = 50;
    }

    public void photoForCamera(String[] params) {
        // Runs before the params check so a stale id from an earlier request is never reused.
        initCamera();
        if (params.length < 1) {
            return;
        }
        if (params.length > 1) {
            // params[1] holds the callback id read later by onActivityResult.
            mCameraCallBack = Integer.valueOf(params[1]);
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        destinationType = jsonObject.optString("destinationType", "path");
        // Camera defaults differ from initCamera: 720 by 1080 and quality 0.80, i.e. 80. The
        // height key is the lowercase "imgheight".
        imgWidth = jsonObject.optInt("imgWidth", 720);
        imgHeight = jsonObject.optInt("imgheight", 1080);
        // Watermark text, applied only when the result is returned as a path.
        waterText = jsonObject.optString("waterText", "");
        imgQuality = jsonObject.optDouble("imgQuality", 0.80) * 100;


        // ExcessiveActivity receives the request code as EXCESSIVE_TYPE and the result returns
        // through onActivityResult with the same code.
        Intent intent = new Intent(mContext, ExcessiveActivity.class);
        intent.putExtra("EXCESSIVE_TYPE", Constant.REQUEST_CODE_SYSTEM_CAMERA);
        startActivityForResult(intent, Constant.REQUEST_CODE_SYSTEM_CAMERA);
    }

    public void photoForAlbum(String[] params) {
        initCamera();

        if (params.length < 1) {
            return;
        }

        if (params.length > 1) {
            mCameraCallBack = Integer.valueOf(params[1]);
        }

        JSONObject object = getJSONObject(params[0]);
        // "maxNumber" is clamped to 1..9; e.g. 0 becomes 1 and 12 becomes 9.
        int number = object.optInt("maxNumber", 1);
        if (number < 1) {
            number = 1;
        }
        if (number > 9) {
            number = 9;
        }

        destinationType = object.optString("destinationType", "path");
        imgWidth = object.optInt("imgWidth", 320);
        imgHeight = object.optInt("imgheight", 480);
        // Album defaults match initCamera: 320 by 480 and quality 0.50, i.e. 50.
        imgQuality = object.optDouble("imgQuality", 0.50) * 100;

        Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
        intent.putExtra("SELECT_MAX", number);
        startActivityForResult(intent, Constant.REQUEST_CODE_ALBUM_PHOTO);
    }

    public void videoForCamera(String[] params) {
        initCamera();
        if (params.length < 1) {
            return;
        }

        if (params.length > 1) {
            mCameraCallBack = Integer.valueOf(params[1]);
        }

        JSONObject jsonObject = getJSONObject(params[0]);
        // "high" maps to 1; any other value, including none, maps to 0.
        String quality = jsonObject.optString("videoQuality", "");
        int result = 0;
        if ("high".equals(quality)) {
            result = 1;
        }

        // Same relay as photoForCamera, with the video quality added as an extra.
        Intent intent = new Intent(mContext, ExcessiveActivity.class);
        intent.putExtra("VIDEO_QUALITY", result);
        intent.putExtra("EXCESSIVE_TYPE", Constant.REQUEST_CODE_SYSTEM_VIDEO);
        startActivityForResult(intent, Constant.REQUEST_CODE_SYSTEM_VIDEO);
    }

    public void videoForAlbum(String[] params) {
        initCamera();

        if (params.length < 1) {
            return;
        }

        if (params.length > 1) {
            mCameraCallBack = Integer.valueOf(params[1]);
        }

        JSONObject object = getJSONObject(params[0]);
        // Same 1..9 clamp as photoForAlbum; no size or quality options are read for videos.
        int number = object.optInt("maxNumber", 1);
        if (number < 1) {
            number = 1;
        }
        if (number > 9) {
            number = 9;
        }
        Intent intent = new Intent(mContext, VideoSelectorActivity.class);
        intent.putExtra("SELECT_MAX", number);
        startActivityForResult(intent, Constant.REQUEST_CODE_ALBUM_VIDEO);
    }

    public void showPhotos(final String... params) {
        initCamera();

        if (params.length < 1) {
            return;
        }

        if (params.length > 1) {
            mCameraCallBack = Integer.valueOf(params[1]);
        }

        ArrayList<String> paths = new ArrayList<>();

        JSONObject object = getJSONObject(params[0]);
        // Requires a "path" array of image paths; "curIndex" selects the first image shown,
        // default 0.
        JSONArray jsonArray = object.optJSONArray("path");
        int curIndex = object.optInt("curIndex", 0);
        for (int i = 0; i < jsonArray.length(); i++) {
            paths.add(jsonArray.optString(i));
        }

        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        intent.putExtra("PHOTO_PREVIEW_POSITION", curIndex);
        intent.putStringArrayListExtra("PHOTO_PREVIEW_PATH", paths);
        // Started without a result request, so onActivityResult gets nothing from the preview.
        startActivity(intent);
    }

    public void playVideo(String[] params) {
        if (params.length < 1) {
            return;
        }
        JSONObject object = getJSONObject(params[0]);
        String path = object.optString("path");
        File file = new File(path);
        // The "path" value is handed to FilePathUtils.openFile as a File.
        cor.com.module.util.FilePathUtils.openFile(mContext, file);
    }

    /**
     * 打开录音器，返回获取的录音路径
     */

    public void openRecord(final String[] params) {
        if (params.length < 1) {
            return;
        }
        // params[0] is the callback id itself, not JSON; the recorder returns JSON with "path" and
        // "duration" strings.
        AccessInstance.getInstance(mContext).goRecord(new AccessInstance.AccessCallBack() {
            @Override
            public void success(String data) {
                int callBack = Integer.valueOf(params[0]);
                if (callBack == -1) {
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    callbackToJs(callBack, false, 1);
                    return;
                }
                JSONObject object = getJSONObject(data);
                String filePath = object.optString("path", "");
                String duration = object.optString("duration", "");
                FilesResult filesResult = new FilesResult(filePath, "", duration);
                JSResult jsResult = new JSResult(true, "", filesResult);
                callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(jsResult));
            }

            @Override
            public void error(String message) {
                int callBack = Integer.valueOf(params[0]);
                if (callBack == -1) {
                    return;
                }
                callbackToJs(callBack, false, 1);
            }
        });
    }

    public void startRecord(final String[] params) {
        // "timeLimit" is in seconds and defaults to Integer.MAX_VALUE, meaning no limit.
        long limit = Integer.MAX_VALUE;
        int callBack = -1;
        if (params.length > 0) {
            JSONObject object = getJSONObject(params[0]);
            limit = object.optInt("timeLimit", Integer.MAX_VALUE);
            // Only a real limit is converted to milliseconds, e.g. 60 becomes 60000; the default
            // stays unmultiplied so the int cast below keeps it at Integer.MAX_VALUE.
            if (limit != Integer.MAX_VALUE) {
                limit = limit * 1000;
            }

            // The id comes from params[1]; without it the replies go to -1.
            callBack = (params.length > 1) ? Integer.valueOf(params[1]) : -1;
        }
        String path = cor.com.module.util.FilePathUtils.getSDIntance().mkdirsSubFile("/record");
        // Recordings are named by the current milliseconds with an ".amr" extension under
        // "/record".
        String fPath = path + "/" + System.currentTimeMillis() + ".amr";
        // Copied to an effectively final local so the anonymous callback can capture it.
        int finalCallBack = callBack;
        MediaRecordUtil.getIntance(mContext).autoStart(fPath, (int) limit, new AccessInstance.AccessCallBack() {
            @Override
            public void success(String data) {
                if (TextUtils.isEmpty(data)) {
                    callbackToJs(finalCallBack, false, 1);
                    return;
                }

                JSONObject object = getJSONObject(data);
                String fPath = object.optString("path", "");
                long dur = object.optLong("duration");
                // Rounds milliseconds to hundredths of a second; e.g. 12345 becomes round(1234.5)
                // = 1235, then 12.35.
                dur = Math.round(dur / (double) 10);
                double duration = dur / 100.0;
                // A reported path whose file does not exist is treated as failure.
                if (!new File(fPath).exists()) {
                    callbackToJs(finalCallBack, false, 1);
                    return;
                }
                FilesResult filesResult = new FilesResult(fPath, "", String.valueOf(duration));
                JSResult jsResult = new JSResult(true, "", filesResult);
                callbackToJs(finalCallBack, false, 0, DataHelper.gson.toJsonTree(jsResult));

            }

            @Override
            public void error(String message) {
                callbackToJs(finalCallBack, false, 1);
            }
        });
    }

    public void stopRecord(final String[] params) {
        if (params.length < 1) {
            return;
        }

        // The path is read before stop() is called; stop() returns the duration in milliseconds
        // and runs even when no callback id is given.
        String fPath = MediaRecordUtil.getIntance(mContext).getRecordPath();
        long duration = MediaRecordUtil.getIntance(mContext).stop();

        // params[0] is the raw callback id, not JSON.
        int callBack = Integer.valueOf(params[0]);

        if (callBack == -1) {
            return;
        }

        if (TextUtils.isEmpty(fPath)) {
            callbackToJs(callBack, false, 1);
            return;
        }
        if (!new File(fPath).exists()) {
            callbackToJs(callBack, false, 1);
            return;
        }
        // Same rounding as startRecord; e.g. 2004 becomes round(200.4) = 200, then 2.0.
        duration = Math.round(duration / (double) 10);
        double dur = duration / 100.0;
        FilesResult filesResult = new FilesResult(fPath, "", String.valueOf(dur));
        JSResult jsResult = new JSResult(true, "", filesResult);
        callbackToJs(callBack, false, 0, DataHelper.gson.toJsonTree(jsResult));

    }

    /**
     * 打开录音器，录音播放 path
     */
    public void playRecord(String[] params) {
        if (params.length < 1) {
            return;
        }
        JSONObject jsonObject = getJSONObject(params[0]);
        // An id from params[1] is optional; -1 suppresses every reply.
        int finalCllBack = (params.length > 1) ? Integer.valueOf(params[1]) : -1;
        String voice = jsonObject.optString("path");//文件地址
        String type = jsonObject.optString("type");//传递一个类型  做统一
        if (TextUtils.isEmpty(voice)) {
            if (finalCllBack != -1) {
                callbackToJs(finalCllBack, false, 1);
            }
            return;
        }
        // An empty path or a missing file reports failure 1 before any playback starts.
        if (!new File(voice).exists()) {
            if (finalCllBack != -1) {
                callbackToJs(finalCllBack, false, 1);
            }
            return;
        }
        // "isShow" shows AccessRecordDialog, which sends no reply; any other type, including the
        // default "", plays directly.
        if (type.equals("isShow")) {
            AccessRecordDialog recordDialog = new AccessRecordDialog(mContext, R.style.signin_dialog_style, voice);
            recordDialog.show();
        } else {
            MediaPlayUtils.getMediaPlayUtils(mContext).play(voice, new MediaPlayUtils.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    if (finalCllBack != -1) {
                        // Completion reports PlayComple(true) wrapped in JSResult.
                        JSResult jsResult = new JSResult(true, "", new PlayComple(true));
                        callbackToJs(finalCllBack, false, 0, DataHelper.gson.toJsonTree(jsResult));
                    }
                }

                @Override
                public void onError() {
                    if (finalCllBack != -1) {
                        callbackToJs(finalCllBack, false, 1);
                    }
                }
            });
        }
    }


    /**
     * 播放成功提示音
     */
    public void playSound(String[] params) {
        // Each call creates a new player for the bundled sound, and the completion listener
        // releases it once playback ends.
        MediaPlayer mp1 = MediaPlayer.create(mContext, R.raw.success);
        mp1.setOnCompletionListener(mp -> mp.release());
        mp1.start();
    }

    /**
     * 播放失败提示音
     */
    public void playFailure(String[] params) {
        MediaPlayer mp1 = MediaPlayer.create(mContext, R.raw.failure);
        mp1.setOnCompletionListener(mp -> mp.release());
        mp1.start();
    }

    /**
     * 播放重复提示音
     */
    public void repeatCode(String[] params) {
        MediaPlayer mp1 = MediaPlayer.create(mContext, R.raw.repet);
        mp1.setOnCompletionListener(mp -> mp.release());
        mp1.start();
    }

    /**
     * 停止播放录音
     */
    public void stopPlay(String[] params) {
        // Stops whatever MediaPlayUtils is currently playing; params are ignored.
        MediaPlayUtils.getMediaPlayUtils(mContext).stop();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a cancel, reports failure 1 to the stored id
        // before the request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }
        // Dispatches on the request code set by the picker methods; other codes are ignored.
        if (requestCode == Constant.REQUEST_CODE_SYSTEM_CAMERA) {
            handlerCamera(intent);
        } else if (requestCode == Constant.REQUEST_CODE_SYSTEM_VIDEO) {
            handlerVideo(intent);
        } else if (requestCode == Constant.REQUEST_CODE_ALBUM_VIDEO) {
            handlerAlbumVideo(intent);
        } else if (requestCode == Constant.REQUEST_CODE_ALBUM_PHOTO) {
            handlerAlbumPhoto(intent);
        }
    }

    private void handlerCamera(final Intent data) {
        if (data == null) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }
        // Image decoding and encoding run on an AsyncTask background thread, and callbackToJs is
        // called from that thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The captured file path arrives in the "RESULT_CAMERA" extra.
                String filePath = data.getStringExtra("RESULT_CAMERA");
                if (TextUtils.isEmpty(filePath)) {
                    callbackToJs(mCameraCallBack, false, 1);
                    return null;
                }
                ImageUtil.saveMobileMatrixImage(filePath);
                // Scales the file to imgWidth by imgHeight; a null bitmap means it could not be
                // decoded and reports failure.
                Bitmap bitmap = ImageUtil.getImage(filePath, imgWidth, imgHeight);
                if (bitmap == null) {
                    callbackToJs(mCameraCallBack, false, 1);
                    return null;
                }
                // This branch runs for destinationType "path" and returns the original filePath,
                // so the scaled bitmap is used only by the base64 branch.
                if ("path".endsWith(destinationType)) {
                    if (!waterText.isEmpty()) {
                        //添加文字水印
                        ImageUtil.saveMobileMatrixImage(mContext, filePath, waterText);
                    }

                    JSONObject result = new JSONObject();
                    try {
                        result.put("path", filePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackToJs(mCameraCallBack, true, 0, getCallbackObject(true, "", result));
                } else if ("base64".endsWith(destinationType)) {
                    // Quality is truncated to an int, e.g. 80.0 becomes 80.
                    String base64Str = ImageUtil.bitmapToString(bitmap, new Double(imgQuality).intValue());
                    if (TextUtils.isEmpty(base64Str)) {
                        callbackToJs(mCameraCallBack, false, 1);
                        return null;
                    }
                    callbackToJs(mCameraCallBack, false, 0, DataHelper.gson.toJsonTree(new JSResult(true, "", new FilesResult("", base64Str, ""))));
                }
                return null;
            }
        }.execute();
    }

    private void handlerAlbumPhoto(final Intent intent) {
        if (intent == null) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }

        // Picked photos arrive as a parcelable FilesResult list under "SELECT_ALBUM_PHOTO"; null
        // or empty reports failure.
        final ArrayList<FilesResult> listExtra = intent.getParcelableArrayListExtra("SELECT_ALBUM_PHOTO");
        if (listExtra == null || listExtra.isEmpty()) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<FilesResult> result = new ArrayList<>();

                // Null entries and images that fail to decode are skipped, so the reply can hold
                // fewer items than were picked.
                for (FilesResult bean : listExtra) {
                    if (bean == null) {
                        continue;
                    }
                    Bitmap bitmap = ImageUtil.getImage(bean.getPath(), imgWidth, imgHeight);
                    if (bitmap == null) {
                        continue;
                    }

                    if ("path".equals(destinationType)) {
                        // Each scaled image is written as a new PNG under "/temp", named by the
                        // current milliseconds.
                        String fPath = String.format("%s%s%d%s", cor.com.module.util.FilePathUtils.getSDIntance().mkdirsSubFile("/temp"), File.separator, System.currentTimeMillis(), ".png");
                        ImageUtil.saveBitmap(bitmap, new Double(imgQuality).intValue(), fPath);
                        result.add(new FilesResult(fPath, "", ""));
                    } else if ("base64".equals(destinationType)) {
                        String base64Str = ImageUtil.bitmapToString(bitmap, new Double(imgQuality).intValue());
                        if (TextUtils.isEmpty(base64Str)) {
                            continue;
                        }
                        result.add(new FilesResult("", base64Str, ""));
                    }
                }
                // Failure is reported only when no picked image produced a result.
                if (result.isEmpty()) {
                    callbackToJs(mCameraCallBack, false, 1);
                    return null;
                }
                JSResult jsResult = new JSResult(true, "", result);
                callbackToJs(mCameraCallBack, false, 0, DataHelper.gson.toJsonTree(jsResult));
                return null;
            }
        }.execute();
    }

    private void handlerVideo(Intent intent) {
        if (intent == null) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }
        // Path comes from "RESULT_VIDEO_PATH"; a missing extra or nonexistent file reports
        // failure.
        String path = intent.getStringExtra("RESULT_VIDEO_PATH");
        Long time = intent.getLongExtra("RESULT_VIDEO_TIME", 0);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply carries only the path, wrapped by getCallbackObject.
        callbackToJs(mCameraCallBack, false, 0, getCallbackObject(true, "", jsonObject));
    }

    private void handlerAlbumVideo(final Intent intent) {
        if (intent == null) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }
        // Picked videos arrive under "SELECT_ALBUM_VIDEO" and are passed through as received, with
        // no scaling or copying.
        final ArrayList<FilesResult> listExtra = intent.getParcelableArrayListExtra("SELECT_ALBUM_VIDEO");
        if (listExtra == null || listExtra.isEmpty()) {
            callbackToJs(mCameraCallBack, false, 1);
            return;
        }
        JSResult jsResult = new JSResult(true, "", listExtra);
        callbackToJs(mCameraCallBack, false, 0, DataHelper.gson.toJsonTree(jsResult));
    }


    public void openNewWeb(String[] params) {
        // params[0] gives "url" and "title", which WebActivity receives as "HTML_URL" and
        // "Tile_Txt" with "toUrl" set true.
        JSONObject jsonObject = getJSONObject(params[0]);
        String url = jsonObject.optString("url", "");
        String title = jsonObject.optString("title", "");
        String funckey = jsonObject.optString("funcKey", "");
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("toUrl", true);
        intent.putExtra("HTML_URL", url);
        intent.putExtra("Tile_Txt", title);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from any context type.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    private void startWeb(String key, String name, String url) {
        // Builds a router URI invoking "startApp" on "CorComponentWork" with key, name and url
        // parameters; the callback only logs.
        CorUri corUri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp", new CorUri.Param("key", key),
                new CorUri.Param("name", name), new CorUri.Param("url", url));
        CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }


    @Override
    protected boolean clean() {
        // Always returns false.
        return false;
    }

    private boolean isNetUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 名称:名片扫描 .
     * 说明:支持图片拍照,图片相册,扫描图片都可以使用
     */
    public void bcardScan(String[] params) {
        int callBack = -1;
        // The callback id is read only when at least two params are given; otherwise replies go to
        // -1.
        if (params.length > 0 && params.length > 1) {
            callBack = Integer.valueOf(params[1]);
        }
        try {
            JSONObject object = getJSONObject(params[0]);
            String bcardType = object.optString("bcardType");
            String bcardUrl = object.optString("uploadUrl");
            // 1: 拍照识别, 2: 相册识别
            int type = ("capture".equals(bcardType)) ? 1 : 2;
            int finalCallBack = callBack;
            AccessInstance.getInstance(mContext).goVCardDiscern(bcardUrl, mContext, type, new AccessInstance.AccessCallBack() {
                @Override
                public void success(String data) {
                    // Success forwards the parsed JSON with 0; unparsable data prints the
                    // exception and sends nothing.
                    try {
                        JSONObject object = new JSONObject(data);
                        Log.e("Tag+++", object.toString());
                        callbackToJs(finalCallBack, false, 0, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String message) {
                    // Errors report failure 1 with {"status":"cancel"}.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", "cancel");
                    } catch (JSONException e) {
                    }
                    callbackToJs(finalCallBack, false, 1, object);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 名称:校正地址
     * 说明:调用所有控件，会用地图选取当前位置。
     */
    public void correctLocation(String[] params) {
        if (params.length > 0) {
            int callBack = -1;
            if (params.length > 1) {
                callBack = Integer.valueOf(params[1]);
            }
            try {
                // Parsed with the strict constructor, so malformed JSON lands in the catch below
                // and nothing is reported.
                JSONObject object = new JSONObject(params[0]);
                String longitude = object.has("longitude") ? object.getString("longitude") : "";
                String latitude = object.has("latitude") ? object.getString("latitude") : "";
                String address = object.has("address") ? object.getString("address") : "";
                String title = object.has("title") ? object.getString("title") : "";
                // "showMap" defaults to true.
                Boolean isShow = object.has("showMap") ? object.getBoolean("showMap") : true;
                // With the map shown, Open_Map_Activity gets the coordinates, address and title as
                // string extras, and no callback is sent from here.
                if (isShow == true) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("showMap", isShow);
                    intent.putExtra("address", address);
                    intent.putExtra("title", title);
                    intent.setClass(mContext, Open_Map_Activity.class);
                    mContext.startActivity(intent);
                } else {
                    int finalCallBack = callBack;
                    // Without the map, AccessInstance resolves the location and the result is
                    // wrapped under "data" before being sent with 0.
                    AccessInstance.getInstance(mContext).correctLocation(latitude, longitude, isShow, address, title, new AccessInstance.AccessCallBack() {
                        @Override
                        public void success(String data) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(data);
                                JSONObject object = new JSONObject();
                                object.put("data", jsonObject);
                                callbackToJs(finalCallBack, false, 0, object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String message) {
                            callbackToJs(finalCallBack, false, 1);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 名称:客户地图
     * 说明:调用所有控件，会打开客户地图。
     */
    public void startCustomerMap(String[] params) {
        // Params are ignored; the map is started with a fixed Chinese title.
        GaodeMapInstance.getInstance().startLocation(mContext, "客户地图");
    }

    /**
     * 名称:人员轨迹地图
     * 说明:调用所有控件，会打开人员轨迹地图。
     */
    public void startPersonTrackMap(String[] params) {
        try {
            JSONObject object = new JSONObject(params[0]);
            String userId = object.optString("userId");
            String isShowMap = object.optString("state");
            // The "userId" value is saved under "persionMapId" through SharedPrefsHelper before
            // the activity starts.
            SharedPrefsHelper.put("persionMapId", userId);
            PersonTrackMapActivity.startMe((Activity) mContext, "1", "1", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startWeb1(String key, String name, String url) {
        CorUri corUri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp", new CorUri.Param("key", key),
                new CorUri.Param("name", name), new CorUri.Param("url", url));
        CorRouter.getCorRouter().getmClient().invoke(mContext, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                Log.d("startApp", "yes");
            }
        });
    }

    /**
     * 名称:获取当前位置信息
     * 说明:获取当前位置信息：城市、地址(选填)、行政区、区域、经纬度。
     */
    public void getLocationInfo(String[] params) {
        // params[0] is the callback id itself, not JSON.
        int callBack = Integer.valueOf(params[0]);
        try {
            GetLocationInfo getLocationInfo = new GetLocationInfo(mContext, new GetLocationInfo.LocationCallBack() {
                @Override
                public void result(boolean isSuccess, JSONObject data) {
                    // isSuccess maps to status 0 or 1, and the location JSON is sent in both
                    // cases.
                    callbackToJs(callBack, false, isSuccess ? 0 : 1, data);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
