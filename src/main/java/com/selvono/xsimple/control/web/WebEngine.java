/*
 * Base for the concrete web engines. It owns a Handler that turns message codes into calls on
 * WebControl.CorNativeCallBack or on the WebPattern, and a module map that subclasses receive
 * through addJavascriptInterface. setOriginalPower creates the "corNative" and "native" modules
 * before that call, so it must run before setWebPageParams or setAbsHtmlUrl, both of which use the
 * corNative module. Console output from the page is reshaped into a JSON log and sent over the
 * WeWebSocket connection when one exists.
 */
package com.selvono.xsimple.control.web;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
    /**
     * Message codes dispatched by the handler below; each must stay distinct, because dispatch
     * compares msg.what against them in order.
     */
    public static final int HIDE_PROGRESS_DIALOG = 4372;
    public static final int SHOW_MODUEL_VIEW_FRAME = 4373;
    public static final int SHOW_MODUEL_VIEW_MARGIN = 4374;
    public static final int ADD_BROCAST_FILTER = 4375;
    public static final int SENT_BROCAST = 4376;
    public static final int LIGHT_OFF = 4377;
    public static final int LIGHT_ON = 0x1200;
    public static final int SHOW_LOADING = 0x1111;
    public static final int COLOSE_LOADING = 0x1112;
    public static final int SHOW_PROGRESS_DIALOG = 0x1113;
    protected WebControl.CorNativeCallBack mCorNativeCallBack;
    /**
     * Filled by setOriginalPower under keys equal to WebControl.COR_NATIVE and WebControl.NATIVE.
     */
    protected Map<String, BaseModule> mModuleMap;

    public WebEngine(Context context) {
        this.mModuleMap = new HashMap();
        // A Handler created without a looper binds to the thread running this constructor, so
        // engines must be built on a thread with a looper, and every branch below runs there.
        this.mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Each callback branch does nothing while no CorNativeCallBack is set, so such
                // messages posted before setCorNativeCallBack are dropped.
                if (msg.what == SHOW_LOADING) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.startAnimation();
                    }
                } else if (msg.what == COLOSE_LOADING) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.stopAnimation();
                    }
                } else if (msg.what == SHOW_PROGRESS_DIALOG) {
                    if (mCorNativeCallBack != null) {
                        // msg.obj must be non-null here, since its toString() becomes the dialog
                        // text.
                        mCorNativeCallBack.showProgressDialog(msg.obj.toString());
                    }
                } else if (msg.what == HIDE_PROGRESS_DIALOG) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.dissmissProgressDialog();
                    }
                } else if (msg.what == SHOW_MODUEL_VIEW_FRAME) {
                    // msg.obj must be an ArrayList<String> with at least two entries, and both go
                    // to the pattern. LIGHT_OFF is queued rather than handled inline, so
                    // setFrameWeb runs before lightOff.
                    ArrayList<String> strings = (ArrayList<String>) msg.obj;
                    if (mWebPattern != null) {
                        sendEmptyMessage(LIGHT_OFF);
                        mWebPattern.setFrameWeb(strings.get(0), strings.get(1));
                    }
                } else if (msg.what == SHOW_MODUEL_VIEW_MARGIN) {
                    ArrayList<String> strings = (ArrayList<String>) msg.obj;
                    if(mWebPattern!=null){
                        sendEmptyMessage(LIGHT_OFF);
                        mWebPattern.serMarginWeb(strings.get(0),strings.get(1));
                    }
                }else if (msg.what == HIDE_PROGRESS_DIALOG) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.dissmissProgressDialog();
                    }
                }else if (msg.what == ADD_BROCAST_FILTER) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.addNotification((JSONObject) msg.obj);
                    }
                }else if (msg.what ==SENT_BROCAST) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.sendNotification((JSONObject) msg.obj);
                    }
                }else if (msg.what ==LIGHT_OFF ) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.lightOff();
                    }
                }else if (msg.what ==LIGHT_ON ) {
                    if (mCorNativeCallBack != null) {
                        mCorNativeCallBack.lightOn();
                    }
                }
            }
        };
        this.mContext = context;
    }

    protected Context mContext;
    private String mAbsHtmlUrl;
    protected Handler mHandler;
    protected WebPattern mWebPattern;
    private CorNative mCorNative;
    PageUrlChangeListener pageUrlChangeListener;


    public void setCorNativeCallBack(WebControl.CorNativeCallBack callBack) {
        this.mCorNativeCallBack = callBack;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setOnPageUrlChangeListener(PageUrlChangeListener onPageUrlChangeListener) {
        this.pageUrlChangeListener = onPageUrlChangeListener;
    }


    public abstract T getWebView();

    public abstract void setWebSetting();

    public abstract void setWebViewClient();

    protected abstract void addJavascriptInterface();

    public abstract void setWebChromeClient();

    public String getAbsHtmlUrl() {
        return mAbsHtmlUrl;
    }

    /**
     * Needs setOriginalPower to have run first, since mCorNative is created there; the URL is
     * copied into that module too.
     */
    protected void setAbsHtmlUrl(String url) {
        this.mAbsHtmlUrl = url;
        this.mCorNative.setMAbsHtmlUrl(url);
    }

    /**
     * Null or empty parameters are ignored; non-empty ones go to the corNative module, which must
     * already exist.
     */
    public void setWebPageParams(String param) {
        if (!TextUtils.isEmpty(param)) {
            mCorNative.setPageParams(param);
        }
    }

    /**
     * Both modules get this engine's handler and are stored under "corNative" and "native".
     * addJavascriptInterface is called only afterwards, so the subclass finds the map filled.
     */
    public void setOriginalPower() {
        mCorNative = new CorNative(this.mContext, this.mHandler, this);
        this.mModuleMap.put("corNative", mCorNative);
        this.mModuleMap.put("native", new ApiModules(mContext, this.mHandler, this));
        addJavascriptInterface();
    }

    public void setWebPattern(WebPattern mWebPattern) {
        this.mWebPattern = mWebPattern;
    }

    public abstract void goBack();

    public abstract boolean canGoBack();

    public abstract void onDestroyWebView();

    /**
     * 将js 报错信息上报
     */
    protected void onConsoleErrorJs() {
        // Installs a window.onerror handler that writes error, url and line as one JSON string
        // through console.error. That string reaches onConsoleMessage at ERROR level and is parsed
        // back there.
        loadUrl("javascript:window.onerror = function(error, url, line) { var params = {'error':error,'url':url,'line':line};console.error(JSON.stringify(params));};");
    }

    protected void setWebTitle(String webTitle) {
        if (mCorNativeCallBack != null) {
            mCorNativeCallBack.setWebTitle(webTitle);
        }
    }

    protected enum Level {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    public static final String RECIEVE_CONSOLE_CLIENT_LOG_CODE = "CLIENT_LOG";
    public final static String CONSOLE_CLIENT_LOG_TYPE_DEBUG = "CLIENT_LOG_DEBUG";
    public final static String CONSOLE_CLIENT_LOG_TYPE_ERROR = "CLIENT_LOG_ERROR";
    public final static String CONSOLE_CLIENT_LOG_TYPE_INFO = "CLIENT_LOG_INFO";
    public final static String CONSOLE_CLIENT_LOG_TYPE_WARN = "CLIENT_LOG_WARN";

    /**
     * 客户端接管Console
     *
     * @param message
     * @param lineNumber
     * @param sourceId
     * @param level
     */
    protected void onConsoleMessage(String message, int lineNumber, String sourceId, Level level) {
        // TIP and LOG map to the info type, while WARNING, ERROR and DEBUG get their own types.
        // Only ERROR messages are parsed as a JSON WindowMsg, so an error shaped by
        // onConsoleErrorJs keeps its fields. Plain text or a failed parse falls back to
        // WindowMsg(message, sourceId, lineNumber), and a null level leaves the type unset.
        Gson gson = new Gson();
        CBrowserMainFrame.ConsoleLog consoleLog = new CBrowserMainFrame.ConsoleLog();
        consoleLog.code = RECIEVE_CONSOLE_CLIENT_LOG_CODE;
        CBrowserMainFrame.ConsoleLog.ContentBean content = new CBrowserMainFrame.ConsoleLog.ContentBean();
        boolean tooElse = true;
        if (level == Level.TIP) {
            content.type = CONSOLE_CLIENT_LOG_TYPE_INFO;
        } else if (level == Level.LOG) {
            content.type = CONSOLE_CLIENT_LOG_TYPE_INFO;
        } else if (level == Level.WARNING) {
            content.type = CONSOLE_CLIENT_LOG_TYPE_WARN;
        } else if (level == Level.ERROR) {
            content.type = CONSOLE_CLIENT_LOG_TYPE_ERROR;
            try {
                CBrowserMainFrame.WindowMsg windowMsg = gson.fromJson(message, CBrowserMainFrame.WindowMsg.class);
                content.msg = windowMsg;
                tooElse = false;
            } catch (Exception e) {
                tooElse = true;
            }
        } else if (level == Level.DEBUG) {
            content.type = CONSOLE_CLIENT_LOG_TYPE_DEBUG;
        }
        if (tooElse) {
            content.msg = new CBrowserMainFrame.WindowMsg(message, sourceId, lineNumber);
        }
        consoleLog.content = content;
        String jsonString = gson.toJson(consoleLog);
        // With no WeWebSocket instance the log is dropped without notice.
        WeWebSocket weWebSocket = WeWebSocket.getInstance();
        if (weWebSocket != null) {
            weWebSocket.sendMessage(jsonString, "web引擎");
        }
    }

    /**
     * Receives page URL changes; WebControl.Build installs the listener returned by its subclass.
     */
    public interface PageUrlChangeListener {
        void onPageUrlChange(boolean android, String url);
    }
}
