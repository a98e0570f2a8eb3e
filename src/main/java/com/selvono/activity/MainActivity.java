/*
 * Runs the startup flow: unless a forced upgrade is under way, it installs the skin inflater, asks
 * the router for skin colors, checks permissions and shows a welcome layout. Once permissions are
 * granted it fetches the init config, then starts a one-second timer and the automatic login
 * together. The static next records where login points, and nextActivity navigates only once the
 * timer has finished and next is set. Navigation opens the login screen, the advert screen or the
 * home component and finishes this activity.
 */
package com.selvono.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.feng.skin.manager.entity.DynamicAttr;
import cn.feng.skin.manager.listener.IDynamicNewView;
import cn.feng.skin.manager.listener.ISkinUpdate;
import cn.feng.skin.manager.loader.SkinInflaterFactory;
import cn.feng.skin.manager.loader.SkinManager;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.coragent.CORAgent;
import com.selvono.xsimple.SystemUtil;
import com.selvono.xsimple.login.LoginLogic;
import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.activity.LoginActivity;
import com.selvono.xsimple.login.db.Account;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.solsavan.ConfigUtil;
import com.solsavan.Constants;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmAdvertiseVo;
import com.solsavan.entity.MxmInitConfingEntity;
import com.solsavan.entity.MxmInitConfingResult;
import com.solsavan.networkutil.UpdateManager;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.LogUtil;
import cor.com.module.util.PermissionUtil;
import cor.com.module.util.SharedPrefsHelper;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.zywx.wbpalmstar.acedes.ACEDes;

import xsimple.modulepictureedit.util.ScreenShotListenManagerUtil;

/**
 * 入口
 */
public class MainActivity extends Activity implements ISkinUpdate, IDynamicNewView {
    // 界面停留时间
    private static final int COUNT_DOWN_TIME = 1000;

