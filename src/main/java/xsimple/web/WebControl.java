/*
 * Owns the single main web engine of a host screen. A subclass of Build supplies the context,
 * engine type, root and pattern containers, UI callback, page parameters and URL listener. build()
 * checks these values, creates the engine, attaches its view to the root container and configures
 * it in a fixed order. It also hands the engine a WebPattern that shares the engine's handler.
 * mWebEngine is assigned only during build, so loadUrl, onKeyBack, callBackHtml and
 * onDestroyWebView all depend on a finished build.
 */
package xsimple.web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebControl {
    /**
     * KIT_ENGINE and X5_ENGINE are the engine type values compared here and in WebPattern.
     */
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String KIT_ENGINE = "KIT_ENGINE";
    public static final String X5_ENGINE = "X5_ENGINE";
    public static final String HTML_URL = "HTML_URL";
    /**
     * COR_NATIVE and NATIVE are the keys under which WebEngine stores its two bridge modules.
     */
    public final static String COR_NATIVE = "corNative";
    public final static String NATIVE = "native";
    public final static String TO_TRL = "toUrl";
    private Context mContext;
    private WebEngine mWebEngine;
    private List<Integer> mRequestMap = new ArrayList<>();

    /**
     * Private, so instances come only from Build.build().
     */
    private WebControl() {
    }

    private void setContext(Context context) {
        mContext = context;
    }

    public WebEngine getWebEngine() {
        return mWebEngine;
    }

    public boolean isRegisterRequestCode(int requextCode) {
        return mRequestMap.contains(requextCode);
    }

    /**
     * Only the two type constants create an engine; build() normalises the type first, so one of
     * them always matches.
     */
    private void setWebEngine(String webEngineType, FrameLayout rootView,
                              FrameLayout patternView, CorNativeCallBack callBack) {
        if (KIT_ENGINE.equals(webEngineType)) {
            mWebEngine = new WebkitEngine(mContext);
        } else if (X5_ENGINE.equals(webEngineType)) {
            mWebEngine = new WebX5Engine(mContext);
        }
        View webView = mWebEngine.getWebView();
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(webView);
        // setOriginalPower creates the CorNative object that setWebPageParams later uses, so this
        // sequence must finish before build() passes page parameters.
        mWebEngine.setCorNativeCallBack(callBack);
        mWebEngine.setWebSetting();
        mWebEngine.setWebViewClient();
        mWebEngine.setWebChromeClient();
        mWebEngine.setOriginalPower();
        // The pattern shares the engine's handler, so its close button can post LIGHT_ON back to
        // this engine.
        WebPattern webPattern = new WebPattern(patternView, webEngineType, mWebEngine.getHandler());
        mWebEngine.setWebPattern(webPattern);
    }

    public void loadUrl(String url) {
        mWebEngine.loadUrl(url);
    }

    public void webCallHtml(int requestCode, int resultCode, Intent data) {
        data.getStringExtra("web_callback");
    }

    /**
     * Produces {"status":..,"errorMsg":..,"data":..}; "data" is left out when obj is null.
     * Example: (true, "", null) gives {"status":true,"errorMsg":""}.
     */
    private JSONObject getCallBackObject(boolean status, String errorMsg, JSONObject obj) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("errorMsg", errorMsg);
            if (null != obj) {
                jsonObject.put("data", obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A Handler made without a Looper is bound to the calling thread's Looper, so this must be
     * called from a thread that has one. The script is run later, when that loop reaches it.
     */
    public void callBackHtml(final String callback, final String res) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                // Example: callback "done" and res {"p":"a\/b"} produce
                // javascript:done({"p":"a/b"}); the regex turns each backslash-slash into a slash.
                // res is inserted unquoted, so it must already be a valid JavaScript expression
                // such as JSON.
                String mCallback = "javascript:" + callback + "(" + res.replaceAll("\\\\/", "/") + ");";
                mWebEngine.loadUrl(mCallback);
            }
        });
    }

    /**
     * 点击返回按键后，调用web 页面需要处理的代码
     */
    public void androidBackHook() {
        try {
            // Runs the page's window.AndroidBackHook if it is defined, otherwise history.back().
            mWebEngine.loadUrl("javascript:window.AndroidBackHook?AndroidBackHook():history.back()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true means the back press was consumed; false leaves it to the caller.
     */
    public boolean onKeyBack() {
        if (mWebEngine.canGoBack()) {
            //判断页面是否需要处理，如果需要就传给js如果不需要就回退页面
            androidBackHook();
            return true;
        } else {
            return false;
        }
    }

    public void onDestroyWebView() {
        mWebEngine.onDestroyWebView();
    }

    private void initRequestCodeMap() {
    }

    /**
     * Host UI operations, called by WebEngine's handler when the matching message code arrives.
     */
    public interface CorNativeCallBack {
        void startAnimation();//显示加载动画

        void stopAnimation();//关闭加载动画

        void showProgressDialog(String content);//显示文字加载提示框

        void dissmissProgressDialog();//关闭文字加载提示框

        void setWebTitle(String title);//设置web title

        void addNotification(JSONObject jObj);//注册广播

        void sendNotification(JSONObject jObj);//发送广播

        void lightOff();//关闭灯光
        void lightOn();//打开灯光

    }


    /**
     * 注意不要用于混淆的类
     */
   public abstract static class Build {
       /**
        * Context comes first because setWebEngine needs it. A null root or pattern container
        * throws before any engine is created.
        */
       public WebControl build() {
           WebControl webControl = new WebControl();
           Context context = setContext();
           if (null == context) {
               throw new NullPointerException(" web context  is null ");
           } else {
               webControl.setContext(context);
           }
           String webEngineType = chooseEngine();
           // Any value other than X5_ENGINE, including null, becomes KIT_ENGINE; for example "foo"
           // selects the webkit engine.
           if (!X5_ENGINE.equals(webEngineType)) {
               webEngineType = KIT_ENGINE;
           }

           FrameLayout rootView = setWebRootView();
           if (null == rootView) {
               throw new NullPointerException(" web rootview is null ");
           }

           FrameLayout patternView = setWebPatternView();
           if (null == patternView) {
               throw new NullPointerException(" web patternView is null ");
           }
           webControl.setWebEngine(webEngineType, rootView, patternView, setCorNativeCallBack());
           webControl.initRequestCodeMap();
           // A null or empty value is ignored by setWebPageParams.
           String pageParams = setWebPagerParams();
           webControl.getWebEngine().setWebPageParams(pageParams);
           webControl.getWebEngine().setOnPageUrlChangeListener(setPageUrlChangeListener());

           return webControl;
       }

       /**
        * 设置app Context ,webControl会使用上下文
        *
        * @return
        */
       public abstract Context setContext();

       /**
        * 选择使用那个WEB引擎 目前
        * 入参：KIT_ENGINE :使用系统 webKit 内核；X5_ENGINE：使用腾讯X5 内核
        *
        * @return
        */
       public abstract String chooseEngine();

       /**
        * 设置web界面
        *
        * @return
        */
       public abstract FrameLayout setWebRootView();

       /**
        * 设置活动模式窗口
        *
        * @return
        */
       public abstract FrameLayout setWebPatternView();


       /**
        * HTML5 界面需要的处理的监听器的回调
        *
        * @return
        */
       public abstract CorNativeCallBack setCorNativeCallBack();

       /**
        * 页面参数
        *
        * @return
        */
       public abstract String setWebPagerParams();

       /**
        * 设置页面地址变化
        *
        * @return
        */
       public abstract WebEngine.PageUrlChangeListener setPageUrlChangeListener();
    }


}
