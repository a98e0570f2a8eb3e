/*
 * Shows a confirm screen for logging in on a computer, using a scanned QR code number passed in
 * the launch intent. Confirming builds a request from that number, the last stored login account
 * name and the app key, and sends it through the no-login client. A progress dialog blocks the
 * screen until the call returns. An HTTP success closes the activity, while an HTTP error or a
 * network failure shows a message dialog and leaves it open. Cancel and close simply finish.
 */
package com.selvono.xsimple.login.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvono.xsimple.login.R;
import com.selvono.xsimple.login.R2;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.solsavan.PubConstant;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.MxmLoginPcEntity;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.views.PromptDialog;
import cor.com.module.widget.ProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录电脑点击界面
 *
 */
public class LoginComputerActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R2.id.tv_confirm_login)
    TextView tvConfirmLogin;

    @BindView(R2.id.tv_cancel_login)
    TextView tvCancelLogin;

    @BindView(R2.id.tv_login_setting_close)
    TextView tvColsed;

    private LoginDbManager loginDbManager;

    /**
     * Code from the scanned QR, read once in init from the "qrCodeNum" extra that startMe puts. It
     * is null if the activity is started without that extra.
     */
    private String qrCodeNum;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login_computer);
    }

    @Override
    protected void init() {
        loginDbManager=LoginDbManager.get(getApplicationContext());
        qrCodeNum=getIntent().getStringExtra("qrCodeNum");

        tvConfirmLogin.setOnClickListener(this);
        tvCancelLogin.setOnClickListener(this);
        tvColsed.setOnClickListener(this);
    }

    @Override
    @OnClick({R2.id.tv_confirm_login, R2.id.tv_cancel_login,R2.id.tv_login_setting_close})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm_login) {
            //登录
            MxmLoginPcEntity mxmLoginPcEntity=new MxmLoginPcEntity();
            mxmLoginPcEntity.setQrcodeNum(qrCodeNum);
            // This needs a stored last login account. Its account name is what identifies the user
            // to the computer login.
            mxmLoginPcEntity.setLoginName(loginDbManager.getLastLoginAccount().getAccount());
            mxmLoginPcEntity.setAppKey(PubConstant.APP_KEY);

            LoginPc(mxmLoginPcEntity);
        } else if (id == R.id.tv_cancel_login) {
            finish();//取消登录

        }else if (id == R.id.tv_login_setting_close) {
            finish();//返回
        }
    }

    /**
     * 绑定二维码账号
     */
    private void LoginPc(MxmLoginPcEntity mxmLoginPcEntity) {
        // The dialog is made non-cancelable so the user cannot leave the waiting state before a
        // callback dismisses it.
        ProgressDialog progressDialog = ProgressDialog.createDialog(this, null, false);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // enqueue runs the request asynchronously, and Retrofit on Android delivers callbacks on
        // the main thread, so the dialog and finish are used directly.
        LogicEngine.getInstance().getNoLoginMxmClient(this).scanQrCodeLoginPC(mxmLoginPcEntity).enqueue(new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                if (response.isSuccessful()) {//不区分返回的是否成功
                    progressDialog.dismiss();
                    finish();
                } else {
                    progressDialog.dismiss();
                    // response.message() is the HTTP reason phrase, so the user sees that text and
                    // nothing from the response body.
                    loginPcFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                progressDialog.dismiss();
                // t.toString() shows the exception class name together with its message.
                loginPcFail(t.toString());
            }
        });
    }

    private void loginPcFail(String msg) {
        // The dialog only dismisses itself. The activity stays open, so the user can press confirm
        // again.
        PromptDialog.builder(this)
                .setNoTitle(true)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onResume() {
        // Recolours the confirm text with the current theme colour on every resume, so a theme
        // change made elsewhere shows up on return.
        ColorChangeUtil.changTextViewColor(tvConfirmLogin, ColorChangeUtil.getThemeColor());
        super.onResume();
    }


    public static void startMe(Context context, String loginCodeNum) {
        Intent intent = new Intent(context, LoginComputerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startMe be called with a non-activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qrCodeNum", loginCodeNum);
        context.startActivity(intent);
    }
}
