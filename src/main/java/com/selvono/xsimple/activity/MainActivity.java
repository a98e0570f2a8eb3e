/*
 * Runs the app's main screen: a tab area built by MainTabControl and a left drawer that shows the
 * current user's avatar, name, department and a list of settings and personal-center entries. Most
 * entries are opened by passing a CorUri to the CorRouter client, whose callbacks show a toast
 * when the result code is not 0. init reads views and fields set in initContentView, so it has to
 * run after it. Tab state changes through EventBus events. Connectivity, drawer toggling,
 * foreground and background changes and MQTT subscription arrive as broadcasts, and the receivers
 * registered in initBrocastReceiver are unregistered in onDestroy.
 */
package com.selvono.xsimple.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.R;
import com.selvono.xsimple.SystemUtil;
import com.selvono.xsimple.control.PushManager;
import com.selvono.xsimple.control.tab.MainTabControl;
import com.selvono.xsimple.extension.manager.ExtensionalViewManager;
import com.google.gson.Gson;
import com.solsavan.ConfigUtil;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.MxmRoleListEntity;
import com.solsavan.event.UpdateChatTabMsgCount;
import com.solsavan.event.UpdateMainCurrentTab;
import com.solsavan.event.UpdateUseImageEvent;
import com.solsavan.mqtt.MqttService;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.PhoneUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.tablayout.CommonTabLayout;
import cor.com.module.widget.tablayout.widget.MsgView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import cor.com.modulePersonal.util.DataCleanManager;
import xsimple.moduleExpression.widget.CircleTextImageView;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in init. AppShowBroadcastReceiver uses it to cancel notifications whenever the app
     * returns to the foreground.
     */
    PushManager mPushManager;
    CommonTabLayout mCommonTabLayout;
    CircleTextImageView circleTextImageView;
    TextView tvCacheSize;
    /**
     * Read from LogicEngine in initContentView before initClick runs, because initClick fills the
     * drawer header from it.
     */
    Member user;
    ExtensionalViewManager manager;
    private View statusBar;
    /**
     * Comes from the "firstLogin" string extra. It lets the first foreground switch after login
     * skip the lock screen, and is then cleared.
     */
    private boolean isLogin = false;
    private LinearLayout leftDraw;
    private DrawerLayout drawerLayout;
    private SubscribeReceiver mSubscribeReceiver;
    private TextView tvSoftVersion;
    private ImageView ivUpdateTips;
    /**
     * Role id from the launching intent. When it is non-null and non-empty, init sends it to the
     * server through setUserRole.
     */
    private String roleId;
    /**
     * Built in initTab. onResume, onKeyDown and the EventBus handlers call it directly.
     */
    private MainTabControl mTabControl;

    private AppShowBroadcastReceiver appShowReceiver;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main);
        mCommonTabLayout = findViewById(R.id.tab_mian_select);
        leftDraw = findViewById(R.id.main_left_drawer_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.rl_main_root_view);
        statusBar = findViewById(R.id.v_status_bar);
        tvSoftVersion = findViewById(R.id.tv_setting_soft_version);
        ivUpdateTips = findViewById(R.id.iv_setting_update_icon);
        tvCacheSize = findViewById(R.id.tv_setting_cache_size);

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // 5.0以下没有沉浸式通知栏，所以要把statusbar隐藏
        if (Build.VERSION.SDK_INT < 21) {
            statusBar.setVisibility(View.GONE);
        }
        //改变左抽屉的宽度为屏幕宽度的3/4
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = leftDraw.getLayoutParams();
        layoutParams.width = screenWidth / 4 * 3;
        leftDraw.setLayoutParams(layoutParams);

        // Boolean.parseBoolean returns true only for "true", in any letter case. A missing extra
        // (null) or any other text gives false.
        isLogin = Boolean.parseBoolean(getIntent().getStringExtra("firstLogin"));
        roleId = getIntent().getStringExtra("roleId");
        drawerLayout.addDrawerListener(drawerListener);
        user = LogicEngine.getInstance().getUser();
        initClick();
        if (ConfigUtil.isShowMeFragment()) {
            //Me界面不用手势打开抽屉
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void init() {
        MqttService mqttService = LogicEngine.getInstance().getMqttService();
        String userId = LogicEngine.getInstance().getUser().getId();
        // Combines the engine's MQTT service, the configured app key and the logged-in user's id.
        mPushManager =
                new PushManager(mqttService, ConfigUtil.getAppKey(), userId);
        initTab();
        initTodoList();
        // The callback ignores its result and reads hasNewVersion from the engine. When a newer
        // version exists it shows the drawer's update icon, and also the last-tab dot when the Me
        // screen is enabled.
        LogicEngine.getInstance().getSystemController().checkUpdate(getContext(), false, new RouterCallback() {
            @Override
            public void callback(Result result) {
                if (LogicEngine.getInstance().hasNewVersion()) {
                    ivUpdateTips.setVisibility(View.VISIBLE);
                    if (ConfigUtil.isShowMeFragment()) {
                        //我界面的更新红点
                        showUpdateDot();
                    }
                }
            }
        });
        if (roleId != null && !roleId.equals("")) {
            setUserRole();
        }
        getAppVersionCode();
        setCacheSize();
        initBrocastReceiver();
        checkShareIn();
        // When no language preference has been stored, the default "language_ch" is used.
        switchLanguage(SharedPrefsHelper.get("language", "language_ch"));
    }

    private void setUserRole() {
        // Pairs the engine's Cor user id with the role id from the intent.
        MxmRoleListEntity mxmRoleListEntity = new MxmRoleListEntity(LogicEngine.getInstance().getCorUserId(), roleId);
        // Sent asynchronously. Both failure paths only write to the log, so the screen works the
        // same whether or not the call succeeds.
        LogicEngine.getInstance().getNoLoginMxmClient(this).setUserRole(mxmRoleListEntity).enqueue(new retrofit2.Callback<BaseResult<Object>>() {
            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                Log.e("MainActivity", "setUserRole failed", t);
            }

            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                // Only the HTTP status is checked. The body of a successful response is not
                // inspected.
                if (!response.isSuccessful()) {
                    Log.e("MainActivity", "setUserRole failed: " + response.code());
                }
            }
        });
    }

    /**
     * Handles connectivity changes, the drawer-toggle action and the customer-map action. Any
     * other action in the filter falls through every branch without effect.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                NetworkInfo info = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // Reconnect only when the network is both CONNECTED and available, and only
                    // for Wi-Fi or mobile networks.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // A connect exception is caught and printed so that the message below
                            // is still sent.
                            try {
                                LogicEngine.getInstance().getMqttService().getmMqttChannel().connect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Passed straight to MqttService.handleMessage as a plain method call,
                            // on the receiver's thread, not posted to a Handler queue.
                            Message msg = new Message();
                            msg.what = 3;
                            LogicEngine.getInstance().getMqttService().handleMessage(msg);
                        }

                    }
                }
            } else if (intent.getAction().equals("action_open_left")) {
                // Each "action_open_left" broadcast flips the drawer between open and closed.
                if (drawerLayout.isDrawerOpen(leftDraw)) {
                    drawerLayout.closeDrawer(leftDraw);
                } else {
                    drawerLayout.openDrawer(leftDraw);
                }
            } else if (intent.getAction().equals("OPEN_CUSTOMER")) {
                // The callback only logs, whatever the result code.
                CorRouter.getCorRouter().getmClient().invoke(context,
                        new CorUri("CorComponentWork://method/startApp?key=CRM&name=客户关系管理&url=./crm/index.html#/customerMap"), new RouterCallback() {
                            @Override
                            public void callback(Result result) {
                                Log.d("startApp","yes");
                            }
                        });
            }
        }
    };
    /**
     * Records which receivers were registered. Key 0 is mReceiver and key 1 is appShowReceiver.
     * get returns false for an absent key, so onDestroy does not unregister a receiver that was
     * never registered.
     */
    private SparseBooleanArray mReceiverTagList = new SparseBooleanArray(2);
    //0 注册的网络状态和打开左拉侧拉栏广播
    //1 注册的程序启动广播

    private void initBrocastReceiver() {
        //广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("action_open_left");
        filter.addAction("chanage/image");
        filter.addAction("OPEN_CUSTOMER");
        registerAppReceiver(mReceiver, filter);
        mReceiverTagList.put(0, true);

        appShowReceiver = new AppShowBroadcastReceiver();
        IntentFilter appShowFilter = new IntentFilter(STR_APP_SHOW_BROADCAST);
        registerAppReceiver(appShowReceiver, appShowFilter);
        mReceiverTagList.put(1, true);

        IntentFilter subscribeFilter = new IntentFilter();
        subscribeFilter.addAction("MqttChannel_subscribe");
        mSubscribeReceiver = new SubscribeReceiver();
        registerAppReceiver(mSubscribeReceiver, subscribeFilter);
    }

    /**
     * Each "MqttChannel_subscribe" broadcast asks the IM component to initialise again through the
     * router.
     */
    private class SubscribeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initCorComponentIM();
        }
    }

    private void initTodoList() {
        // The manager is handed to LogicEngine as its IM extension, so the engine holds a
        // reference to this activity.
        manager = new ExtensionalViewManager(this);
        LogicEngine.getInstance().setmIMExtension(manager);
    }

    private void initTab() {
        // The anonymous builder supplies the context, fragment manager, tab layout, status bar
        // view and fragment container id, and build() returns the control used by the rest of the
        // class.
        mTabControl = new MainTabControl.Build() {
            @Override
            public Context setContext() {
                return MainActivity.this;
            }

            @Override
            public FragmentManager setFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public CommonTabLayout setCommonTabLayout() {
                return mCommonTabLayout;
            }

            @Override
            public View setStatusBar() {
                return findViewById(R.id.v_status_bar);
            }

            @Override
            public int setFrameLayoutID() {
                return R.id.main_frame_layout;
            }
        }.build();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChatTabMsgCount(UpdateChatTabMsgCount updateChatTabMsgCount) {
        // The count is applied only when the result code is 0. The result data must then be a
        // decimal integer string, because Integer.valueOf parses it.
        CorRouter.getCorRouter().getmClient().invoke(new CorUri("CorComponentIM://method/getNewMsgCount"), new RouterCallback() {
            @Override
            public void callback(Result result) {
                if (result.getCode() == 0) {
                    mTabControl.setNewMsg(Integer.valueOf(result.getData()));
                }
            }
        });
    }

    public void checkShareIn() {
        // Fire and forget: the callback is empty, so its outcome does not affect this screen.
        CorRouter.getCorRouter().getmClient().invoke(this, new CorUri("CorComponentIM://method/checkShareIn"), new RouterCallback() {
            @Override
            public void callback(Result result) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMainCurrentTab(UpdateMainCurrentTab updateMainCurrentTab) {
        // The tab index carried by the event is passed unchanged to the tab control.
        mTabControl.onTabSelect(updateMainCurrentTab.getTabIndex());
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this activity and
        // its receivers stay alive.
        moveTaskToBack(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mTabControl.onSetTabColor();
        // With no stored "isTitle" value the default is true, which selects the light status bar
        // style.
        if (SharedPrefsHelper.get("isTitle", true)) {
            SystemUtil.setAndroidNativeLightStatusBar(this, true);
        } else {
            SystemUtil.setAndroidNativeLightStatusBar(this, false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The flag check uses the tags set in initBrocastReceiver, so receivers are skipped if
        // that method never ran.
        if (mReceiver != null && mReceiverTagList.get(0)) {
            unregisterReceiver(mReceiver);
        }
        if (appShowReceiver != null && mReceiverTagList.get(1)) {
            unregisterReceiver(appShowReceiver);
        }
        if (mSubscribeReceiver != null) {
            unregisterReceiver(mSubscribeReceiver);
        }
    }


    /**
     * 在最后一个tab上显示更新红点
     */
    private void showUpdateDot() {
        // Guard for an empty tab layout, where count - 1 would be -1.
        if (mCommonTabLayout.getTabCount() == 0) {
            return;
        }

        // Targets the last tab's badge. With 4 tabs the index is 3.
        MsgView lastTabBadge = mCommonTabLayout.getMsgView(mCommonTabLayout.getTabCount() - 1);
        lastTabBadge.setVisibility(View.VISIBLE);
        lastTabBadge.setBackgroundColor(Color.parseColor("#E50011"));
        mCommonTabLayout.setMsgMargin(mCommonTabLayout.getTabCount() - 1, -18, 0);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lastTabBadge.getLayoutParams();
        DisplayMetrics dm = lastTabBadge.getResources().getDisplayMetrics();

        // Converts 10 dp to pixels. At density 3.0 this is 30 px, and the int cast drops any
        // fraction.
        rlp.height = (int) (10 * dm.density);
        rlp.width = (int) (10 * dm.density);

        // Empty text, so the badge shows no number.
        lastTabBadge.setText("");

    }

    /**
     * Maps the stored preference to a locale. A value matching none of the three options leaves
     * the locale unchanged but still reapplies the configuration. Text already set on inflated
     * views is not refreshed by updateConfiguration.
     */
    private void switchLanguage(String language) {
        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if ("language_ch".equals(language)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("language_en".equals(language)) {
            config.locale = Locale.ENGLISH;
        } else if ("language_sys".equals(language)) {
            // Chooses Chinese when SystemUtil.IsSystemLanguage returns true, and English
            // otherwise.
            if (SystemUtil.IsSystemLanguage(this)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }

        }
        resources.updateConfiguration(config, dm);
    }

    private void initClick() {
        circleTextImageView = findViewById(R.id.user_heard);
        TextView userNameView = findViewById(R.id.user_name);
        TextView userDepartView = findViewById(R.id.user_depart);
        // The avatar is loaded from the user's id and name. updateUseImageEvent repeats this with
        // fresh engine data.
        ImageDisplayUtil.setUserIcon(circleTextImageView, user.getId(), user.getUserName());
        userNameView.setText(user.getUserName());
        userDepartView.setText(user.getOrgName());
        // Every listener below sends the click to onClick, which branches on the view id.
        circleTextImageView.setOnClickListener(this);
        findViewById(R.id.ll_pserson_center_my_red_package).setOnClickListener(this);
        findViewById(R.id.ll_pserson_center_my_collection).setOnClickListener(this);
        findViewById(R.id.tv_pserson_center_service_and_support).setOnClickListener(this);
        findViewById(R.id.tv_pserson_center_feedback).setOnClickListener(this);
        findViewById(R.id.tv_setting_account_security).setOnClickListener(this);
        findViewById(R.id.tv_pserson_center_feedback).setOnClickListener(this);
        findViewById(R.id.tv_setting_new_msg_notify).setOnClickListener(this);
        findViewById(R.id.tv_setting_theme_colors).setOnClickListener(this);
        findViewById(R.id.ly_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_setting_share).setOnClickListener(this);
        findViewById(R.id.ly_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.ly_setting_check_update).setOnClickListener(this);
        findViewById(R.id.btn_setting_log_out).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only ids handled below do anything. Any other id is ignored.
        int id = v.getId();
        if (id == R.id.ll_pserson_center_my_red_package) {
            CorRouter.getCorRouter().getmClient().invoke(this, new CorUri("CorComponentIM://activity/startMyRedPackageActivity"), new RouterCallback() {
                @Override
                public void callback(Result result) {
                    if (result.getCode() != 0) {
                        showToast(result.getMsg());
                    }
                }
            });
        } else if (id == R.id.ll_pserson_center_my_collection) {
            CorRouter.getCorRouter().getmClient().invoke(this, new CorUri("CorComponentIM://activity/startCollectionActivity?type_look=type_look"), new RouterCallback() {
                @Override
                public void callback(Result result) {
                    if (result.getCode() != 0) {
                        showToast(result.getMsg());
                    }
                }
            });
        } else if (id == R.id.tv_setting_account_security) {
            //跳转到 账号安全界面
            CorUri corUri = new CorUri("CorComponentLogin", CorUri.Patten.ENUM.activity, "startAccountSecurityActivity");
            CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
                @Override
                public void callback(Result result) {
                    if (result.getCode() != 0) {
                        showToast(result.getMsg());
                    }
                }
            });
        } else if (id == R.id.tv_setting_new_msg_notify) {
            startActivity("startSettingNotifyActivity");
        } else if (id == R.id.tv_setting_theme_colors) {
            startActivity("startSelectSkinActivity");
        } else if (id == R.id.ly_setting_clear_cache) {
            clearCache();
        } else if (id == R.id.ly_setting_check_update) {
            // Unlike the silent check in init, this passes true and no callback.
            LogicEngine.getInstance().getSystemController().checkUpdate(getContext(), true, null);
        } else if (id == R.id.tv_setting_share) {
            startActivity("startShareActivity");
        } else if (id == R.id.tv_pserson_center_service_and_support) {
            startActivity("startServiceSupportActivity");
        } else if (id == R.id.tv_pserson_center_feedback) {
            startActivity("startFeedBackListActivity");
        } else if (id == R.id.user_heard) {
            // The MemEntity is converted to JSON with Gson and appended after "memEntity=" as it
            // is.
            String url = "CorComponentCenter://method/startEmpInfoActivity?memEntity=" + new Gson().toJson(new MemEntity(user.getId(), user.getUserName(), 0));
            CorRouter.getCorRouter().getmClient().invoke(this, new CorUri(url), new RouterCallback() {
                @Override
                public void callback(Result result) {
                    // The result is read but not acted on.
                    result.getCode();
                }
            });
        } else if (id == R.id.btn_setting_log_out) {
            logOut();
        }
    }

    /**
     * 打开页面
     *
     * @param page
     */
    private void startActivity(String page) {
        String url = "CorComponentCenter://activity/" + page;
        CorRouter.getCorRouter().getmClient().invoke(this, new CorUri(url), new RouterCallback() {
            @Override
            public void callback(Result result) {
                if (result.getCode() != 0) {
                    showToast(result.getMsg());
                }
            }
        });
    }

    private void getAppVersionCode() {
        // Adds a "V" prefix to the version name, so "1.2.0" is shown as "V1.2.0".
        String softVersion = "V" + PhoneUtil.getAppVersionName(getContext());
        tvSoftVersion.setText(softVersion);
    }

    // 设置缓存大小
    private void setCacheSize() {
        try {
            // If computing the size throws, the trace is printed and the label keeps its previous
            // text.
            tvCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCache() {
        new PromptDialog.Builder(this)
                .setMessage(getString(R.string.home_confirm_clean_cache))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(getContext());
                        // Recomputes the size after clearing, so the label shows the new total.
                        setCacheSize();

                        MainActivity.this.showToast(getString(R.string.home_cache_have_been_cleaned_up));
                    }
                })
                .show();
    }

    private void logOut() {
        // Nothing changes unless the dialog's confirm button is pressed.
        showLogOutDialog( getString(R.string.str_prompt), getString(R.string.home_sign_out), this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored "ignoreVersion" value before the engine logs out with false.
                SharedPrefsHelper.put("ignoreVersion", "");
                //退出登录
                LogicEngine.getInstance().getSystemController().logout(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUseImageEvent(UpdateUseImageEvent updateUseImageEvent) {
        // Reads the engine's current user again instead of the cached user field, so a changed
        // avatar is picked up.
        ImageDisplayUtil.setUserIcon(circleTextImageView, LogicEngine.getInstance().getUser().getId(),
                LogicEngine.getInstance().getUser().getUserName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current fragment gets the key first. If its onKeyDown returns true, the event is
        // consumed here.
        if (mTabControl.getCurrentFragmnt() != null && mTabControl.getCurrentFragmnt().onKeyDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCorComponentIM() {
        // Fire and forget, called from SubscribeReceiver. The callback is empty.
        CorRouter.getCorRouter().getmClient().invoke(new CorUri("CorComponentIM://method/initCorComponentIM"), new RouterCallback() {
            @Override
            public void callback(Result result) {

            }
        });
    }

    /**
     * Registered in initContentView. Every callback is empty, so it has no effect on drawer
     * behaviour.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Time the app last went to the background and last came back, in milliseconds since the
     * epoch. Used for the lock-screen timeout.
     */
    private long beginTimes = 0;
    private long endTimes = 0;

    public class AppShowBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to false and is treated as a move to the background.
            if (intent.getBooleanExtra("ifForGround", false)) { //true 前台 ,false 后台
                mPushManager.cancelNotity(getContext());
                //  后台切至前台
                endTimes = System.currentTimeMillis();
                // The first foreground switch after a login launch only clears the flag, so no
                // lock is shown.
                if (isLogin) {
                    isLogin = false;
                } else {
                    // The limit is 3 * 60 * 1000 = 180000 ms. If the app went to the background at
                    // 0 and returns at 200000, the lock is requested. While beginTimes is still 0,
                    // the difference is measured from the epoch and exceeds the limit.
                    if ((endTimes - beginTimes) > 3*60*1000) {
                        CorUri corUri = new CorUri("CorComponentLogin", CorUri.Patten.ENUM.method, "showLock");
                        CorRouter.getCorRouter().getmClient().invoke(getContext(), corUri, new RouterCallback() {
                            @Override
                            public void callback(Result result) {
                                if (result.getCode() != 0) {
                                    showToast(result.getMsg());
                                }
                            }
                        });
                    }
                }
            } else {
                //   前台切至后台
                beginTimes = System.currentTimeMillis();
            }
        }
    }
}
