/*
 * Runs the login screen. It inflates a skinnable layout, fills the user field from stored
 * accounts, and offers a drop-down of those accounts plus a password-visibility toggle. The login
 * button goes through a runtime-permission check before LoginLogic.init runs. A successful login
 * records analytics, saves the credentials to shared preferences, and routes to the advert screen
 * or the main screen. Forgot-password asks the server for a prompt and branches on its type.
 * onCreate must bind views and create dbManager, adapter and progressDialog before any click
 * handler runs, because those handlers all use them.
 */
package com.selvono.xsimple.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.feng.skin.manager.entity.DynamicAttr;
import cn.feng.skin.manager.listener.IDynamicNewView;
import cn.feng.skin.manager.listener.ISkinUpdate;
import cn.feng.skin.manager.loader.SkinInflaterFactory;
import cn.feng.skin.manager.loader.SkinManager;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.access.util.Util;
import com.selvono.activity.AdvertActivity;
import com.selvono.coragent.CORAgent;
import com.selvono.xsimple.SystemUtil;
import com.selvono.xsimple.login.LoginLogic;
import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.R2;
import com.selvono.xsimple.login.adapter.SelAdapter;
import com.selvono.xsimple.login.db.Account;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.solsavan.Constants;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.MxmAdvertiseVo;
import com.solsavan.entity.MxmForgetPwdResult;

import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.LogUtil;
import cor.com.module.util.PermissionUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.ClearEditText;
import cor.com.module.widget.ProgressDialog;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zywx.wbpalmstar.acedes.ACEDes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing ISkinUpdate and IDynamicNewView lets SkinManager call onThemeUpdate to restyle the
 * screen, and lets views added at runtime register themselves for skinning through dynamicAddView.
 */
public class LoginActivity extends Activity implements ISkinUpdate, IDynamicNewView {
    /**
     * Boolean extra read in initViews; when it is true the cancel text is shown, and when it is
     * false or missing the cancel text is hidden.
     */
    private static final String EXTRA_SHOW_CANCEL = "EXTRA_SHOW_CANCEL";
    /**
     * Boolean extra read in mqttLogout; only a true value shows the device-offline dialog.
     */
    private static final String EXTRA_DWLINE = "EXTRA_DWLINE";
    /**
     * Compared with the server's promptType in forgetPassWord to choose the plain-text prompt
     * branch.
     */
    private static final String EXTRA_TYPE = "text";
    private LoginLogic loginLogic;
    @BindView(R2.id.tv_login_cancle)
    TextView tvCancle;
    @BindView(R2.id.vTopLayout)
    View vTop;
    @BindView(R2.id.edtUser)
    ClearEditText edtUser;
    @BindView(R2.id.iv_drop_down)
    ImageView ivArrow;
    @BindView(R2.id.edt_login_pwd)
    ClearEditText edtPwd;
    @BindView(R2.id.iv_showpwd)
    ImageView ivShowPwd;
    @BindView(R2.id.btn_login_login)
    Button btnLogin;
    @BindView(R2.id.checkbox)
    CheckBox checkBox;
    @BindView(R2.id.rv_users)
    RecyclerView rvUsers;
    @BindView(R2.id.forget_pwd)
    TextView tvForget;
    @BindView(R2.id.tv_service)
    TextView tvService;
    @BindView(R2.id.tv_privacy)
    TextView tvPrivacy;
    private LoginDbManager dbManager;
    private ProgressDialog progressDialog;
    private SelAdapter adapter;

    private SkinInflaterFactory skinInflaterFactory;

    /**
     * Computed once when the class loads, using integer division by 3; for example, a 1920 px tall
     * display gives a 640 px top area for the whole process.
     */
    private static final int TOP_LAYOUT_MAX_HEIGHT = Util.getDisplayMetrics().heightPixels / 3;

    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * only this request's result can trigger login.
     */
    private final int PERMISSION_REQUEST_CODE = 0x1001;
    /**
     * A login shows the advert screen only when the advert status equals this value.
     */
    private final String START_ADVERT = "ENABLE";

