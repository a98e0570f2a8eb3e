/*
 * Sets up the web container used by WebActivity. A Build subclass supplies the context, two root
 * layouts, the engine choice, page parameters and listeners. build() checks these, picks a WebKit
 * or X5 engine, attaches its view and JavaScript modules, then hands over the parameters and URL
 * listener. The resulting instance forwards loading, back navigation, script callbacks and
 * teardown to that engine. startWebBrowser is the static entry that launches WebActivity with a
 * URL and an optional engine type.
 */
package com.selvono.xsimple.control.web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.selvono.xsimple.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebControl {
    //WEB_TYPE  JS如果知道传入的是什么引擎就传
    public static final String WEB_TYPE = "WEB_TYPE";
    //动态的传入的内核
    public static final String KIT_ENGINE = "KIT_ENGINE";
    public static final String X5_ENGINE = "X5_ENGINE";
    //标识为原生引擎
    public static final String COR_NATIVE = "corNative";
    public static final String NATIVE = "native";
    //webActivity配置参数, 标识加载外部的html
    public static final String HTML_URL = "HTML_URL";
    public static final String TO_TRL = "toUrl";

    /**
     * The context, web root and pattern root are required and throw NullPointerException when
     * null. An empty engine name falls back to KIT_ENGINE; the callback and listeners are passed
     * on as returned, including null.
     */
    static public abstract class Build {

        /**
         * WebActivity Context ，非空
         */
        public abstract Context setContext();

        /**
         * webEngine 根布局
         */
        public abstract FrameLayout setWebRootView();

        /**
         * webPattern  根布局
         */
        public abstract FrameLayout setWebPatternView();

        /**
         * 选择引擎类型
         */
        public abstract String chooseEngine();

        /**
         * Passed to the engine after its native modules exist; an empty value is ignored there.
         */
        public abstract String setWebPagerParams();
        /**
         * Web层回调客户端的监听
         */
        public abstract CorNativeCallBack setCorNativeCallBack();
        /**
         * Web 链接变化监听
         */
        public abstract WebEngine.PageUrlChangeListener setPageUrlChangeListener();
        /**
         * 初始化
         */
        public WebControl build() {
            WebControl webControl = new WebControl();
            Context context = setContext();
            if (context == null) {
                throw new NullPointerException(" web context  is null ");
            }
            webControl.setContext(context);
            String engine = chooseEngine();
            if (TextUtils.isEmpty(engine)) {
                engine = KIT_ENGINE;
            }
            FrameLayout rootView = setWebRootView();
            if (rootView == null) {
                throw new NullPointerException(" web rootview is null ");
            }
            FrameLayout pattern = setWebPatternView();
            if (pattern == null) {
                throw new NullPointerException(" web patternView is null ");
            }
            // Must come before setWebPageParams, because the module that receives page parameters
            // is created inside setWebEngine.
            webControl.setWebEngine(engine, rootView, pattern, setCorNativeCallBack());
            webControl.initRequestCodeMap();
            String webPagerParams = setWebPagerParams();
            webControl.getWebEngine().setWebPageParams(webPagerParams);
            webControl.mWebEngine.setOnPageUrlChangeListener(setPageUrlChangeListener());
            return webControl;
        }

    }

    /**
     * 设置web返回原生的监听
     */
    public interface CorNativeCallBack {

        void lightOff();

        void lightOn();

        void sendNotification(JSONObject object);

        void addNotification(JSONObject object);

        void startAnimation();

        void stopAnimation();

        void showProgressDialog(String message);

        void dissmissProgressDialog();

        void setWebTitle(String title);
    }

    /**
     * 启动web 容器
     *
     * @param fromContext 上下文
     * @param url         链接
     * @param engineType  引擎类型
     */
    public static void startWebBrowser(Context fromContext, String url, String engineType) {
        // WEB_TYPE is added only for a non-empty engine type; otherwise the extra is absent from
        // the intent.
        Intent intent = new Intent(fromContext, WebActivity.class);
        intent.putExtra(HTML_URL, url);
        if (!TextUtils.isEmpty(engineType)) {
            intent.putExtra(WEB_TYPE, engineType);
        }
        fromContext.startActivity(intent);
    }

    private Context mContext;
    private WebEngine mWebEngine;

    private WebControl() {
    }

    private void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Only X5_ENGINE selects WebX5Engine; KIT_ENGINE and any other value get WebkitEngine. The web
     * view is sized to fill the root. The pattern receives the engine's handler, and that
     * handler's module-view branches in WebEngine call back into this pattern.
     */
    private void setWebEngine(String engine, FrameLayout webRootView, FrameLayout patterRootView, CorNativeCallBack callBack) {
        if (KIT_ENGINE.equals(engine)) {
            this.mWebEngine = new WebkitEngine(mContext);
        } else if (X5_ENGINE.equals(engine)) {
            this.mWebEngine = new WebX5Engine(mContext);
        } else {
            this.mWebEngine = new WebkitEngine(mContext);
        }
        View webView = mWebEngine.getWebView();
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webRootView.addView(webView);
        mWebEngine.setCorNativeCallBack(callBack);
        mWebEngine.setWebSetting();
        mWebEngine.setWebViewClient();
        mWebEngine.setWebChromeClient();
        mWebEngine.setOriginalPower();
        WebPattern webPattern = new WebPattern(patterRootView, engine, mWebEngine.getHandler());
        mWebEngine.setWebPattern(webPattern);
    }

    public WebEngine getWebEngine() {
        return mWebEngine;
    }
    /**
     * Request codes checked by isRegisterRequestCode.
     */
    private List<Integer> mRequestMap = new ArrayList();

    private void initRequestCodeMap() {

    }

    public boolean isRegisterRequestCode(int requestCode) {
        return mRequestMap.contains(requestCode);
    }

    public void loadUrl(String url) {
        this.mWebEngine.loadUrl(url);
    }

    //用于返回结果
    public void webCallHtml(int resultCode, int requestCode, Intent intent) {
        String callBackJs = intent.getStringExtra("web_callback");
    }

    /**
     * Builds an object with "status" and "errorMsg", adding "data" only when data is non-null. A
     * JSONException is printed and the partly filled object is returned.
     */
    private JSONObject getCallBackObject(boolean status, String errorMsg, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("errorMsg", errorMsg);
            if (data != null) {
                jsonObject.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Creates a Handler on the calling thread, so this must be called from a thread that has a
     * looper. The result is inserted raw as the JavaScript argument after each "\/" becomes "/".
     * For example, callBackJs onDone with result {"url":"a\/b"} loads
     * javascript:onDone({"url":"a/b"});
     */
    public void callBackHtml(final String callBackJs, final String result) {
        new Handler().post(new Runnable() {
            public void run() {
                String resultVal = result.replaceAll("\\\\/", "/");
                String newLoadUrl = "javascript:" + callBackJs + "(" + resultVal + ");";
                mWebEngine.loadUrl(newLoadUrl);
            }
        });
    }

    /**
     * Returns true when the engine had history and stepped back, so the caller should consume the
     * back key; false lets default handling run.
     */
    public boolean onKeyBack() {
        if (mWebEngine.canGoBack()) {
            mWebEngine.goBack();
            return true;
        }
        return false;
    }

    public void onDestroyWebView() {
        mWebEngine.onDestroyWebView();
    }
}
