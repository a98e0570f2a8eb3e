package com.selvono.access.js

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializer
import com.selvono.access.AccessInstance
import com.selvono.access.entity.PlayComple
import com.selvono.access.entity.UpLoadResult
import com.selvono.access.entity.UpLoadResultEntity
import com.selvono.access.entity.WebViewHightEvent
import com.selvono.access.util.MediaPlayUtils
import com.selvono.access.util.MediaRecordUtil
import com.selvono.access.util.PreferenceForJs
import com.selvono.js.BaseModule
import com.selvono.js.WebEngineCallBack
import com.solsavan.ConfigUtil
import com.solsavan.controller.WorkspaceController
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.FileSubPackage
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener
import com.solsavan.networkutil.process.NetFileTransferControl

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import xsimple.web.WebEngine

/**
 * The page's `corNative` object: each function takes its options (JSON) and the name of the page's
 * function that gets the result, `{status, errorMsg, data}`, as `javascript:<callback>(<json>)`.
 * The engine creates it, or `native.registeModule("corNative")` (assets/modules.json).
 */
class CorNative() : BaseModule() {
    /** The page's URL, set by the engine. */
    var mAbsHtmlUrl: String? = null
    private var mPageParams = ""
    /** Entities to JSON; an org.json object goes as itself. */
    val mGson: Gson = GsonBuilder().registerTypeAdapter(JSONObject::class.java,
            JsonSerializer<JSONObject> { src, _, _ -> JsonParser.parseString(src.toString()) }).create()
    private val mMainHandler = Handler(Looper.getMainLooper())

    constructor(context: Context, handler: Handler, callBack: WebEngineCallBack) : this() {
        mContext = context
        mHandler = handler
        mEngineCallBack = callBack
    }

    fun setPageParams(pageParams: String) {
        mPageParams = pageParams
    }

    /** Sends the page its result, on the main thread whatever thread the result comes on. */
    fun callBackHtml(callback: String, json: String) {
        mMainHandler.post { mEngineCallBack.loadUrl("javascript:" + callback + "(" + json.replace("\\/", "/") + ");") }
    }

    private fun callBackResult(callback: String, status: Boolean, errorMsg: String, data: Any?) {
        val result = JsonObject()
        result.addProperty("status", status)
        result.addProperty("errorMsg", errorMsg)
        if (data != null) result.add("data", mGson.toJsonTree(data))
        callBackHtml(callback, result.toString())
    }

    fun isWifi(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.type == ConnectivityManager.TYPE_WIFI
    }

    fun getJSONObject(json: String): JSONObject? {
        return try {
            JSONObject(json)
        } catch (e: Exception) {
            null
        }
    }

    private fun sendMessage(what: Int, obj: Any?) {
        mHandler.sendMessage(Message.obtain(mHandler, what, obj))
    }

    @JavascriptInterface
    fun getPageParams(): String = mPageParams

    /** The logged-in user, with the session's tokens and the portal's host. */
    @JavascriptInterface
    fun getLoginInfo(callback: String) {
        val engine = LogicEngine.getInstance()
        val user = engine.user
        if (user == null) {
            callBackResult(callback, false, "未登录", null)
            return
        }
        val info = JSONObject(mGson.toJson(user))
        info.put("jwt", user.jwt)
        info.put("host", ConfigUtil.getProtalHost())
        info.put("corTicket", engine.corTicket)
        info.put("userInfo", engine.userInfo)
        callBackResult(callback, true, "", info)
    }

    /** Saves `{key, value}`; data is whether it was saved. */
    @JavascriptInterface
    fun setPrefData(json: String, callback: String) {
        val obj = getJSONObject(json)
        val key = obj?.optString("key")
        if (TextUtils.isEmpty(key)) {
            callBackResult(callback, false, "key is empty", false)
            return
        }
        callBackResult(callback, true, "", PreferenceForJs.getInstance(mContext).setPrefData(key!!, obj.optString("value")))
    }

