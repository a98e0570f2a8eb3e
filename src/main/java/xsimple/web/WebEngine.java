/*
 * Base class for the web engines, generic over the concrete view type. setOriginalPower registers
 * a CorNative bridge under "corNative" and an ApiModules under "native" in mModuleMap, then lets
 * the subclass expose them. Bridge modules post message codes to mHandler, which turns them into
 * host UI calls through CorNativeCallBack or into floating windows through WebPattern. Console
 * output from the page is turned into JSON log records and sent over WeWebSocket when a socket
 * instance exists. Subclasses provide the view, clients, settings and navigation.
 */
package xsimple.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selvono.access.js.CorNative;
import com.selvono.corweengine.base.WeWebSocket;
import com.selvono.corweengine.engine.CBrowserMainFrame;
import com.selvono.js.BaseModule;
import com.selvono.js.WebEngineCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class WebEngine<T extends View> implements WebEngineCallBack {
    protected Context mContext;
    protected WebControl.CorNativeCallBack mCorNativeCallBack;
    /**
     * Keyed by script namespace; filled by setOriginalPower before addJavascriptInterface runs.
     */
    protected Map<String, BaseModule> mModuleMap = new HashMap<>();
    /**
     * Null until setOriginalPower; setAbsHtmlUrl and setWebPageParams dereference it, so they must
     * be called after it.
     */
    private CorNative mCorNative;
    protected WebPattern mWebPattern;
    //loading
    public static final int SHOW_LOADING = 0x1111;
    public static final int COLOSE_LOADING = 0x1112;
    //显示进度dialog
    public final static int SHOW_PROGRESS_DIALOG = 0x1113;
    public final static int HIDE_PROGRESS_DIALOG = 0x1114;
    public final static int SHOW_MODUEL_VIEW_FRAME = 0x1115;
    public final static int SHOW_MODUEL_VIEW_MARGIN = 0x1116;
    public final static int ADD_BROCAST_FILTER = 0x1117;
    public final static int SEND_BROCAST = 0x1118;
    public final static int LIGHT_OFF = 0x1119;
    public final static int LIGHT_ON = 0x1200;
    //远程url
    private String mAbsHtmlUrl;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the engine, so posted
     * messages are handled on that thread.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (null == msg)
                return;
            int what = msg.what;
            if (what == SHOW_LOADING) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.startAnimation();
            } else if (what == COLOSE_LOADING) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.stopAnimation();
            } else if (what == SHOW_PROGRESS_DIALOG) {
                // msg.obj must be non-null here because toString() is called on it.
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.showProgressDialog(msg.obj.toString());
            } else if (what == HIDE_PROGRESS_DIALOG) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.dissmissProgressDialog();
            } else if (what == SHOW_MODUEL_VIEW_FRAME) {
                // msg.obj is a list whose item 0 is the URL and item 1 is the JSON settings string
                // for WebPattern. LIGHT_OFF is only queued, so lightOff runs after the window
                // call, even if the pattern ignores the request because a window is already
                // showing.
                ArrayList<String> dataLsit = (ArrayList<String>) msg.obj;
                if (null != mWebPattern) {
                    sendEmptyMessage(LIGHT_OFF);
                    mWebPattern.setFrameWeb(dataLsit.get(0), dataLsit.get(1));
                }
            } else if (what == SHOW_MODUEL_VIEW_MARGIN) {
                ArrayList<String> dataLsit = (ArrayList<String>) msg.obj;
                if (null != mWebPattern) {
                    sendEmptyMessage(LIGHT_OFF);
                    mWebPattern.serMarginWeb(dataLsit.get(0), dataLsit.get(1));
                }
            } else if (what == HIDE_PROGRESS_DIALOG) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.dissmissProgressDialog();
            } else if (what == ADD_BROCAST_FILTER) {
                // msg.obj must be a JSONObject, otherwise the cast throws.
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.addNotification((JSONObject) msg.obj);
            } else if (what == SEND_BROCAST) {
                Log.e("Tag+++", "收到广播");
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.sendNotification((JSONObject) msg.obj);
            }else if (what == LIGHT_OFF) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.lightOff();
            }else if (what == LIGHT_ON) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.lightOn();
            }

        }
    };


    public WebEngine(Context context) {
        this.mContext = context;
    }

    public void setCorNativeCallBack(WebControl.CorNativeCallBack callBack) {
        mCorNativeCallBack = callBack;
    }


    public Handler getHandler() {
        return mHandler;
    }

    /**
     * H5 界面页面跳转事件监听
     */
    PageUrlChangeListener pageUrlChangeListener;

    public void setOnPageUrlChangeListener(PageUrlChangeListener pageUrlChangeListener) {
        this.pageUrlChangeListener = pageUrlChangeListener;
    }

    public String getAbsHtmlUrl() {
        return mAbsHtmlUrl;
    }

    /**
     * Also forwards the URL to CorNative, which requires setOriginalPower to have run.
     */
    protected void setAbsHtmlUrl(String mAbsHtmlUrl) {
        this.mAbsHtmlUrl = mAbsHtmlUrl;
        mCorNative.setMAbsHtmlUrl(mAbsHtmlUrl);
    }


    /**
     * Null or empty parameters are skipped.
     */
    public void setWebPageParams(String pageParams) {
        if (!TextUtils.isEmpty(pageParams))
            mCorNative.setPageParams(pageParams);
    }

    /**
     * Each call creates new bridge objects and replaces both map entries before exposing them.
     */
    public void setOriginalPower() {
        mCorNative = new CorNative(mContext, mHandler, this);
        mModuleMap.put(WebControl.COR_NATIVE, mCorNative);
        ApiModules mApiModules = new ApiModules(mContext, mHandler, this);
        mModuleMap.put(WebControl.NATIVE, mApiModules);
        addJavascriptInterface();
    }

    public void setWebPattern(WebPattern webPattern) {
        mWebPattern = webPattern;
    }

    /**
     * Installs window.onerror, which reports {error,url,line} as a JSON string through
     * console.error. onConsoleMessage then receives this at ERROR level and tries to parse it.
     */
    protected void onConsoleErrorJs() {
        loadUrl("javascript:window.onerror = function(error, url, line) { " +
                "var params = {'error':error,'url':url,'line':line};" +
                "console.error(JSON.stringify(params));};");
    }

    /**
     * Engine-neutral console levels that subclasses map their own levels onto.
     */
    protected enum Level {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    //console.log 信息

    public final static String CONSOLE_CLIENT_LOG_TYPE_INFO = "CLIENT_LOG_INFO";//信息日志
    public final static String CONSOLE_CLIENT_LOG_TYPE_DEBUG = "CLIENT_LOG_DEBUG";//调试日志
    public final static String CONSOLE_CLIENT_LOG_TYPE_ERROR = "CLIENT_LOG_ERROR";//错误日志
    public final static String CONSOLE_CLIENT_LOG_TYPE_WARN = "CLIENT_LOG_WARN";//警告
    public final static String RECIEVE_CONSOLE_CLIENT_LOG_CODE = "CLIENT_LOG";//短日志接受到log代码

    /**
     * TIP and LOG map to INFO, WARNING to WARN, ERROR to ERROR and DEBUG to DEBUG. At ERROR level
     * the message is first parsed as a WindowMsg. If that succeeds, the parsed object is sent as
     * it is. If it throws, the message is wrapped with its source and line like every other level.
     */
    protected void onConsoleMessage(String message, int lineNumber, String sourceID,
                                    Level messageLevel) {
        Gson gson = new Gson();
        //发送短日志信息
        CBrowserMainFrame.ConsoleLog mClientLog = new CBrowserMainFrame.ConsoleLog();
        mClientLog.code = RECIEVE_CONSOLE_CLIENT_LOG_CODE;
        CBrowserMainFrame.ConsoleLog.ContentBean contentBean = new CBrowserMainFrame.ConsoleLog.ContentBean();
        boolean isLogMessage = true;
        if (messageLevel == Level.TIP) {
            contentBean.type = CONSOLE_CLIENT_LOG_TYPE_INFO;
        } else if (messageLevel == Level.LOG) {
            contentBean.type = CONSOLE_CLIENT_LOG_TYPE_INFO;
        } else if (messageLevel == Level.WARNING) {
            contentBean.type = CONSOLE_CLIENT_LOG_TYPE_WARN;
        } else if (messageLevel == Level.ERROR) {
            contentBean.type = CONSOLE_CLIENT_LOG_TYPE_ERROR;
            //尝试解析  CBrowserMainFrame.WindowMsg，解析失败当普通日志发送
            try {
                contentBean.msg = gson.fromJson(message, CBrowserMainFrame.WindowMsg.class);
                isLogMessage = false;
            } catch (Exception e) {
            }

        } else if (messageLevel == Level.DEBUG) {
            contentBean.type = CONSOLE_CLIENT_LOG_TYPE_DEBUG;
        }
        if (isLogMessage) {
            contentBean.msg = new CBrowserMainFrame.WindowMsg(message, sourceID, lineNumber);
        }
        mClientLog.content = contentBean;
        String jsonLog = gson.toJson(mClientLog);
        // When getInstance returns null the log record is dropped.
        WeWebSocket webSocket = WeWebSocket.getInstance();
        if (null != webSocket) {
            webSocket.sendMessage(jsonLog, "web引擎");
        }


    }

    /**
     * Called at the end of setOriginalPower, after both modules are in mModuleMap.
     */
    protected abstract void addJavascriptInterface();

    public abstract void setWebChromeClient();

    public abstract void setWebViewClient();

    public abstract void goBack();

    public abstract T getWebView();

    public abstract boolean canGoBack();

    public abstract void setWebSetting();

    public abstract void onDestroyWebView();

    /**
     * 监听web 页面跳转url
     * */
    public interface PageUrlChangeListener {
        /**
         * @param isAdd      在历史记录中是重新加载 还是 新的记录
         * @param changedUrl 跳转后的url
         */
        void onPageUrlChange(boolean isAdd, String changedUrl);
    }

}