    /**
     * The whole array is requested again whenever any single entry is still denied.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because Android needs a new
     * task to start an activity from another context; canCancle sets the cancel text's visibility
     * and exitSSO sets whether the offline dialog appears.
     */
    public static void startMe(Context context, boolean canCancle, boolean exitSSO) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_SHOW_CANCEL, canCancle);
        intent.putExtra(EXTRA_DWLINE, exitSSO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory must be set before setContentView so that every inflated view passes through
        // it and gets registered for skin changes.
        skinInflaterFactory = new SkinInflaterFactory();
        getLayoutInflater().setFactory(skinInflaterFactory);
        setContentView(R.layout.activity_login);
        SystemUtil.setTranslucentStatus(this);
        // Binding has to come before initViews, which reads the bound fields.
        ButterKnife.bind(this);

        loginLogic = new LoginLogic(this);
        // dbManager must exist before initViews, which lists the stored accounts.
        dbManager = LoginDbManager.get(getApplicationContext());
        initViews();
        initProgressDialog();
        checkClearDevice();
        mqttLogout();
        setAndroidNativeLightStatusBar(this, true);
    }

    @OnClick({R2.id.tv_login_cancle, R2.id.layout_login_select_user, R2.id.layout_login_show_pwd,
            R2.id.btn_login_login, R2.id.forget_pwd, R2.id.edt_login_pwd, R2.id.tv_service, R2.id.tv_privacy})
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_login_cancle == id) {
            finish();
        } else if (R.id.layout_login_select_user == id) {
            if (rvUsers.getVisibility() == View.VISIBLE) {
                rvUsers.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.ic_login_arrow_down);
            } else {
                // The list opens only when the adapter holds at least one saved account, so with
                // no saved accounts the tap does nothing.
                if (adapter.getData().size() > 0) {
                    rvUsers.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.ic_login_arrow_up);
                }
            }
        } else if (R.id.layout_login_show_pwd == id) {
            // 145 equals TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // (144), the value the else branch sets; so a visible password gets masked, and any
            // other type becomes visible.
            if (edtPwd.getInputType() == 145) {//明文->密文
                ivShowPwd.setImageResource(R.drawable.ic_login_pwd_hidden);
                edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            } else {
                ivShowPwd.setImageResource(R.drawable.ic_login_pwd_display);
                edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            }
            // Moves the cursor back to the end of the text after the input type changes.
            edtPwd.setSelection(edtPwd.length());

        } else if (R.id.btn_login_login == id) {
             // Login always goes through the permission check first; login itself runs only once
             // no permission is denied.
             goCheckPermissions();
            } else if (R.id.forget_pwd == id) {
                forgetPassWord();
        } else if (R.id.edt_login_pwd == id) {
            rvUsers.setVisibility(View.GONE);
            ivArrow.setImageResource(R.drawable.ic_login_arrow_down);
        } else if (R.id.tv_service == id) {
            // Both agreement pages are local HTML assets opened through startWeb.
            startWeb("file:///android_asset/agreement/user.html", "云数字化平台服务协议");
        } else if (R.id.tv_privacy == id) {
            startWeb("file:///android_asset/agreement/privacy.html", "云数字化平台隐私协议");
        }
    }

    /**
     * The target activity is found only through the implicit action built from the package name;
     * the URL and title travel as extras under these two keys.
     */
    private void startWeb(String url, String title) {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".WebActivity");
        intent.putExtra("HTML_URL", url);
        intent.putExtra("Tile_Txt", title);
        startActivity(intent);
    }


    private void initViews() {
        // The cast only works while vTop's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = TOP_LAYOUT_MAX_HEIGHT;
        vTop.setLayoutParams(layoutParams);

        if (getIntent().getBooleanExtra(EXTRA_SHOW_CANCEL, false)) {
            tvCancle.setVisibility(View.VISIBLE);
        } else {
            tvCancle.setVisibility(View.GONE);
        }

        if (Constants.isShowForget) {
            tvForget.setVisibility(View.VISIBLE);
        } else {
            tvForget.setVisibility(View.GONE);
        }

        List<Account> list = dbManager.listAllAccounts();
        // Pre-fills the last account in the list; for example, stored accounts a, b, c put c in
        // the field, and an empty list leaves the field blank.
        edtUser.setText(list.size() > 0 ? list.get(list.size() - 1).getAccount() : "");
        // The password field always starts empty, whatever account is pre-filled.
        edtPwd.setText("");

        adapter = new SelAdapter(R.layout.item_login_select_user);
        adapter.setNewData(list);
        // When the deleted account is the one in the user field, the field switches to the first
        // account in the adapter's data, or becomes empty when none remain.
        adapter.setDelListener(new SelAdapter.DelListener() {
            @Override
            public void delUser(Account account) {
                dbManager.remove(account);
                if (edtUser.getText().toString().equals(account.getAccount())) {
                    List<Account> list = adapter.getData();
                    if (list.size() > 0) {
                        edtUser.setText(list.get(0).getAccount());
                    } else {
                        edtUser.setText("");
                    }
                }
                rvUsers.setVisibility(View.GONE);
                rvUsers.setVisibility(View.VISIBLE);
            }
        });

        // The password is cleared only when a different account is picked, so picking the current
        // account again keeps what was typed.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Account account = (Account) adapter.getData().get(position);
                if (!edtUser.getText().toString().equals(account.getAccount())) {
                    edtPwd.setText("");
                }
                edtUser.setText(account.getAccount());
                rvUsers.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.ic_login_arrow_down);
            }
        });
        rvUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list starts hidden and opens only from the select-user layout.
        rvUsers.setVisibility(View.GONE);
        rvUsers.setAdapter(adapter);

        // Focusing the password field collapses an open account list and resets the arrow.
        edtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (rvUsers.getVisibility() == View.VISIBLE) {
                        rvUsers.setVisibility(View.GONE);
                        ivArrow.setImageResource(R.drawable.ic_login_arrow_down);
                    }
                }
            }
        });

        edtUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvUsers.setVisibility(View.GONE);
                ivArrow.setImageResource(R.drawable.ic_login_arrow_down);
            }
        });

        // Focusing the user field collapses the account list the same way as the password field
        // does.
        edtUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (rvUsers.getVisibility() == View.VISIBLE) {
                        rvUsers.setVisibility(View.GONE);
                        ivArrow.setImageResource(R.drawable.ic_login_arrow_down);
                    }
                }
            }
        });
    }

    private void goCheckPermissions() {
        // If the denied list is empty, login runs at once; otherwise the system dialog is shown
        // and login waits for onRequestPermissionsResult.
        List<String> deniedPermissions = PermissionUtil.findDeniedPermission(this, PERMISSIONS);
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            login();
        }
    }


    private void login() {
        // Ignores a tap that comes within 300 ms of the previous one, so a double tap cannot start
        // two logins.
        if (isFastDoubleClick()) return;
        final String user = edtUser.getText().toString().trim();
        final String pwd = edtPwd.getText().toString().trim();
        // Both trimmed values must be non-empty; otherwise a toast appears and no request is made.
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
            progressDialog.show();
            Constants.isLogined = true;
            // 进行初始化
            loginLogic.init(user, pwd, new XCallback<Member, ErrorResult>() {

                @Override
                public void onSuccess(Member member) {
                    // Stops touching the dialog or starting screens if the activity is already
                    // finishing when the callback arrives.
                    if (isFinishing()) return;
                    progressDialog.cancel();
                    CORAgent.onSignIn(member.getId(), member.getUserName(), member.getPhone(), member.getOrgName(),
                            member.getPositionName(), member.getPositionPath(), member.getOrgPath());
                    // The flag defaults to true, so only the first successful login sends this
                    // event; the flag is then stored as false, and later logins skip it.
                    if (SharedPrefsHelper.get("04537d94", true)) {
                        CORAgent.onEvent("04537d94","安装");
                        SharedPrefsHelper.put("04537d94", false);
                    }
                    SharedPrefsHelper.put("ssoUserName", user);
                    SharedPrefsHelper.put("ssoPassWord", pwd);
                    //上报登录埋点
                    CORAgent.onEvent("6ac41abe","登录");
                    // Each successful login resets GestureLockCount to 0.
                    SharedPrefsHelper.put("GestureLockCount", 0);
                    MxmAdvertiseVo advertData = LogicEngine.getInstance().getAdvertData();
                    // The advert screen is used only when advert data exists and its status equals
                    // START_ADVERT; every other case goes to the main screen through the router.
                    if (advertData != null && advertData.getStatus().equals(START_ADVERT)) {
                        startActivity(new Intent(LoginActivity.this, AdvertActivity.class));
                    } else {
                        startMainActivity();
                    }
                    // The login screen closes after either navigation.
                    LoginActivity.this.finish();
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    progressDialog.cancel();
                    int code = errorResult.getCode();
                    // For these two codes, the app's data directory is deleted recursively and a
                    // non-cancelable dialog is shown whose OK button ends the process; any other
                    // code only shows a toast.
                    if (code == 6332 || code == 6331) {
                        deleteFile(new File("data/data/" + getPackageName()));
                        showDialog(errorResult.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Exits the runtime, then kills the process by its pid.
                                Runtime.getRuntime().exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    } else {
                        Toast.makeText(LoginActivity.this, errorResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.login_txt_username_not_null), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must press OK,
     * which runs positiveButtonClick.
     */
    private void showDialog(String message, DialogInterface.OnClickListener positiveButtonClick) {
        new PromptDialog.Builder(this)
                .setMessage(message)
                .setAutoDismiss(true)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setPositiveButton(android.R.string.ok, positiveButtonClick)
                .build()
                .show();
    }

    /**
     * 清除文件夹
     */
    private void deleteFile(File file) {
        // Deletes depth first: a file is deleted directly, while a directory has its children
        // deleted before itself; a null or missing path returns at once.
        if (null == file || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            // When listFiles returns null or an empty array, this returns early, so such a
            // directory is not deleted.
            if (null == files || files.length == 0) {
                return;
            }
            for (File f : files) {
                this.deleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * When the clear_client preference is true, a blocking dialog is shown whose OK button
     * finishes this screen.
     */
    private void checkClearDevice() {
        if (SharedPrefsHelper.get("clear_client", false)) {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setMessage(getString(R.string.login_clearDevice_message));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    private void mqttLogout() {
        // Runs only when the EXTRA_DWLINE extra is true; the confirm button has a null listener
        // and simply closes the dialog.
        if (!getIntent().getBooleanExtra(EXTRA_DWLINE, false)) return;
        new PromptDialog.Builder(this)
                .setTitle(getString(R.string.login_device_offline_title))
                .setGravity(Gravity.CENTER)
                .setMessageTextGravity(Gravity.CENTER)
                .setMessagePadding(new int[]{16, 0, 16, 16})
                .setMessage(getString(R.string.login_device_offline))
                .setPositiveButton(getString(R.string.confirm), null)
                .show();
    }

    /**
     * Starts at 0, so the first tap always passes the check in isFastDoubleClick.
     */
    long lastClickTime;

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Every tap updates lastClickTime, whether accepted or not; for example, taps at 1000 and
        // 1200 ms reject the second one, and a third tap at 1600 ms passes because 400 ≥ 300.
        if (timeD < 300) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides, which is READ_PHONE_STATE given the order of PERMISSIONS;
        // an empty result array goes to the missing-permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_REQUEST_CODE) login();
        } else {
            try {
                PermissionUtil.showMissingPermissionDialog(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching here is paired with detaching in onDestroy, so SkinManager stops calling
        // onThemeUpdate once the activity is gone.
        SkinManager.getInstance().attach(this);
        // The colors are reapplied on every resume, so a theme color changed elsewhere shows up
        // when the user returns to this screen.
        ColorChangeUtil.changButtonColor(btnLogin, ColorChangeUtil.getThemeColor());
        ColorChangeUtil.changButtonColor(checkBox, getResources().getColor(R.color.cardview_dark_background));
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        // Registers a runtime-added view and its attributes with the same factory that handled the
        // inflated layout.
        skinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    @Override
    public void onThemeUpdate() {
        // Reapplies the current skin to every view the factory has registered.
        skinInflaterFactory.applySkin();
    }

    /**
     * 忘记密码
     */
    private void forgetPassWord() {
        // The request runs asynchronously through Retrofit, and every response path dismisses the
        // progress dialog.
        progressDialog.show();
        Call<BaseResult<MxmForgetPwdResult>> call = LogicEngine.getInstance().getNoLoginMxmClient(this).forgetPassword();
        call.enqueue(new Callback<BaseResult<MxmForgetPwdResult>>() {
            @Override
            public void onResponse(Call<BaseResult<MxmForgetPwdResult>> call, Response<BaseResult<MxmForgetPwdResult>> response) {
                if (response.isSuccessful()) {
                    BaseResult<MxmForgetPwdResult> baseResult = response.body();
                    // Only res equal to 1 counts as success; any other value shows the server's
                    // msg as a toast.
                    if (1 == baseResult.getRes()) {
                        progressDialog.dismiss();
                        // The branches are checked in order: a text prompt first, then isPwd, then
                        // an open url prompt, then other; a response matching none of them shows
                        // nothing.
                        if (EXTRA_TYPE.equals(baseResult.getData().getPromptType())){
                            // A text prompt containing any digit offers a dial button; otherwise
                            // it shows an acknowledge-only dialog.
                            if (isContainNumber(baseResult.getData().getPromptText())){
                                showDialPromptDialog(baseResult.getData().getPromptText(),"拨打");
                            }else {
                                showPromptDialog(baseResult.getData().getPromptText(),"知道了");
                            }
                        }else if (baseResult.getData().isPwd()) {
                            startActivity(new Intent(ACEDes.getContext(),
                                    ForgotPasswordActivity.class));
                        }else if (baseResult.getData().isOpenPrompt() && baseResult.getData().getPromptType().equals("url")){
                            startWebBrowser(baseResult.getData().getPromptUrl());
                        }else if (baseResult.getData().getPromptType().equals("other")){
                            startActivity(new Intent(ACEDes.getContext(),
                                    ForgotPasswordActivity.class));
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, baseResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // An HTTP response that is not successful only dismisses the progress dialog,
                    // with no message to the user.
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<BaseResult<MxmForgetPwdResult>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * 判断字符串中是否包含数字
     */
    public static boolean isContainNumber(String content) {
        // Returns true as soon as any single ASCII digit is found anywhere; for example, "call
        // 400" is true and "contact admin" is false.
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(content);
        if (m.find()) {
            return true;
        }
        return false;
    }

    private void showPromptDialog(String showMessage, String buttonStr) {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(showMessage).setNoTitle(true);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDialPromptDialog(final String promptMsg, String showMessage) {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(promptMsg).setNoTitle(true);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel,null);
        builder.setPositiveButton(showMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes every non-digit from the whole message, so "Call 010-1234" dials
                // 0101234.
                Pattern pattern = Pattern.compile("[^0-9]");
                Matcher matcher = pattern.matcher(promptMsg);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + matcher.replaceAll("").trim()));
                // ACTION_CALL needs CALL_PHONE; without that permission the tap returns silently
                // without dialing.
                if (ActivityCompat.checkSelfPermission(ACEDes.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * 跳转浏览器
     *
     * @param openPromptUrl openPromptUrl
     */
    public void startWebBrowser(String openPromptUrl) {
        // The prompt URL is appended as the HTML_URL query value of a router URI; the callback
        // ignores the result.
        String url = "CorComponentHome://activity/startWebActivity?HTML_URL=" + openPromptUrl;
        CorUri corUri = new CorUri(url);
        CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {

            }
        });
    }

    public void startMainActivity() {
        // Routes to the main screen with firstLogin=true; the router's result is only logged.
        String url = "CorComponentHome://activity/startMainActivity?firstLogin=true";
        CorUri corUri = new CorUri(url);
        CorRouter.getCorRouter().getmClient().invoke(this, corUri, new RouterCallback() {
            @Override
            public void callback(RouterCallback.Result result) {
                LogUtil.e(result + "");
            }
        });
    }

    private void initProgressDialog() {
        // A single non-cancelable dialog is shared by login and forgot-password; the callers show,
        // cancel or dismiss it.
        progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.setMessage(getString(R.string.login_txt_is_login));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }


    /**
     * android 设置字体颜色
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean lightStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        if (lightStatusBar) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark status-bar icons on a light background,
            // and the layout extends under the status bar; onCreate passes true, so this branch is
            // the one that runs there.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