    /** The value saved under the key ("" when none). */
    @JavascriptInterface
    fun getPrefData(key: String, callback: String) {
        callBackResult(callback, true, "", PreferenceForJs.getInstance(mContext).getPrefData(key))
    }

    @JavascriptInterface
    fun removePrefData(key: String) {
        PreferenceForJs.getInstance(mContext).removePrefData(key)
    }

    @JavascriptInterface
    fun removeAllPrefData() {
        PreferenceForJs.getInstance(mContext).removeAllPrefData()
    }

    /** A network call for the page `{url, method GET/POST, headers, data, isForm}`; data is the answer. */
    @JavascriptInterface
    fun requestProxy(json: String, callback: String) {
        val sent = LogicEngine.getInstance().workspaceController.requestForH5(json, object : WorkspaceController.workspaceHandler {
            override fun successToHtml(success: String) {
                val answer = if (TextUtils.isEmpty(success)) null else getJSONObject(success)
                if (answer == null) callBackResult(callback, false, "", success) else callBackResult(callback, true, "", answer)
            }

            override fun failToHtml(error: String) {
                callBackResult(callback, false, getJSONObject(error)?.optString("msg") ?: error, null)
            }
        })
        if (!sent) callBackResult(callback, false, "url or method is empty", null)
    }

    /** Downloads `{url, filename}` into /downFile: progress (reqCode 2), then done (reqCode 0). */
    @JavascriptInterface
    fun download(json: String, callback: String) {
        val obj = getJSONObject(json)
        val url = obj?.optString("url")
        if (TextUtils.isEmpty(url)) {
            callBackResult(callback, false, "url is empty", null)
            return
        }
        try {
            NetFileTransferControl.getFileTransferControl().onSingExecute(DownloadTask(this, url!!, obj.optString("filename"), callback))
        } catch (e: IllegalArgumentException) {
            callBackResult(callback, false, e.message ?: "", null)
        }
    }

    /**
     * Uploads `{url, headers, contentName, data: {file: {fPath, fName}, body}}` as a multipart form;
     * done gives the server's answer as data.file.
     */
    @JavascriptInterface
    fun upload(json: String, callback: String) {
        val obj = getJSONObject(json)
        val file = obj?.optJSONObject("data")?.optJSONObject("file")
        if (file == null) {
            callBackResult(callback, false, "file is empty", null)
            return
        }
        val listener = object : SingNetFileTransferListener {
            override fun onFileTransferLoading(packages: FileSubPackage) {
                val progress = if (packages.end > 0) packages.pos * 100 / packages.end else 0
                callBackHtml(callback, mGson.toJson(UpLoadResultEntity(true, "", UpLoadResult(2, progress.toInt()))))
            }

            override fun onFileTransferSuccess(packages: FileSubPackage) {
                val answer = getJSONObject(packages.netResult ?: "")
                if (answer == null) onFileTransferFailed(packages)
                else callBackHtml(callback, mGson.toJson(UpLoadResultEntity(true, "", UpLoadResult(0, 100, answer))))
            }

            override fun onFileTransferFailed(packages: FileSubPackage) {
                callBackHtml(callback, mGson.toJson(UpLoadResultEntity(false, "", UpLoadResult())))
            }
        }
        NetFileTransferControl.getFileTransferControl().onSingExecute(UploadTask(file.optString("fPath"), file.optString("fName"),
                toMap(obj.optJSONObject("data")?.optJSONObject("body")), obj.optString("url"),
                obj.optString("contentName", "file"), toMap(obj.optJSONObject("headers")), listener))
    }

    private fun toMap(json: JSONObject?): Map<String, String> {
        val map = HashMap<String, String>()
        json?.keys()?.forEach { map[it] = json.optString(it) }
        return map
    }

    /** Installs the APK at `{url, size}` after the user agrees to its download size. */
    @JavascriptInterface
    fun installApp(json: String) {
        val obj = getJSONObject(json) ?: return
        mMainHandler.post(InstallAppRunnable(this, obj.optString("size"), obj.optString("url")))
    }