    /**
     * Matched in onRequestPermissionsResult so initConfing runs only for this activity's own
     * request.
     */
    private final int PERMISSION_REQUEST_CODE = 0x1001;
    /**
     * Advert status value that makes nextActivity show AdvertActivity instead of going straight
     * home.
     */
    private final String START_ADVERT = "ENABLE";
    /**
     * Guards navigation: true from onCreate until the advert screen has been started, after which
     * nextActivity only finishes this activity.
     */
    private boolean isOneOpen=false;
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA

    };
    /**
     * Static, so it outlives this instance; onCreate resets it to none, and login and its
     * callbacks set it to main or login before calling nextActivity.
     */
    public static NextActivity next = NextActivity.none;

    public enum NextActivity {
        none,
        main,
        login
    }

    private CountDownTimer countDownTimer;
    private SkinInflaterFactory skinInflaterFactory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A forced upgrade in progress ends startup here, before any skin, permission or login
        // work.
        if (UpdateManager.getInstance().isForcedUpgrade()) {
            Toast.makeText(getApplicationContext(), getString(R.string.business_isforcedupgrade_downloading), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        isOneOpen=true;
        next = NextActivity.none;

        // 启动后台自动监测是否被强制踢出
        SharedPrefsHelper.put("BaseActivityCheckKill", true);
        BaseActivity.isKilled = false;
        // 开启皮肤更换工厂
        skinInflaterFactory = new SkinInflaterFactory();
        // The factory must be installed before setContentView so the welcome layout's views are
        // created through it and can be re-skinned.
        getLayoutInflater().setFactory(skinInflaterFactory);
        // 设置默认的皮肤色值
        getSkin();
        // 监测权限
        goCheckPermissions();
        setContentView(R.layout.activity_login_welcome);
        SystemUtil.setTranslucentStatus(this);
        setScreenShotListener();
    }

    /**
     * 获取皮肤包色值地址
     */
    private void getSkin() {
        CorRouter.getCorRouter().getmClient().invoke(MainActivity.this,
                new CorUri("CorComponentCenter://method/getSkin"),
                new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        // On a non-zero code, or when a color cannot be parsed, the ConfigUtil
                        // colors are used; a JSONException such as a missing key only logs,
                        // keeping any color already added and skipping the rest.
                        if (result.getCode() == 0) {
                            try {
                                JSONObject object = new JSONObject(result.getData());
                                // 设置背景色
                                String resBackground = getResources().getResourceEntryName(R.color.theme_backround_colors);
                                SkinManager.getInstance().addReplaceColor(resBackground, Color.parseColor(object.getString("bgColor")));
                                // 设置字体色
                                String resText = getResources().getResourceEntryName(R.color.theme_text_colors);
                                SkinManager.getInstance().addReplaceColor(resText, Color.parseColor(object.getString("textColor")));
                                // The skin package is loaded only if the path given as
                                // androidZipName exists on the device.
                                File file = new File(object.getString("androidZipName"));
                                if (file.exists()) {
                                    skinManager.load(file.getAbsolutePath(), null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                // Color.parseColor throws IllegalArgumentException for an unknown
                                // color string and StringIndexOutOfBoundsException for an empty
                                // one.
                                e.printStackTrace();
                                applyDefaultSkinColors();
                            }
                        } else {
                            applyDefaultSkinColors();
                        }
                    }
                });
    }

    /**
     * Each color falls back on its own: if ConfigUtil's string fails to parse, the color resource
     * bundled with the app is used instead.
     */
    private void applyDefaultSkinColors() {
        // 设置背景色
        String resBackground = getResources().getResourceEntryName(R.color.theme_backround_colors);
        try {
            SkinManager.getInstance().addReplaceColor(resBackground, Color.parseColor(ConfigUtil.getBackgroundColor()));
        } catch (Exception e) {
            SkinManager.getInstance().addReplaceColor(resBackground, getResources().getColor(R.color.theme_backround_colors));
        }
        // 设置字体色
        String resText = getResources().getResourceEntryName(R.color.theme_text_colors);
        try {
            SkinManager.getInstance().addReplaceColor(resText, Color.parseColor(ConfigUtil.getForegroundColor()));
        } catch (Exception e) {
            SkinManager.getInstance().addReplaceColor(resText, getResources().getColor(R.color.theme_text_colors));
        }
    }

    private void startCountDownTimer() {
        // Interval equals the duration, so onTick has nothing to do and only onFinish matters,
        // after 1000 ms.
        countDownTimer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Cleared before nextActivity so its null check no longer blocks navigation.
                countDownTimer = null;
                nextActivity();
            }
        };
        countDownTimer.start();
    }

    private void login() {
        // Without a saved account there is nothing to sign in with, so the login screen is chosen
        // at once; nextActivity still waits for the timer.
        final Account account = LoginDbManager.get(getApplicationContext()).getLastLoginAccount();
        if (account == null) {
            next = NextActivity.login;
            nextActivity();
            return;
        }

        LoginLogic logic = new LoginLogic(this);
        logic.init(account.getAccount(), account.getPwd(), new XCallback<Member, ErrorResult>() {
            @Override
            public void onSuccess(Member member) {
                CORAgent.onSignIn(member.getId()
                        , member.getUserName()
                        , member.getPhone()
                        , member.getOrgName()
                        , member.getPositionName()
                        , member.getPositionPath()
                        , member.getOrgPath());

                // 记录账号密码 供 SSO 登录使用
                SharedPrefsHelper.put("ssoUserName", account.getAccount());
                SharedPrefsHelper.put("ssoPassWord", account.getPwd());

                // The flag defaults to true, so this event is sent on the first successful login
                // only and then switched off.
                if (SharedPrefsHelper.get("04537d94", true)) {
                    CORAgent.onEvent("04537d94", "安装");
                    SharedPrefsHelper.put("04537d94", false);
                }
                CORAgent.onEvent("6ac41abe", "登录");

                next = NextActivity.main;
                nextActivity();
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                Toast.makeText(MainActivity.this, errorResult.getMessage(), Toast.LENGTH_SHORT).show();

                next = NextActivity.login;
                nextActivity();
            }
        });
    }

    /**
     * Both the timer and login call this, and whichever comes last navigates. Example: login
     * succeeds at 300 ms while the timer is still set, so this returns; at 1000 ms onFinish clears
     * the timer and the call proceeds. If login takes 2 s, the timer's call returns because next
     * is still none, and the login callback navigates. The early return also skips finish, keeping
     * this activity open.
     */
    private void nextActivity() {
        if (isOneOpen){
            if (countDownTimer != null || NextActivity.none == next)
                return;
            if (NextActivity.login == next) {
                LoginActivity.startMe(this, false, false);

            } else if (NextActivity.main == next) {


                MxmAdvertiseVo mxmAdvertiseVo=LogicEngine.getInstance().getAdvertData();
                // Without advert data, or with a status other than ENABLE, the home component
                // opens directly.
                if (mxmAdvertiseVo!=null){
                    if (mxmAdvertiseVo.getStatus().equals(START_ADVERT)){
                        //启动广告界面
                        startActivity(new Intent(MainActivity.this,AdvertActivity.class));
                        isOneOpen=false;
                    }else {
                        //直接进入主页
                        startMainActivity();
                    }
                }else {
                    startMainActivity();
                }
            }
        }

        // Reached after navigating, or at once when isOneOpen is false; the early returns above
        // skip it.
        finish();
    }

    /**
     * 启动主界面
     */
    public void startMainActivity() {
        CorRouter.getCorRouter().getmClient().invoke(this,
                new CorUri("CorComponentHome://activity/startMainActivity?firstLogin=true"),
                new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                        LogUtil.e(result + "");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onFinish from calling nextActivity after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        // Registers views created at runtime with the skin factory so they change along with
        // inflated ones.
        skinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    @Override
    public void onThemeUpdate() {
        // isResponseOnSkinChanging is private and never changed, so skin updates are always
        // applied.
        if(!isResponseOnSkinChanging){
            // 当前Activity不响应换肤
            return;
        }
        skinInflaterFactory.applySkin();
    }

    private SkinManager skinManager = SkinManager.getInstance();
    private boolean isResponseOnSkinChanging = true;

    private void initConfing() {
        MxmInitConfingEntity mxmInitConfingEntity = new MxmInitConfingEntity();
        mxmInitConfingEntity.setAppkey(ConfigUtil.getAppKey());

        // Success and failure both start the timer and then login, so a config error does not
        // block startup; only success sets Constants.isShowForget from the result's openPrompt.
        LogicEngine.getInstance().getNoLoginMxmClient(this).mxmInitConfig(mxmInitConfingEntity).enqueue(new SelvonoCallback<MxmInitConfingResult>() {
            @Override
            public void onSuccess(MxmInitConfingResult result) {
                // The timer must start before login: login may call nextActivity synchronously,
                // and the non-null timer makes that call wait.
                startCountDownTimer();
                Log.e("Tag+++", "调用登录");
                login();
                Constants.isShowForget = result.getOpenPrompt();
            }

            @Override
            public void onFailed(ErrorResult errorResult) {
                Toast.makeText(MainActivity.this, errorResult.getMessage(), Toast.LENGTH_SHORT).show();
                startCountDownTimer();
                Log.e("Tag+++", "调用登录2");
                login();
            }
        });
    }

    /**
     * 检查权限状态
     */
    private void goCheckPermissions() {
        // With every permission already granted there is no prompt and config loading starts at
        // once; otherwise it starts from the permission result.
        if (PermissionUtil.findDeniedPermission(
                this, PERMISSIONS).isEmpty()) {
            initConfing();
        } else {
            //拒绝弹框
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, so config loads when phone-state access is granted even
        // if others were refused; refusing it shows the missing-permission dialog and initConfing
        // never runs.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 权限授予
            if (requestCode == PERMISSION_REQUEST_CODE) {
                initConfing();
            }
        } else {// 权限被拒绝
            try {
                PermissionUtil.showMissingPermissionDialog(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setScreenShotListener() {
        // Each screenshot taken while listening overwrites the stored path, so only the latest is
        // kept.
        ScreenShotListenManagerUtil util = ScreenShotListenManagerUtil.newInstance(ACEDes.getContext());
        util.setListener(new ScreenShotListenManagerUtil.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                SharedPrefsHelper.put("screen_shot", imagePath);
            }
        });
        util.startListen();
    }
}
