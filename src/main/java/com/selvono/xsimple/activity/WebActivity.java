/*
 * Hosts a web page in the engine type named by the WEB_TYPE intent extra and acts as the native
 * side the page calls into. initContentView binds the views and subscribes to EventBus. init reads
 * the intent, normalises the URL, sets up the title bar, builds WebControl, schedules the page
 * load 500 ms later and registers the broadcast receiver. Pages can subscribe to named broadcasts
 * through addNotification and have their extras passed to a stored script callback, and they can
 * send in-app broadcasts through sendNotification. onDestroy dismisses the dialog and unregisters
 * the receiver and EventBus.
 */
package com.selvono.xsimple.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvono.corweengine.engine.EBrowserView;
import com.selvono.xsimple.R;
import com.solsavan.event.StartEvent;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.ProgressView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import xsimple.amap.android_place_choose.PersonTrackMapActivity;
import xsimple.web.WebControl;
import xsimple.web.WebEngine;

public class WebActivity extends BaseActivity implements WebControl.CorNativeCallBack {
    /**
     * Broadcast action that finishes this page. It is added to the filter when the receiver is
     * first set up.
     */
    private static final String CLOSE_ALL_Light_App = "selvono.intent.action.CLOSE_ALL_Light_App";
    //标题栏视图
    TitleBar mLyTitleBar;
    //单应用，h5，flutter的承载布局
    FrameLayout mLyWebLayout;
    //web活动界面主布局，用于管理浮窗事件点击控制
    RelativeLayout mMainLayout;
    //web活动窗口浮层，用于承载显示浮层视图
    FrameLayout mLyWebPattern;
    //web活动窗口浮层自定义视图控制
    FrameLayout mLyWebPatternBg;
    //调试按钮
    Button mDebugbutton;
    //进度展示视图
    ProgressView progressView;
    //activity与Web通信中转接口
    private WebControl mWebControl;
    //当前支持的三种应用类型，h5，单应用，flutter
    private String mWebEngineType;

    // 广播action与回调方法的对应关系
    private HashMap<String, String> mCallbackMap = new HashMap<String, String>();
    /**
     * Starts with the close and StartEvent actions and gains every name passed to addNotification.
     * The receiver is re-registered each time the filter grows.
     */
    private IntentFilter mIntentFilter;
    private BroadcastReceiver mBrocastReceiver;
    private ProgressDialog mProgressDialog;
    private ImageView ivImage;
    private String titleText;
    private boolean isSetTitle;
    /**
     * The page URL after normalisation in init.
     */
    String html;

    public WebActivity() {
        // The filter is created here so it exists before initBrocastReceiver and addNotification
        // add actions to it.
        mIntentFilter = new IntentFilter();
    }

    @Override
    protected void initContentView() {
        //订阅消息
        EventBus.getDefault().register(this);
        // Resize mode shrinks the web area above the soft keyboard, and the keyboard starts
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_web);
        //标题
        mLyTitleBar = (TitleBar) findViewById(R.id.ly_title_bar);
        //app承载
        mLyWebLayout = (FrameLayout) findViewById(R.id.ly_web_layout);
        //第一次进入页面的加载动画
        progressView = (ProgressView) findViewById(R.id.webview_load_view);
        //调试按钮
        mDebugbutton = findViewById(R.id.webview_btn_debug);