    @JavascriptInterface
    fun showLoading() = sendMessage(WebEngine.SHOW_LOADING, null)

    @JavascriptInterface
    fun closeLoading() = sendMessage(WebEngine.COLOSE_LOADING, null)

    @JavascriptInterface
    fun showProgressDialog(message: String) = sendMessage(WebEngine.SHOW_PROGRESS_DIALOG, message)

    @JavascriptInterface
    fun hideProgressDialog() = sendMessage(WebEngine.HIDE_PROGRESS_DIALOG, null)

    /** Opens url in the window over the page, placed by `{x, y, width, height}`. */
    @JavascriptInterface
    fun openFrameWeb(url: String, pagerSet: String) = sendMessage(WebEngine.SHOW_MODUEL_VIEW_FRAME, arrayListOf(url, pagerSet))

    /** Opens url in the window over the page, placed by `{left, top, right, bottom}`. */
    @JavascriptInterface
    fun openMarginWeb(url: String, pagerSet: String) = sendMessage(WebEngine.SHOW_MODUEL_VIEW_MARGIN, arrayListOf(url, pagerSet))

    /** Listens to the broadcast `{name, __callback}`: its extras go to the callback. */
    @JavascriptInterface
    fun addNotification(json: String) = sendMessage(WebEngine.ADD_BROCAST_FILTER, getJSONObject(json) ?: JSONObject())

    /** Sends the broadcast `{name, extras}` in the app. */
    @JavascriptInterface
    fun sendNotification(json: String) = sendMessage(WebEngine.SEND_BROCAST, getJSONObject(json) ?: JSONObject())

    /** The height (dp) of the page embedded in the workspace. */
    @JavascriptInterface
    fun setWebHeight(height: String) = EventBus.getDefault().post(WebViewHightEvent(height))

    /** A photo from the camera `{destinationType: path/base64, imgWidth, imgHeight, imgQuality (0-100)}`. */
    @JavascriptInterface
    fun photoForCamera(json: String, callback: String) {
        val obj = getJSONObject(json) ?: JSONObject()
        val camera = GoCameraCallBack(this, obj.optInt("imgWidth"), obj.optInt("imgHeight"), callback,
                obj.optString("destinationType", "path"), obj.optInt("imgQuality", 100))
        mMainHandler.post { AccessInstance.getInstance(mContext).goPicture(camera) }
    }

    /** Photos from the albums `{maxNumber, destinationType, imgWidth, imgHeight, imgQuality}`. */
    @JavascriptInterface
    fun photoForAlbum(json: String, callback: String) {
        val obj = getJSONObject(json) ?: JSONObject()
        val max = Math.min(Math.max(obj.optInt("maxNumber", 1), 1), 9)
        val album = GoAlbumCallBack(this, max, obj.optInt("imgWidth"), obj.optInt("imgHeight"), callback,
                obj.optString("destinationType", "path"), obj.optInt("imgQuality", 100))
        mMainHandler.post { AccessInstance.getInstance(mContext).startChooseImage(max, album) }
    }

    /** Records `{timeLimit}` seconds, or until stopRecord; the recording `{path, duration}` goes to callback. */
    @JavascriptInterface
    fun startRecord(json: String, callback: String) {
        mMainHandler.post(StartRecordAction(this, (getJSONObject(json) ?: JSONObject()).optInt("timeLimit", 60), callback))
    }

    @JavascriptInterface
    fun stopRecord() {
        mMainHandler.post { MediaRecordUtil.getIntance(mContext).autoStop() }
    }

    /** Plays the recording at path; callback when it has played. */
    @JavascriptInterface
    fun playRecord(path: String, callback: String) {
        mMainHandler.post {
            MediaPlayUtils.getMediaPlayUtils(mContext).play(path) { callBackResult(callback, true, "", PlayComple(true)) }
        }
    }

    @JavascriptInterface
    fun stopPlay() {
        mMainHandler.post { MediaPlayUtils.getMediaPlayUtils(mContext).stop() }
    }
}