        mMainLayout = findViewById(R.id.web_layout);
        //用于画中画显示
        mLyWebPattern = findViewById(R.id.ly_web_pattern_view);
        //用于显示灯光效果
        mLyWebPatternBg = findViewById(R.id.ly_web_pattern_view_bg);
        ivImage = findViewById(R.id.iv_close_web);
    }

    @Override
    protected void init() {
        // Order matters: initTitle needs isSetTitle and titleText, and initWeb must run before the
        // receiver is registered because the receiver calls mWebControl.
        Intent intent = getIntent();
        mWebEngineType = intent.getStringExtra("WEB_TYPE");
        titleText = intent.getStringExtra("Tile_Txt");
        html = intent.getStringExtra("HTML_URL");
        if (!html.startsWith("file://")) {
            isSetTitle = true;
            if (!html.startsWith("http") && !html.startsWith("ftp"))
                html = "http://" + html;
        }
        // Local privacy and user pages still get a visible title bar.
        if (html.endsWith("privacy.html") || html.endsWith("user.html"))
            isSetTitle = true;
        // Created once here and reused by showProgressDialog and dissmissProgressDialog.
        mProgressDialog = ProgressDialog.createDialog(this, null, false);
        //初始化标题栏
        initTitle();
        //初始化web交互通信
        initWeb(html);
        //初始化广播注册
        initBrocastReceiver();
    }

    private void initTitle() {
        if (isSetTitle) {
            mLyTitleBar.setVisibility(View.VISIBLE);
            mLyTitleBar.setTitle(titleText);
            mLyTitleBar.setOnLeftImageClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 网页无法后退时关闭页面
                    if(!mWebControl.onKeyBack()){
                        finish();
                    }
                }
            });
            mLyTitleBar.setLeftActionText("");
            // The close icon always finishes the page, whatever the web history holds. Its
            // visibility is driven by the page URL listener in initWeb.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            mLyTitleBar.setVisibility(View.GONE);
        }
    }

    private void initWeb(String html) {
        // The anonymous builder supplies the engine type, the root and overlay containers, the
        // context, this activity as callback, and the pageParams extra, which is re-read from the
        // intent on each call.
        mWebControl = new WebControl.Build() {
            @Override
            public String chooseEngine() {
                return mWebEngineType;
            }

            @Override
            public FrameLayout setWebRootView() {
                return mLyWebLayout;
            }

            @Override
            public FrameLayout setWebPatternView() {
                return mLyWebPattern;
            }

            @Override
            public Context setContext() {
                return WebActivity.this;
            }

            @Override
            public WebControl.CorNativeCallBack setCorNativeCallBack() {
                return WebActivity.this;
            }

            @Override
            public String setWebPagerParams() {
                return getIntent().getStringExtra("pageParams");
            }

            @Override
            public WebEngine.PageUrlChangeListener setPageUrlChangeListener() {
                return new WebEngine.PageUrlChangeListener() {
                    @Override
                    public void onPageUrlChange(boolean isGone, String URL) {
                        // isGone true shows the close icon and false hides it.
                        if (isGone) {
                            ivImage.setVisibility(View.VISIBLE);
                        } else {
                            ivImage.setVisibility(View.GONE);
                        }
                    }
                };
            }
        }.build();
        // 延迟加载网页
        new android.os.Handler().postDelayed(new Runnable() {
            // Runs 500 ms after initWeb on the handler's looper. The page loads only then, after
            // the rest of init has finished.
            public void run() {
                // 根据地址加载网页
                mWebControl.loadUrl(html);
            }
        }, 500);
    }

    /**
     * 手机返回键返回网页事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first navigates the web history. Only when WebControl reports nothing to go back to
        // does the key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebControl.onKeyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void isNotTranslucentStatus() {
        super.isNotTranslucentStatus();
        // Hides the status bar placeholder view when the status bar is not translucent.
        findViewById(R.id.web_v_status_bar).setVisibility(View.GONE);
    }

    private void initDebugButton() {
    }
    private void initBrocastReceiver() {
        // The close action finishes the page, and StartEvent opens the track map with the same
        // extras as the EventBus handler. Any other action looks up the script callback stored by
        // addNotification and passes it the "extras" string converted by
        // EBrowserView.scriptArgument.
        mBrocastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getAction();
                if (CLOSE_ALL_Light_App.equals(action)) {
                    finish();
                    return;
                }
                if( "StartEvent".equals(action)){
                    Intent temp = new Intent(WebActivity.this,PersonTrackMapActivity.class);
                    temp.putExtra("state","1");
                    temp.putExtra("offScale","1");
                    startActivity(temp);
                    return;
                }
                String js = mCallbackMap.get(action);
                // An empty Bundle stands in for missing extras, so getString just returns null
                // instead of failing.
                Bundle bd = (intent.getExtras() != null) ? intent.getExtras() : new Bundle();
                String arg = EBrowserView.scriptArgument(bd.getString("extras"));
                if (arg == null) {
                    return;
                }
                // 回调到web
                if (js != null) {
                    // js is null for actions that were never added through addNotification, so
                    // those are dropped.
                    mWebControl.callBackHtml(js, arg);
                }
            }
        };
        //注册当前广播
        mIntentFilter.addAction(CLOSE_ALL_Light_App);
        mIntentFilter.addAction("StartEvent");
        registerAppReceiver();
    }

    private void registerAppReceiver() {
        // Delegates to the inherited registration with the current filter.
        registerAppReceiver(mBrocastReceiver, mIntentFilter);
    }

    @Override
    public void startAnimation() {
        progressView.show();
    }

    @Override
    public void stopAnimation() {
        progressView.hide();
    }

    @Override
    public void showProgressDialog(String message) {

        // Null after onDestroy. The message is updated even when the dialog is already showing.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void dissmissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before being cleared so a visible dialog is not left attached to the finished
        // activity.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        if (mBrocastReceiver != null) {
            unregisterReceiver(mBrocastReceiver);
        }
        //解除触发的订阅消息
        EventBus.getDefault().unregister(this);
    }

    //收到StartEvent时打开轨迹地图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StartEvent(StartEvent StartEvent) {
        // Same target and extras as the StartEvent broadcast path.
        Intent intents = new Intent(WebActivity.this,PersonTrackMapActivity.class);
        intents.putExtra("state","1");
        intents.putExtra("offScale","1");
        startActivity(intents);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are not forwarded to the page.
        if (data == null)
            return;
        // Only request codes that WebControl registered are passed to the web side.
        if (mWebControl.isRegisterRequestCode(requestCode)) {
            mWebControl.webCallHtml(requestCode, resultCode, data);
        }
    }

    @Override
    public void addNotification(JSONObject args) {
        // optString returns an empty string for a missing key. Registering the same name again
        // replaces its earlier callback.
        String name = args.optString("name");
        String callback = args.optString("__callback");
        mCallbackMap.put(name, callback);
        // 广播注册对象.
        mIntentFilter.addAction(name);
        // 先解除注册
        unregisterReceiver(mBrocastReceiver);
        // 重新注册广播.
        registerAppReceiver();
    }

    /**
     * h5通过广播的方式，在设备内发送广播消息
     */
    @Override
    public void sendNotification(JSONObject args) {
        String name = args.optString("name");
        JSONObject obj = args.optJSONObject("extras");
        Intent in = new Intent(name);
        // Limits delivery to receivers in this app's package. The extras travel as a JSON string
        // under "extras", which the receiver reads back.
        in.setPackage(getPackageName());
        if (obj != null) {
            in.putExtra("extras",obj.toString());
        }
        sendBroadcast(in);
    }


    /**
     * web回调灯光展示
     */
    @Override
    public void lightOff() {
        // Shows the overlay background view.
        mLyWebPatternBg.setVisibility(View.VISIBLE);
    }

    /**
     * web 回调灯光关闭展示
     */
    @Override
    public void lightOn() {
        // Hides the overlay background view.
        mLyWebPatternBg.setVisibility(View.GONE);
    }

    @Override
    public void setWebTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (isSetTitle == false) {
            return;//未显示标题栏时不设置标题
        }
        // For example, "Hello World Page" becomes "Hello Worl...". A non-empty title from the
        // intent still takes precedence over the page title.
        if (title.trim().length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        if (titleText != null && !titleText.isEmpty()) {
            mLyTitleBar.setTitle(titleText);
        } else {
            mLyTitleBar.setTitle(title);
        }
    }
    public void refreshHomePage() {
        try {
            // Calls the page's global refreshHomePage function through a javascript: URL. Any
            // exception is printed rather than thrown.
            mWebControl.loadUrl("javascript:refreshHomePage()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
